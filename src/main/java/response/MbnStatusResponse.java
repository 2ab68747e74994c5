package response;

/** The reply to a change of an MBN's status: which MBN, and whether it is now disabled. */
public class MbnStatusResponse extends BaseResponse {
    public long mbnId;
    public boolean disabled;

    public long getMbnId() {
        return mbnId;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
