/*
 * Pins the phone-number rules of CallUtils with fixed inputs: toggling the plus prefix, matching
 * two numbers, spotting a hidden caller, and reading a number in a given region into international
 * or national form.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import mime.CallUtils;

/** The number rules calls and contact lookups rest on. */
public class CallUtilsTest {

    @Test
    public void plusPrefixAndHiddenCallerRules() {
        assertEquals("+15551234567", CallUtils.togglePlusPrefix("15551234567"));
        assertEquals("15551234567", CallUtils.togglePlusPrefix("+15551234567"));
        // A leading plus is ignored when comparing, but one differing digit breaks the match.
        assertTrue(CallUtils.numbersMatch("+15551234567", "15551234567"));
        assertFalse(CallUtils.numbersMatch("+15551234567", "15551234568"));
        assertTrue(CallUtils.isUnknownNumber("Anonymous"));
        assertTrue(CallUtils.isUnknownNumber(" "));
        assertFalse(CallUtils.isUnknownNumber("5551234567"));
        assertTrue(CallUtils.isInternationalDialing("011442079460958"));
    }

    @Test
    public void numbersAreReadInTheUsersRegion() {
        assertEquals("+12025550123", CallUtils.toInternationalFormat("(202) 555-0123", "US"));
        // The leading 0 of the GB national form is dropped once the +44 code is added.
        assertEquals("+442079460958", CallUtils.toInternationalFormat("020 7946 0958", "GB"));
        // not a phone number: left as it is
        assertEquals("abc", CallUtils.toInternationalFormat("abc", "US"));

        // From the US region the 011 prefix is read as the exit code, so the dialed number becomes
        // +44 followed by the rest.
        CallUtils.ParsedNumber abroad = CallUtils.parsePhoneNumber("011 44 20 7946 0958", "US", false);
        assertTrue(abroad.isValid);
        assertEquals("+442079460958", abroad.dialNumber);
        CallUtils.ParsedNumber local = CallUtils.parsePhoneNumber("(202) 555-0123", "US", false);
        // A number local to the region is dialed in national form, without the +1.
        assertEquals("2025550123", local.dialNumber);
        // Two digits do not make a valid number here.
        assertFalse(CallUtils.parsePhoneNumber("12", "US", true).isValid);

        List<String> variants = CallUtils.getNumberVariants("(202) 555-0123", "US");
        assertTrue(variants.contains("+12025550123"));
        assertTrue(variants.contains("2025550123"));
    }
}
