/*
 * Singleton that fetches member lists and member details in the background. Public methods gate on
 * checkConnectivity and post to a TaskDispatcher lane; list requests go through ApiGateway and
 * detail requests through ComponentRegistry's event factory, and both require isActive when the
 * work runs. Only the callback form of listMembers hands data back, posting the response, or null
 * on failure, to the main thread.
 */
package app.tasks;

import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gateway.ApiGateway;
import app.gateway.ComponentRegistry;

import app.request.ListMembersRequest;
import members.ListMembersResponse;

import app.request.GetMemberDetailsRequest;

import app.chat.model.LogCategory;

import app.log.Logger3;

public class MemberService2 extends BaseService {

    private static volatile MemberService2 sInstance;
    private final String tag = MemberService2.class.getSimpleName();

    /**
     * Runs on the queued worker and passes the list to the main thread with the SUCCESS captured
     * before posting; res is null if the fetch was skipped or threw.
     */
    private void listMembersCallback(ListMembersRequest listMembersRequest,
                        ResultCallback<ListMembersResponse> resultCallback, BulkDeleteResult result) {
        ListMembersResponse res = listMembers(listMembersRequest);
        postToMain(() -> resultCallback.onResult(result, res));
    }

    /**
     * Private one-argument overload that returns the response; the public two-argument listMembers
     * is the callback form.
     */
    @WorkerThread
    @Nullable
    private ListMembersResponse listMembers(@NonNull ListMembersRequest listMembersRequest) {
        if(!isActive()) return null;

        try {
            return ApiGateway.getInstance().fetchSignKey(getContext(), listMembersRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "List Members Exception", e);
        }
        return null;
    }

    public static MemberService2 getInstance() {
        MemberService2 local = sInstance;
        if (local == null) {
            synchronized (MemberService2.class) {
                local = sInstance;
                if (local == null) {
                    sInstance = local = new MemberService2();
                }
            }
        }
        return local;
    }

    private MemberService2() {
    }

    /**
     * targetGroupId is stored as request.memberId and initiatorMemberId as memberId3; no response
     * is returned here, only whether the task was posted.
     */
    @NonNull
    public BulkDeleteResult getMemberDetails(long targetGroupId, long initiatorMemberId) {
        BulkDeleteResult result = checkConnectivity();

        if (BulkDeleteResult.SUCCESS == result) {
            postDefault(() -> getMemberDetailsTask(targetGroupId, initiatorMemberId));
        }
        return result;
    }

    @NonNull
    public BulkDeleteResult listMembersAsync(@NonNull ListMembersRequest listMembersRequest) {
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> listMembersTask(listMembersRequest));
        }
        return result;
    }

    /**
     * On a failed check, the callback gets the failure and null on the main thread without
     * touching the network.
     */
    public void listMembers(@NonNull ListMembersRequest listMembersRequest,
                          @NonNull ResultCallback<ListMembersResponse> resultCallback) {
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> listMembersCallback(listMembersRequest, resultCallback, result));
        } else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    @WorkerThread
    private void getMemberDetailsTask(long targetGroupId, long initiatorMemberId) {
        if(!isActive()) return;

        try {
            GetMemberDetailsRequest request = new GetMemberDetailsRequest();
            request.memberId = targetGroupId;
            request.memberId3 = initiatorMemberId;
            ComponentRegistry.getInstance().getEventFactory().requestMemberDetails(getContext(), request);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Get Member Details Exception", e);
        }
    }

    /**
     * Runs synchronously on the calling thread without the connectivity check;
     * getMemberDetailsTask still returns early when logged out or shut down.
     */
    public void fetchMemberDetails(long targetGroupId, long memberId) {
        getMemberDetailsTask(targetGroupId, memberId);
    }

    /**
     * Public synchronous form that listMembersAsync posts; the fetched response is discarded.
     */
    public void listMembersTask(ListMembersRequest listMembersRequest) {
        listMembers(listMembersRequest);
    }
}
