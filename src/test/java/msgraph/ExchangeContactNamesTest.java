/*
 * Checks three helpers on a single Contact: the name shown for it, its ordered list of numbers,
 * and the avatar URI built from its id. The first test adds fields one at a time and reads the
 * name again after each step. Each assertion therefore shows which source takes over once a
 * higher-ranked one is present.
 */
package msgraph;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

import app.chat.model.MetadataType.PhoneType;
import kotlin.Pair;

/**
 * How an Exchange contact is named and which numbers it offers: the display name, else the given
 * name, else the mobile, else the first business number; numbers mobile first, blanks left out.
 */
public class ExchangeContactNamesTest {

    @Test
    public void nameFallsBackToGivenNameThenNumbers() {
        Contact contact = new Contact();
        contact.setId("g1");
        // A display name of a single space counts as blank, so the first read falls through to the
        // only number, the business one.
        contact.setDisplayName(" ");
        contact.addPhoneNumber(PhoneType.Phone, "+15550000002");
        assertEquals("+15550000002", MSGraphContactKtKt.getPreferredDisplayName(contact));

        // A mobile number added later still outranks the business number that was already there.
        contact.addPhoneNumber(PhoneType.Mobile, "+15550000001");
        assertEquals("+15550000001", MSGraphContactKtKt.getPreferredDisplayName(contact));

        contact.setFirstName("Grace");
        assertEquals("Grace", MSGraphContactKtKt.getPreferredDisplayName(contact));

        contact.setDisplayName("Grace Hopper");
        assertEquals("Grace Hopper", MSGraphContactKtKt.getPreferredDisplayName(contact));
    }

    @Test
    public void numbersComeMobileFirstThenBusinessThenHome() {
        Contact contact = new Contact();
        contact.setId("g2");
        contact.addPhoneNumber(PhoneType.ResidentPhone, "+15550000003");
        contact.addPhoneNumber(PhoneType.Phone, "+15550000002");
        contact.addPhoneNumber(PhoneType.Mobile, "+15550000001");
        // The empty business number is expected to be left out of the entries, so only three pairs
        // remain.
        contact.addPhoneNumber(PhoneType.Phone, "");

        assertEquals(Arrays.asList(
                new Pair<>(PhoneType.Mobile, "+15550000001"),
                new Pair<>(PhoneType.Phone, "+15550000002"),
                new Pair<>(PhoneType.ResidentPhone, "+15550000003")),
                MSGraphContactKtKt.phoneEntries(contact));
        // The avatar URI is the fixed prefix msgraphavatarsl2: followed by the contact's id, g2.
        assertEquals("msgraphavatarsl2:g2", MSGraphContactKtKt.getAvatarUri(contact));
    }
}
