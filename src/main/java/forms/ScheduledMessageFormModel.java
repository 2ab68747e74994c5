package forms;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import entities.OrgUnitItem;
import model.DateValue;
import model.TimeValue;
import scheduled.ScheduledMessage;

/**
 * What the add/update screen holds of one scheduled message while it is edited: shared by the
 * details form and the existing-conversations picker.
 */
public class ScheduledMessageFormModel {
    /** The message to update or clone; null for a new one. */
    @Nullable
    public Long updateMessageId;
    public boolean cloneRequested;
    /** The stored message, once loaded. */
    @Nullable
    public ScheduledMessage loaded;

    @Nullable
    public String body;
    public boolean urgent;
    @Nullable
    public DateValue date;
    @Nullable
    public TimeValue time;

    public ArrayList<Long> conversationIds = new ArrayList<>();

    @Nullable
    public ScheduledMessage.Type newConversationType;
    @Nullable
    public String newConversationSubject;
    @Nullable
    public List<OrgUnitItem> newConversationParticipants;

    public boolean isUpdate() {
        return updateMessageId != null && !cloneRequested;
    }

    public boolean isClone() {
        return updateMessageId != null && cloneRequested;
    }
}
