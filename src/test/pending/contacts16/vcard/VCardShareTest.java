package vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import account.AccountData;
import app.account.ServiceType;
import app.chat.model.MessageMetadata;
import app.chat.model.MetadataType;
import app.chat.model.PhoneNumber;

/**
 * The member's own card, as the share builder writes it from the account, its MBNs and its
 * addresses and e-mails, reads back with the same name, e-mails and address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VCardShareTest {

    private static MessageMetadata ref(MetadataType type, int subType, String value) {
        MessageMetadata ref = new MessageMetadata();
        ref.setType(type.ordinal());
        ref.setSubType(subType);
        ref.setValue(value);
        return ref;
    }

    @Test
    public void ownCardCarriesProfileAndReadsBack() {
        AccountData account = new AccountData();
        account.firstName = "Ann";
        account.lastName = "Lee";
        account.email = "ann@work.example";
        account.title = "Engineer";
        account.organization = "Acme";
        PhoneNumber mbn = new PhoneNumber();
        mbn.setMbn("+15551234567");
        mbn.setServiceType(ServiceType.VoiceOnly);

        String text = new VCard(VCardVersion.vCard21, account, Collections.singletonList(mbn), Arrays.asList(
                ref(MetadataType.Internet, MetadataType.InternetType.HomeEmail.ordinal(), "ann@home.example"),
                ref(MetadataType.Address, MetadataType.AddressType.values()[0].ordinal(), "1 Main St"))).toString();

        assertTrue(text, text.contains("\nN:Lee;Ann\n"));
        assertTrue(text, text.contains("\nTEL;WORK;VOICE:"));
        assertTrue(text, text.contains("\nORG:Acme\n"));

        VcfContact card = VcfContact.fromVcfString(text);
        assertEquals("Ann", card.getFirstName());
        assertEquals("Lee", card.getLastName());
        assertEquals("Ann Lee", card.getDisplayName());
        assertEquals("Engineer", card.getJobTitle());
        assertEquals(Arrays.asList("ann@home.example", "ann@work.example"),
                Arrays.asList(card.getEmails().get(0).getSecond(), card.getEmails().get(1).getSecond()));
        assertEquals("1 Main St", card.getAddresses().get(0).getSecond());
    }
}
