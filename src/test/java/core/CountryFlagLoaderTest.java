package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import mime.CountryFlagLoader;

/** A member's country id gives the region in which its numbers are read. */
public class CountryFlagLoaderTest {

    @Test
    public void countryIdsAreCallingCodes() {
        assertEquals("US", CountryFlagLoader.countryCodeFor(1));
        assertEquals("GB", CountryFlagLoader.countryCodeFor(44));
        assertNull(CountryFlagLoader.countryCodeFor(0));
        assertNull(CountryFlagLoader.CountryInfo.forCode(null));
        assertEquals(44, CountryFlagLoader.CountryInfo.fromIso("gb").countryId);
    }
}
