package binding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;

import java.util.ArrayList;
import java.util.List;

import app.brilemex.EventBus;
import app.chat.model.ConversationBean;
import app.contacts.Callback;
import app.contacts.ConversationGateway;
import app.contacts.ScheduledMessageService;
import app.schedule.ScheduledMessageMeta;
import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;
import app.tasks.ScheduledMessageManager;
import executor.BackgroundExecutor;
import forms.ScheduledMessageFormModel;
import scheduled.ScheduledMessage;
import scheduled.ScheduledMessageAddRequest;
import scheduled.ScheduledMessageUpdateRequest;
import util.AppPreferences;

/**
 * Where the scheduled-message form gets and puts its data: the stored message, the chosen
 * conversations, and the server's add and update (kept locally once the server took them).
 */
public class OrgUnitActivityBinding {
    @NonNull
    private final ScheduledMessageFormModel formModel;
    private final Handler main = new Handler(Looper.getMainLooper());

    public OrgUnitActivityBinding(@NonNull ScheduledMessageFormModel formModel) {
        this.formModel = formModel;
    }

    @NonNull
    public ScheduledMessageFormModel getFormModel() {
        return formModel;
    }

    public Context getContext() {
        return CTAppExtension.getAppContext();
    }

    public long getCurrentMemberId() {
        return AppPreferences.getCurrentMemberId(getContext());
    }

    public void loadMessage(long scheduledMessageId, @NonNull Callback<ScheduledMessage> callback) {
        ScheduledMessageService.getInstance().getMessageAsync(getCurrentMemberId(), scheduledMessageId, callback);
    }

    /** The stored conversations of these ids (those not found are left out), on the main thread. */
    public void loadConversations(@NonNull List<Long> ids, @NonNull Callback<List<ConversationBean>> callback) {
        long memberId = getCurrentMemberId();
        List<Long> wanted = new ArrayList<>(ids);
        BackgroundExecutor.getInstance().execute(() -> {
            List<ConversationBean> found = new ArrayList<>();
            for (Long id : wanted) {
                ConversationBean conversation = ConversationGateway.getInstance().getConversation(id, memberId);
                if (conversation != null) found.add(conversation);
            }
            main.post(() -> callback.deliver(found));
        });
    }

    /**
     * Sends a new message; when the server took it, it is stored with the id the server gave and
     * EVENT_ADD_SCHEDULED_MESSAGE_SUCCESS is sent. The callback gets the check and the server's answer,
     * on the main thread.
     */
    public void add(@NonNull ScheduledMessage message, @NonNull ResultCallback<ScheduledMessageMeta> callback) {
        ScheduledMessageAddRequest request = new ScheduledMessageAddRequest();
        request.memberId = message.currentMemberId;
        request.message = message;
        ScheduledMessageManager.getInstance().addScheduledMessageWithCallback(request, (result, meta) -> {
            if (result != BulkDeleteResult.SUCCESS || meta == null || !meta.isSuccess()) {
                main.post(() -> callback.onResult(result, meta));
                return;
            }
            message.id = meta.getMessageId();
            message.createdAt = message.updatedAt = System.currentTimeMillis();
            BackgroundExecutor.getInstance().execute(() -> {
                ScheduledMessageService.getInstance().saveScheduledMessage(message, true);
                main.post(() -> {
                    EventBus.getInstance().dispatch("EVENT_ADD_SCHEDULED_MESSAGE_SUCCESS", meta);
                    callback.onResult(result, meta);
                });
            });
        });
    }

    /** Sends the changed message and, when it could be sent, stores it in place of the old one. */
    @NonNull
    public BulkDeleteResult update(@NonNull ScheduledMessage message) {
        ScheduledMessageUpdateRequest request = new ScheduledMessageUpdateRequest();
        request.memberId = message.currentMemberId;
        request.message = message;
        BulkDeleteResult result = ScheduledMessageManager.getInstance().updateScheduledMessage(request);
        if (result == BulkDeleteResult.SUCCESS) {
            message.updatedAt = System.currentTimeMillis();
            BackgroundExecutor.getInstance().execute(() -> {
                ScheduledMessageService.getInstance().saveScheduledMessage(message, false);
                main.post(() -> EventBus.getInstance().dispatch("EVENT_UPDATE_SCHEDULED_MESSAGE_SUCCESS", message));
            });
        }
        return result;
    }
}
