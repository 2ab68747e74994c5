/*
 * Presenter for the add or update scheduled message screen: it keeps the view and a
 * ScheduledMessageModel built once from the launch arguments. Its one real job is handing out the
 * model's form model, and stop releases the view.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.add_update_scheduled_msg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import entities.OrgUnitItem;
import scheduled.ScheduledMessage;

import forms.ScheduledMessageFormModel;
import models.ScheduledMessageModel;

import java.util.Calendar;
import java.util.List;

public class AddUpdateScheduledMessagePresenter implements AddUpdateScheduledMessageContract.Presenter {

    public ScheduledMessageModel model;
    @Nullable
    public AddUpdateScheduledMessageContract.View2 view;

    public AddUpdateScheduledMessagePresenter(@NonNull AddUpdateScheduledMessageContract.View2 view, @Nullable Long updateMessageId, @Nullable Boolean isCloneRequested, @Nullable Long selectedConversationId, @Nullable String selectedNewConvSubject, @Nullable List<OrgUnitItem> selectedNewConvParticipants, @Nullable ScheduledMessage.Type simulatedNewConvType, @Nullable String selectedMessage, boolean isUrgent, @Nullable Calendar selectedCalendar) {
        this.view = view;
        // The activity passes null when the clone extra is missing, and the model takes a plain
        // false in that case.
        if (isCloneRequested == null) isCloneRequested = false;

        model = new ScheduledMessageModel(updateMessageId, isCloneRequested, selectedConversationId,
                selectedNewConvSubject, selectedNewConvParticipants, simulatedNewConvType, selectedMessage, isUrgent, selectedCalendar);
    }

    @Override
    public ScheduledMessageFormModel getFormModel() {
        return model.getFormModel();
    }

    @Override
    public void stop() {
        // Clearing the view lets the activity be released after onDestroy; start does nothing.
        view = null;
    }

    @Override
    public void start() {
    }
}
