package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import api.ApiClient;
import app.chat.model.LogCategory;
import app.contacts.LastUpdateTracker;
import app.log.Logger3;
import app.sync.BulkDeleteResult;
import app.store.AccountInfoStore;
import app.sync.ResultCallback;
import templatemodel.MessagingTemplatesResponse;
import templates.ListMessagingTemplatesRequest;
import util.AppPreferences;

/**
 * The messaging-template calls to the server. A template list that the server took is recorded as
 * the member's last template update.
 */
public class PtShimTxMessagingTemplate extends BaseService {
    public static final String TAG = PtShimTxMessagingTemplate.class.getSimpleName();
    private static volatile PtShimTxMessagingTemplate instance;

    public PtShimTxMessagingTemplate() {
        super(0);
    }

    public static PtShimTxMessagingTemplate getInstance() {
        PtShimTxMessagingTemplate result = instance;
        if (result == null) {
            synchronized (PtShimTxMessagingTemplate.class) {
                result = instance;
                if (result == null) {
                    instance = result = new PtShimTxMessagingTemplate();
                }
            }
        }
        return result;
    }

    /**
     * Lists the member's templates; a sync of all members queues it behind the other sync work, as
     * the scheduled-message list does. The callback, if any, gets the connectivity check and the
     * answer (null when none came).
     */
    public void listTemplates(@NonNull ListMessagingTemplatesRequest request, boolean isAllMembersSync,
                              @Nullable ResultCallback<MessagingTemplatesResponse> callback) {
        BulkDeleteResult check = checkConnectivity();
        if (check != BulkDeleteResult.SUCCESS) {
            if (callback != null) postToMain(() -> callback.onResult(check, null));
            return;
        }
        Runnable task = () -> {
            MessagingTemplatesResponse response = listTemplatesTask(request);
            if (callback != null) postToMain(() -> callback.onResult(check, response));
        };
        if (isAllMembersSync) postQueued(task);
        else postDefault(task);
    }

    @WorkerThread
    @Nullable
    private MessagingTemplatesResponse listTemplatesTask(@NonNull ListMessagingTemplatesRequest request) {
        if (!BaseService.isActive()) return null;
        try {
            // Signed and addressed like every other request (RequestBuilder): the session token and the domain's base address.
            request.authToken = AppPreferences.getLegacyText(getContext());
            request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(getContext())));
            MessagingTemplatesResponse response = ApiClient.getInstance().call("ListMessagingTemplates", request,
                    MessagingTemplatesResponse.class);
            if (response != null && response.isSuccess()) {
                LastUpdateTracker.getInstance().setLastUpdateTimeFromString(request.memberId,
                        LastUpdateTracker.ModuleName.ListMessagingTemplates, response.getTimeStamp());
            }
            return response;
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Network, "listTemplates Task Exception", error);
            return null;
        }
    }
}
