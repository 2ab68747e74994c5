package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import api.ApiClient;
import app.chat.model.LogCategory;
import app.contacts.LastUpdateTracker;
import app.contacts.RecordGateway;
import app.log.Logger3;
import app.sync.BulkDeleteResult;
import app.store.AccountInfoStore;
import app.sync.ResultCallback;
import network.parser.ModelParser;
import template.MessagingTemplate;
import templatemodel.MessagingTemplatesResponse;
import templates.ListMessagingTemplatesRequest;
import util.AppPreferences;

/**
 * The messaging-template calls to the server. The templates of a list that the server answered are
 * stored, and the answer's time recorded as the member's last template update.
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
                    new ModelParser<>(MessagingTemplatesResponse.class).alias("MessagingTemplateId", "id").alias("IsUrgent", "urgent"), null);
            if (response != null && response.isSuccess()) {
                // the templates are stored for the member who asked
                if (response.messagingTemplates != null) {
                    for (MessagingTemplate template : response.messagingTemplates.items) template.memberId = request.memberId;
                    RecordGateway.getInstance().saveEntries(response.messagingTemplates.items);
                }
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
