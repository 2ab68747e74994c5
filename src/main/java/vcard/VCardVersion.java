/*
 * Lists the three vCard versions with their version strings; fromVersion maps a string back to a
 * constant.
 */
package vcard;

public enum VCardVersion {
    vCard21("2.1"),
    vCard30("3.0"),
    vCard40("4.0"),;
    public String value;

    VCardVersion(String s) {
        this.value = s;
    }

    public static VCardVersion[] all(){
        // Returns a new array on each call, oldest to newest.
        return new VCardVersion[]{vCard21, vCard30, vCard40};
    }

    /**
     * A null argument throws NullPointerException, as switching on a null String does.
     */
    public static VCardVersion fromVersion(String nextString) {
        // Unrecognised versions fall back to the oldest one, 2.1
        switch (nextString) {
            case "4.0":
                return vCard40;
            case "3.0":
                return vCard30;
            case "2.1":
            default:
                return vCard21;
        }
    }

    public String getValue() {
        return value;
    }
}
