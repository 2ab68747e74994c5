package vcard;

/**
 * The vCard properties the app writes and reads (the line's name before ";" or ":"), with the
 * TEL and EMAIL type parameters.
 */
public enum VCardProperty {
    VERSION, N, FN, PHOTO, TEL, EMAIL, ORG, TITLE, ADR, URL, LOGO, REV;

    public enum PhoneType {
        WORK, HOME, VOICE, TEXT, CELL
    }

    public enum EmailKind {
        HOME, WORK
    }

    public enum AddressType {
        HOME, WORK
    }
}
