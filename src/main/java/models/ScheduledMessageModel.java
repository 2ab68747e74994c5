/*
 * Copies the screen's launch values into one ScheduledMessageFormModel when constructed. The same
 * instance is returned by every getFormModel call, so changes a caller makes to it are seen by
 * later callers.
 */
package models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import entities.OrgUnitItem;
import forms.ScheduledMessageFormModel;
import model.DateValue;
import model.TimeValue;
import scheduled.ScheduledMessage;

/**
 * Builds the form of the add/update screen once from its launch values.
 */
public class ScheduledMessageModel {
    @NonNull
    private final ScheduledMessageFormModel formModel = new ScheduledMessageFormModel();

    public ScheduledMessageModel(@Nullable Long updateMessageId, boolean isCloneRequested, @Nullable Long selectedConversationId,
                                 @Nullable String selectedNewConvSubject, @Nullable List<OrgUnitItem> selectedNewConvParticipants,
                                 @Nullable ScheduledMessage.Type newConvType, @Nullable String selectedMessage, boolean isUrgent,
                                 @Nullable Calendar selectedCalendar) {
        formModel.updateMessageId = updateMessageId;
        formModel.cloneRequested = isCloneRequested;
        // Adds at most one conversation id; a null id leaves the list as the form model created
        // it.
        if (selectedConversationId != null) {
            formModel.conversationIds.add(selectedConversationId);
        }
        formModel.newConversationType = newConvType;
        formModel.newConversationSubject = selectedNewConvSubject;
        // The participant list is copied, so later changes to the caller's list do not reach the
        // form; null stays null.
        formModel.newConversationParticipants = selectedNewConvParticipants == null ? null : new ArrayList<>(selectedNewConvParticipants);
        formModel.body = selectedMessage;
        formModel.urgent = isUrgent;
        // Date and time are split from one Calendar: 14:05 on March 3 gives a DateValue with month
        // 2, day 3 and a TimeValue of 14 and 5. Without a Calendar both keep the form model's own
        // values.
        if (selectedCalendar != null) {
            formModel.date = new DateValue(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH),
                    selectedCalendar.get(Calendar.DAY_OF_MONTH));
            formModel.time = new TimeValue(selectedCalendar.get(Calendar.HOUR_OF_DAY), selectedCalendar.get(Calendar.MINUTE));
        }
    }

    @NonNull
    public ScheduledMessageFormModel getFormModel() {
        return formModel;
    }
}
