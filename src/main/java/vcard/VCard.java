/*
 * Builds a vCard from an account's profile, its phone list and its metadata references, and
 * renders it as vCard text. The constructor collects names, photo, addresses, phones, web pages,
 * emails, title and organization from those three sources into public fields. toString then writes
 * those fields in a fixed order between BEGIN:VCARD and END:VCARD. The nested PhoneEntry and
 * EmailEntry classes render their own TEL and EMAIL lines, and toString only concatenates them.
 * Callers may also set public fields directly before rendering.
 */
package vcard;

import account.AccountData;
import model.AddressInfo;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.chat.model.MessageMetadata;
import app.chat.model.MetadataType;
import app.chat.model.PhoneNumber;

import app.call2.ErrorLogger;

import dates.DateParser;

import app.format.StringBuilderHelper;

import mime.PhoneFormatter;

@Deprecated
public class VCard {
    public String versionText;
    public Date timestamp;
    public String uid;
    public String sortString;
    /**
     * The constructor never sets this. toString writes a LOGO line only if a caller assigns bytes
     * here.
     */
    public byte[] logo;
    public String notes;
    public String prodId;
    public VCardVersion version;
    public String formattedName;
    public String structuredName;
    public byte[] photo;
    public String[] addresses;
    public PhoneEntry[] phones;
    public String[] urls;
    public EmailEntry[] emails;
    public String title;
    public String organization;
    public Date rev;

    /**
     * The metadata argument is dereferenced at once, so it must not be null. Either list may be
     * null or empty, which leaves the fields that depend on it null so that toString skips them.
     */
    public VCard(VCardVersion version, AccountData metadata, List<PhoneNumber> phoneNumbers, List<MessageMetadata> contactRefs) {

        this.version = version;
        this.formattedName = metadata.getDisplayName();
        // Last name then first name, joined by a semicolon: Jane Doe gives Doe;Jane. A null part
        // is written as the text null.
        this.structuredName = metadata.getLastName() + ";" + metadata.getFirstName();

        this.photo = metadata.getAvatarData();

        // Account addresses come first, but any Address metadata refs below replace them rather
        // than being added. For example, two account addresses and one Address ref leave only that
        // one address.
        if (metadata.getAddresses() != null && metadata.getAddresses().size() > 0) {
            List<String> addressList = new ArrayList<>();
            for (AddressInfo addressInfo : metadata.getAddresses()) {
                addressList.add(addressInfo.getValue());
            }
            this.addresses = addressList.toArray(new String[addressList.size()]);
        }

        List<PhoneEntry> phoneEntryList = new ArrayList<>();
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            for (PhoneNumber pn : phoneNumbers) {
                List<VCardProperty.PhoneType> types = new ArrayList<>();
                // Every number gets WORK. VoiceOnly adds VOICE, MessagingOnly adds TEXT, and any
                // other service type stays WORK only, so a MessagingOnly number renders as
                // TEL;WORK;TEXT.
                types.add(VCardProperty.PhoneType.WORK);
                switch (pn.resolveServiceType()) {
                    case VoiceOnly:
                        types.add(VCardProperty.PhoneType.VOICE);
                        break;
                    case MessagingOnly:
                        types.add(VCardProperty.PhoneType.TEXT);
                        break;
                }
                PhoneEntry entry = new PhoneEntry(types.toArray(new VCardProperty.PhoneType[types.size()]), pn.getMbn());
                phoneEntryList.add(entry);
            }
        }

        if (contactRefs != null && contactRefs.size() > 0) {
            for (MessageMetadata ref : contactRefs) {
                // Types and subtypes are stored as ints and compared with enum ordinals.
                // Reordering the constants of MetadataType or InternetType would change which refs
                // match.
                if (ref.getType() == MetadataType.Phone.ordinal()) {
                    List<VCardProperty.PhoneType> types = new ArrayList<>();
                    types.add(VCardProperty.PhoneType.WORK);
                    PhoneEntry entry = new PhoneEntry(types.toArray(new VCardProperty.PhoneType[types.size()]), ref.getValue());
                    phoneEntryList.add(entry);
                }
            }
        }

        // The list holds the phone-list entries first, then the Phone metadata refs, which are
        // tagged WORK only.
        if (!phoneEntryList.isEmpty()) {
            this.phones = phoneEntryList.toArray(new PhoneEntry[phoneEntryList.size()]);
        }

        if (contactRefs != null && contactRefs.size() > 0) {
            List<String> addressList = new ArrayList<>();
            for (MessageMetadata ref : contactRefs) {
                if (ref.getType() == MetadataType.Address.ordinal()) {
                    addressList.add(ref.getValue());
                }
            }
            if (!addressList.isEmpty()) {
                this.addresses = addressList.toArray(new String[addressList.size()]);
            }
        }

        if (contactRefs != null && contactRefs.size() > 0) {
            List<String> webList = new ArrayList<>();
            for (MessageMetadata ref : contactRefs) {
                // Only Internet refs with a HomeWebPage or WorkWebPage subtype become URLs.
                if (ref.getType() == MetadataType.Internet.ordinal() &&
                        (ref.getSubType() == MetadataType.InternetType.HomeWebPage.ordinal() || ref.getSubType() == MetadataType.InternetType.WorkWebPage.ordinal())) {
                    webList.add(ref.getValue());
                }
            }
            if (!webList.isEmpty()) {
                this.urls = webList.toArray(new String[webList.size()]);
            }
        }

        List<EmailEntry> entryList = new ArrayList<>();
        if (contactRefs != null && contactRefs.size() > 0) {
            for (MessageMetadata ref : contactRefs) {
                if (ref.getType() == MetadataType.Internet.ordinal() &&
                        !(ref.getSubType() == MetadataType.InternetType.HomeWebPage.ordinal() || ref.getSubType() == MetadataType.InternetType.WorkWebPage.ordinal())) {
                    // Every Internet ref that is not a web page is treated as an email. Only the
                    // HomeEmail subtype maps to HOME; every other subtype maps to WORK.
                    final VCardProperty.EmailKind emailType = ref.getSubType() == MetadataType.InternetType.HomeEmail.ordinal() ? VCardProperty.EmailKind.HOME : VCardProperty.EmailKind.WORK;
                    entryList.add(new EmailEntry(emailType, ref.getValue()));
                }
            }
        }

        // The account's own email is added after the metadata emails and is always tagged WORK.
        if (metadata.getEmail() != null && !metadata.getEmail().isEmpty()) {
            entryList.add(new EmailEntry(VCardProperty.EmailKind.WORK, metadata.getEmail()));
        }

        if (!entryList.isEmpty()) {
            this.emails = entryList.toArray(new EmailEntry[entryList.size()]);
        }

        this.title = metadata.getTitle();
        this.organization = metadata.getOrganization();
        // REV is set to the moment this object is constructed.
        this.rev = new Date();
    }

    /**
     * Lines end with a bare newline. N, FN, TITLE and ORG are always written, so a null value
     * appears as the text null. Photo, addresses, phones, URLs, emails and logo are written only
     * when present.
     */
    @Override
    public String toString() {
        StringBuilder vcard = new StringBuilder("BEGIN:VCARD\nVERSION:");
        vcard.append(version.value).append("\n");
        vcard.append(VCardProperty.N.toString()).append(":").append(structuredName).append("\n");
        vcard.append(VCardProperty.FN.toString()).append(":").append(formattedName).append("\n");

        // The image is Base64 encoded on a single line (NO_WRAP) and followed by an extra blank
        // line. An exception during encoding is logged through ErrorLogger and rendering
        // continues.
        if (this.photo != null) {
            try {
                vcard.append(VCardProperty.PHOTO.toString()).append(";ENCODING=b;TYPE=PNG:").append(Base64.encodeToString(this.photo, Base64.NO_WRAP)).append("\n\n");
            } catch (Exception ex) {
                ErrorLogger.log(ex, new StringBuilder("Error converting PHOTO byte[] to String: "), VCard.class.getSimpleName(), null);
            }
        }

        if (this.addresses != null && this.addresses.length > 0) {
            for (String address : addresses) {
                // Each address goes into the third ADR component after two empty ones, and every
                // address is tagged WORK.
                vcard.append(VCardProperty.ADR.toString()).append(";WORK:;;").append(address).append("\n");
            }
        }

        if (this.phones != null && this.phones.length > 0) {
            for (PhoneEntry phoneEntry : this.phones) {
                vcard.append(phoneEntry.toString());
            }
        }
        if (this.urls != null && this.urls.length > 0) {
            for (String url : this.urls) {
                vcard.append(VCardProperty.URL.toString()).append(":").append(url).append("\n");
            }
        }
        if (this.emails != null && this.emails.length > 0) {
            for (EmailEntry emailEntry : this.emails) {
                vcard.append(emailEntry.toString());
            }
        }
        vcard.append(VCardProperty.TITLE.toString()).append(":").append(title).append("\n");

        if (this.logo != null) {
            try {
                vcard.append(VCardProperty.LOGO.toString()).append(";ENCODING=b;TYPE=PNG:").append(Base64.encodeToString(this.logo, Base64.NO_WRAP)).append("\n\n");
            } catch (Exception ex) {
                ErrorLogger.log(ex, new StringBuilder("Error converting LOGO byte[] to String: "), VCard.class.getSimpleName(), null);
            }
        }

        vcard.append(VCardProperty.ORG.toString()).append(":").append(organization).append("\n");
        // The timestamp pattern ends in a literal Z. No newline is added here because the END line
        // below starts with one.
        vcard.append(VCardProperty.REV.toString()).append(":").append(DateParser.createFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(rev));
        vcard.append("\nEND:VCARD\n");
        return vcard.toString();
    }

    public static class PhoneEntry {
        public VCardProperty.PhoneType[] phoneTypes;
        public String number;

        public PhoneEntry(VCardProperty.PhoneType[] phoneTypes, String number) {
            this.phoneTypes = phoneTypes;
            this.number = number;
        }

        /**
         * Writes TEL, then ;NAME for each type in order, then the number passed through
         * PhoneFormatter. For example, types WORK and VOICE give TEL;WORK;VOICE: followed by the
         * formatted number.
         */
        @Override
        public String toString() {
            StringBuilder vcard = new StringBuilder();
            vcard.append(VCardProperty.TEL.toString());
            if (this.phoneTypes != null && this.phoneTypes.length > 0) {
                for (VCardProperty.PhoneType type : this.phoneTypes) {
                    vcard.append(";").append(type.name());
                }
            }
            vcard.append(":").append(PhoneFormatter.format(this.number)).append("\n");
            return vcard.toString();
        }
    }

    public static class EmailEntry {


        public VCardProperty.EmailKind emailType;
        public String address;

        public EmailEntry(VCardProperty.EmailKind emailType, String address) {
            this.emailType = emailType;
            this.address = address;
        }

        /**
         * Writes EMAIL, then ;HOME or ;WORK when a kind is set, then the address, as in
         * EMAIL;HOME:address. A null kind leaves just EMAIL: before the address.
         */
        @Override
        public String toString() {
            StringBuilder vcard = new StringBuilder();
            vcard.append(VCardProperty.EMAIL.toString());
            if (this.emailType != null) {
                vcard.append(";").append(this.emailType.name());
            }
            return StringBuilderHelper.concat(vcard.append(":"), this.address, "\n");
        }
    }

}
