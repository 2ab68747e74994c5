/*
 * Turns stored numbers into detail kinds and subtypes, each subtype carrying the string resources
 * for its labels. Every lookup is bounds-checked and never throws. The top-level fromValue falls
 * back to Unknown and fromOrdinal to null. Each subtype's fromValue falls back to that subtype's
 * first constant, and its fromSubType and fromOrdinal just call fromValue. Reordering or inserting
 * constants changes what stored numbers mean.
 */
package app.chat.model;

import com.dravenex.sl2.R;

/**
 * The kinds of a contact's details: phone numbers, postal addresses and internet addresses, each
 * with its subtypes. All are stored and sent by their ordinals.
 */
public enum MetadataType {
    Phone,
    Address,
    Internet,
    /**
     * A real constant with ordinal 3, so fromValue(3) returns it as well as serving as the
     * fallback.
     */
    Unknown;

    /** The kind of that ordinal; Unknown for a missing or unknown value. */
    public static MetadataType fromValue(Integer value) {
        // Examples: 1 gives Address, while 7, -1 and null give Unknown.
        return value != null && value >= 0 && value < values().length ? values()[value] : Unknown;
    }

    public static MetadataType fromKind(Integer kind) {
        return fromValue(kind);
    }

    /** The kind of that ordinal, or null. */
    public static MetadataType fromOrdinal(int ordinal) {
        // Unlike fromValue, an out-of-range ordinal gives null here, not Unknown.
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
    }

    public enum PhoneType {
        /**
         * The first constant is labelled as a work phone, and fromValue also falls back to it.
         */
        Phone(R.string.dataKindsPhoneWork),
        Mobile(R.string.dataKindsPhoneMobile),
        ResidentPhone(R.string.dataKindsPhoneHome);

        private final int labelRes;

        PhoneType(int labelRes) {
            this.labelRes = labelRes;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public static PhoneType fromValue(Integer value) {
            // Example: 1 gives Mobile, while 5 or null gives Phone.
            return value != null && value >= 0 && value < values().length ? values()[value] : Phone;
        }

        public static PhoneType fromSubType(Integer value) {
            return fromValue(value);
        }

        /**
         * The int is boxed and goes through fromValue, so it gets the same Phone fallback.
         */
        public static PhoneType fromOrdinal(int ordinal) {
            return fromValue(ordinal);
        }
    }

    public enum InternetType {
        /**
         * The second resource is the label used with an alias. All email types share one, and both
         * web page types share another.
         */
        WorkEmail(R.string.metadataEmailWork, R.string.metadataEmail),
        HomeEmail(R.string.metadataEmailHome, R.string.metadataEmail),
        OtherEmail(R.string.metadataEmailOther, R.string.metadataEmail),
        WorkWebPage(R.string.metadataWebPageWork, R.string.metadataWebPage),
        HomeWebPage(R.string.metadataWebPageHome, R.string.metadataWebPage),
        /**
         * The only type whose plain label and alias label are the same resource.
         */
        ImAddress(R.string.metadataImAddress, R.string.metadataImAddress);

        private final int labelRes;
        private final int aliasLabelRes;

        InternetType(int labelRes, int aliasLabelRes) {
            this.labelRes = labelRes;
            this.aliasLabelRes = aliasLabelRes;
        }

        public int labelRes() {
            return labelRes;
        }

        /**
         * Returns the same value as labelRes().
         */
        public int getLabelRes() {
            return labelRes;
        }

        /** The label shown with an alias the user gave the address. */
        public int aliasLabelRes() {
            return aliasLabelRes;
        }

        public static InternetType fromValue(Integer value) {
            // Example: 4 gives HomeWebPage, while 9 or null gives WorkEmail.
            return value != null && value >= 0 && value < values().length ? values()[value] : WorkEmail;
        }

        public static InternetType fromSubType(Integer value) {
            return fromValue(value);
        }

        public static InternetType fromOrdinal(int ordinal) {
            return fromValue(ordinal);
        }
    }

    public enum AddressType {
        Business(R.string.metadataAddressBusiness),
        Resident(R.string.metadataAddressResidence);

        private final int labelRes;

        AddressType(int labelRes) {
            this.labelRes = labelRes;
        }

        public int labelRes() {
            return labelRes;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public static AddressType fromValue(Integer value) {
            // Example: 1 gives Resident, while 2 or null gives Business.
            return value != null && value >= 0 && value < values().length ? values()[value] : Business;
        }

        public static AddressType fromSubType(Integer value) {
            return fromValue(value);
        }

        public static AddressType fromOrdinal(int ordinal) {
            return fromValue(ordinal);
        }
    }
}
