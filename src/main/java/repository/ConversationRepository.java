package repository;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.chat.model.ConversationBean;
import app.contacts.Callback;
import app.contacts.ConversationGateway;
import executor.BackgroundExecutor;
import forms.ScheduledMessageFormModel;
import util.AppPreferences;

/**
 * The existing conversations a scheduled message can go to: the current member's conversations,
 * searched by title (a one-to-one by the other party), and the selection kept in the form.
 */
public class ConversationRepository {
    @NonNull
    private final ScheduledMessageFormModel formModel;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ConversationRepository(@NonNull ScheduledMessageFormModel formModel) {
        this.formModel = formModel;
    }

    @NonNull
    public ArrayList<Long> loadSelectedIds() {
        return new ArrayList<>(formModel.conversationIds);
    }

    public void saveSelection(@NonNull List<Long> selection) {
        formModel.conversationIds = new ArrayList<>(selection);
    }

    /** The conversations whose subject holds searchText (all of them for null), on the main thread. */
    public void search(@Nullable String searchText, @NonNull Callback<List<ConversationBean>> callback) {
        long memberId = AppPreferences.getCurrentMemberId(CTAppExtension.getAppContext());
        String text = searchText == null ? "" : searchText.trim().toLowerCase(Locale.getDefault());
        BackgroundExecutor.getInstance().execute(() -> {
            List<ConversationBean> found = new ArrayList<>();
            List<ConversationBean> all = ConversationGateway.getInstance().getConversations(memberId);
            if (all != null) {
                for (ConversationBean conversation : all) {
                    String subject = app.chat.messages.ConversationAdapter.title(conversation);
                    if (text.isEmpty() || subject != null && subject.toLowerCase(Locale.getDefault()).contains(text)) {
                        found.add(conversation);
                    }
                }
            }
            main.post(() -> callback.deliver(found));
        });
    }
}
