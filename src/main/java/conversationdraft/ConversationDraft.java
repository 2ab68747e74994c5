/*
 * Mutable holder for a draft conversation's choices, exposed both as public fields and through
 * getters and setters. The participants list and the lookup key have no setters, so callers fill
 * the list through getParticipants() and assign lookupKey on the field itself.
 */
package conversationdraft;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.chat.model.ContactBean;
import app.conversation.ConversationChannel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTShareDialogActivity;
import template.MessagingTemplate;

/**
 * What the user has chosen so far for a new distribution conversation: subject, contact (picked,
 * or a key to look one up), shared group, channel and template, and what is to be shared into it.
 */
public class ConversationDraft {

    /**
     * Starts as an empty string rather than null; setSubject keeps it non-null, but a direct write
     * to this public field goes around that.
     */
    @NonNull
    public String subject = "";
    @NonNull
    public ArrayList<ContactBean> participants = new ArrayList<>();
    @Nullable
    public String lookupKey;
    @Nullable
    public Long groupId;
    @Nullable
    public String sharedGroupName;
    @Nullable
    public ConversationChannel channel;
    @Nullable
    public MessagingTemplate template;
    @Nullable
    public CTShareDialogActivity.ShareParcel shareParcel;

    @NonNull
    public String getSubject() {
        return subject;
    }

    public void setSubject(@Nullable String subject) {
        // A null subject is stored as "", so setSubject(null) followed by getSubject() returns ""
        // rather than null.
        this.subject = subject != null ? subject : "";
    }

    @NonNull
    public ArrayList<ContactBean> getParticipants() {
        // Returns the draft's own list rather than a copy, so adding to the result changes the
        // draft.
        return participants;
    }

    @Nullable
    public String getLookupKey() {
        return lookupKey;
    }

    @Nullable
    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(@Nullable Long groupId) {
        this.groupId = groupId;
    }

    public void setSharedGroupName(@Nullable String sharedGroupName) {
        this.sharedGroupName = sharedGroupName;
    }

    @Nullable
    public ConversationChannel getChannel() {
        return channel;
    }

    public void setChannel(@Nullable ConversationChannel channel) {
        this.channel = channel;
    }

    @Nullable
    public MessagingTemplate getTemplate() {
        return template;
    }

    public void setTemplate(@Nullable MessagingTemplate template) {
        this.template = template;
    }

    @Nullable
    public CTShareDialogActivity.ShareParcel getShareParcel() {
        return shareParcel;
    }

    public void setShareParcel(@Nullable CTShareDialogActivity.ShareParcel shareParcel) {
        this.shareParcel = shareParcel;
    }
}
