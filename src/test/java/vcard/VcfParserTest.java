/*
 * A single test parses a literal card with VcfParser.parseVcard and checks both names and the one
 * phone number.
 */
package vcard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A vCard 2.1 card with a quoted-printable UTF-8 name and a mobile number is read into its parts.
 */
@RunWith(RobolectricTestRunner.class)
public class VcfParserTest {

    @Test
    public void parsesQuotedPrintableNameAndPhone() {
        String card = "BEGIN:VCARD\r\n"
                + "VERSION:2.1\r\n"
                + "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=C3=9Cber;J=C3=BCrgen;;;\r\n"
                + "TEL;CELL:+1 555-123-4567\r\n"
                + "END:VCARD\r\n";

        VcfParsedContactEntity contact = new VcfParser().parseVcard(card);

        // N gives the family name first, then the given name, so the first field is the last name.
        assertEquals("Über", contact.getLastName());
        assertEquals("Jürgen", contact.getFirstName());
        assertEquals(1, contact.getPhoneNumbers().size());
        assertEquals("+15551234567", contact.getPhoneNumbers().get(0).getPhoneNumber());
    }
}
