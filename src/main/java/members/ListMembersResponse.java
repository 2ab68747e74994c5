package members;

import androidx.annotation.Nullable;

import app.request.ListMembersRequest;
import response.BaseResponse;

/** The reply to ListMembers, with the request that asked for it. */
public class ListMembersResponse extends BaseResponse {
    public ListMembersRequest request;
    @Nullable
    public MembersEntity members;
    /** The message the failure event carries. */
    @Nullable
    public String failureMessage;
}
