/*
 * Builds vCard text for an account with VCardVersion.vCard21 and writes it to a shareable cache
 * file. vCardString loads the account's phone numbers and metadata references from ContactStore,
 * while vCardStringFrom takes both lists from the caller. shareVCardFile names the file with
 * cardFileName and fills it through vCardString.
 */
package vcard;

import account.AccountData;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.chat.model.MessageMetadata;
import app.chat.model.PhoneNumber;

import app.contacts.ContactStore;

import id.CachedFile;

import java.util.ArrayList;
import java.util.List;

import api.RequestFactory;

@Deprecated
public class VCardUtils {

    /**
     * Each space in the name becomes a hyphen, or a null name becomes My-Profile, before it is
     * joined with the -Card.vcf suffix.
     */
    public static String cardFileName(String personName) {
        return RequestFactory.concat((personName != null) ? personName.replace(" ", "-") : "My-Profile", "-Card.vcf");
    }

    @WorkerThread
    public static String vCardString(AccountData account) {
        List<PhoneNumber> phoneNumbers = ContactStore.getInstance().getContactList(account.getMemberId());
        List<MessageMetadata> messageMetadataList = ContactStore.getInstance().getMetadataReferences(account.getMemberId(), -1L);
        VCard vCard = new VCard(VCardVersion.vCard21, account, phoneNumbers, messageMetadataList);
        return vCard.toString();
    }

    public static String vCardStringFrom(AccountData account, ArrayList<PhoneNumber> pnList, ArrayList<MessageMetadata> messageMetadataList) {
        VCard vCard = new VCard(VCardVersion.vCard21, account, pnList, messageMetadataList);
        return vCard.toString();
    }

    @WorkerThread
    @Nullable
    public static CachedFile shareVCardFile(AccountData account) {
        // Returns null when the cache file is not available. Otherwise it clears the file, deletes
        // it if stale, then writes fresh vCard text, reading ContactStore on the calling thread.
        CachedFile file = CachedFile.create(CachedFile.Location.CACHE, CachedFile.FileCategory.SHARE, cardFileName(account.getDisplayName()));
        if (!file.available) {
            return null;
        }
        file.clear();
        if (file.isStale()) {
            file.delete();
        }

        file.write(vCardString(account));
        return file;
    }
}
