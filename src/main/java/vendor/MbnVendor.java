package vendor;

/** Who provides an MBN's phone service; an MBN's VENDOR_ID column holds these values. */
public final class MbnVendor {

    private MbnVendor() {
    }

    public static final class Vendor {
        /** Vendor A (0 is no vendor): its standard conversations take voice memos as M4A. */
        public static final int VENDOR_A = 1;

        private Vendor() {
        }
    }
}
