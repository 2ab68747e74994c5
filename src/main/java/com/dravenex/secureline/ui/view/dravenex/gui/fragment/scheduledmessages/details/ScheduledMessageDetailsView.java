/*
 * Declares the two sides of the scheduled-message details screen. Listener is the display side:
 * the presenter calls it to show values, labels, errors, status rows and progress. Presenter
 * receives the user's edits and actions, keeps the form, and reports back only through Listener;
 * its start and stop come from Startable.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.scheduledmessages.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.base.Startable;
import app.chat.model.ConversationBean;
import entities.OrgUnitItem;
import model.DateValue;
import model.TimeValue;
import scheduled.ScheduledMessage;

/**
 * Contract between ScheduledMessageDetailsFragment (the Listener, a passive view) and
 * ScheduledMessageDetailsPresenter.
 */
public interface ScheduledMessageDetailsView {

    interface Listener {
        /**
         * The presenter checks this, together with a non-null reference, before it calls into the
         * view.
         */
        boolean isViewAttached();

        void setLoading(boolean loading);

        void setDetailsVisible(boolean isDetails);

        void refreshActivityTitle();

        void resetActivity();

        /**
         * Receives 2 minus the new conversation type's ordinal, as the presenter computes it.
         */
        void openNewConversation(int newConversationTypeCode);

        void showAddLabel();

        void showCloneLabel();

        void showUpdateLabel();

        void setBodyText(String body);

        void setUrgentChecked(boolean urgent);

        void showDate(@NonNull DateValue dateValue);

        void showTime(@NonNull TimeValue timeValue);

        void showDateHint();

        void showHoursMinutesHint();

        void setExistingConversations(@NonNull List<ConversationBean> existingConversations);

        void showOneToOneRecipient(@Nullable String newConversationName);

        void showGroupRecipient(@NonNull String newGroupName);

        void showDispatchRecipient(@NonNull String newDispatchName);

        void showNoRecipient();

        void showBodyEmptyError();

        void hideBodyError();

        void showDateEmptyError();

        void showTimeEmptyError();

        void showDateTimeEmptyError();

        void showDateInPastError();

        /**
         * Called after a date or time is picked, and when validate finds the scheduled time
         * complete and in the future.
         */
        void hideDateTimeError();

        void showConvError();

        void hideConvError();

        void showStatusRows();

        void hideStatusRows();

        void showStatus(@NonNull ScheduledMessage.Status status);

        void showFailedStatus(boolean failed);

        /**
         * Called only when the message has failed and a reason exists; otherwise hideFailureReason
         * is called.
         */
        void showFailureReason(String failureInformation);

        void hideFailureReason();

        void showBlockView();

        void hideBlockView();

        /**
         * Called as a submit starts. regainControls follows if the submit fails, and
         * onSubmitFinished(true) follows if it succeeds.
         */
        void loseSubmit();

        void regainControls();

        /**
         * Also called with false when a stored message fails to load.
         */
        void onSubmitFinished(boolean success);

        void showToast(String message);

        void showNoNetworkError();
    }

    interface Presenter extends Startable {
        void loadDetails();

        int getBodyMaxLength();

        void onBodyChanged(@NonNull String body);

        void onUrgentChanged(boolean urgent);

        @Nullable
        DateValue getSelectedDate();

        @NonNull
        DateValue getMinimumDate();

        @Nullable
        TimeValue getSelectedTime();

        void onDateSelected(@NonNull DateValue date);

        void onDateCleared();

        void onTimeSelected(@NonNull TimeValue time);

        void onTimeCleared();

        void removeExistingConversation(long conversationId);

        void editNewConversation();

        void removeNewConversation();

        @Nullable
        List<OrgUnitItem> getNewConversationMembers();

        @Nullable
        String getNewConversationName();

        @NonNull
        Bundle getNewConversationOptions();

        /**
         * Does nothing while an earlier submit is still pending or when validation fails.
         */
        void submit();

        void cancel();
    }
}
