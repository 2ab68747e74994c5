package vcard;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chat.model.ContactBean;
import app.chat.model.MetadataType;
import model.AddressInfo;
import model.PhoneInfo;

/**
 * A contact becomes a vCard (ContactBean.toVcfContact, the text a share or QR code carries), and
 * that text reads back into the same card and through the app's vCard parser.
 */
@RunWith(RobolectricTestRunner.class)
public class VcfContactTest {

    private static ContactBean contact() {
        ContactBean contact = new ContactBean();
        contact.setFirstName("Ann");
        contact.setLastName("Lee");
        contact.setPhoneNumber("+15551234567");
        contact.setEmail("Ann.Lee@Example.com");
        contact.setTitle("Engineer");
        contact.setCompany("Acme");
        AddressInfo address = new AddressInfo();
        address.value = "1 Main St, Springfield";
        address.subType = 0;
        contact.setAddresses(Collections.singletonList(address));
        return contact;
    }

    @Test
    public void builtCardReadsBack() {
        VcfContact card = VcfContactKtKt.toVcfContact(contact());
        String text = card.toText(false);

        assertEquals(card, VcfContact.fromVcfString(text));

        VcfParsedContactEntity parsed = new VcfParser().parseVcard(text);
        assertEquals("Ann", parsed.getFirstName());
        assertEquals("Lee", parsed.getLastName());
        assertEquals("ann.lee@example.com", parsed.getEmail());
        assertEquals("+15551234567", parsed.getPhoneNumbers().get(0).getPhoneNumber());
    }

    /** A mobile number (a device contact's, as deviceContactToVCard gives it) keeps its label. */
    @Test
    public void mobileNumberIsWrittenAsCell() {
        ContactBean contact = new ContactBean();
        contact.setFirstName("Dave");
        contact.setPhones(Collections.singletonList(new PhoneInfo(-1L, "", -1L, -1L, "+12024561001", MetadataType.PhoneType.Mobile.ordinal())));
        String text = VcfContactKtKt.toVcfContact(contact).toText(false);
        assertEquals(MetadataType.PhoneType.Mobile, new VcfParser().parseVcard(text).getPhoneNumbers().get(0).getPhoneType());
    }
}
