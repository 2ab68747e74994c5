/*
 * Defines both sides of the screen's model-view-presenter split. View2 is the UI surface the
 * presenter calls for errors, progress, pickers and navigation, and Presenter is what the activity
 * calls for user actions and picker results. Presenter extends Startable, so start and stop
 * bracket its event subscription.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.new_distro_conversation;

import androidx.annotation.NonNull;

import app.base.Checkable;
import app.base.Startable;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;

import app.conversation.ConversationChannel;

import conversationdraft.ConversationDraft;

import java.util.ArrayList;

import template.MessagingTemplate;

public class NewDistroConversationContracts {
    public interface View2 extends Checkable {
        void showSubjectEmptyError();
        void showParticipantsLimitError(int limit);
        void showTemplateSelector(long groupId);
        void showSharedGroupNotSelected();
        void showSubjectInvalid();
        void showConversationChannelSelector(@NonNull ArrayList<ConversationChannel> channels);
        void showNoNetworkError();
        void showSharedGroupNotFound();
        void showProgress();
        void showUnknownServerError();
        void closeScreen();
        void dismissProgressDialog();
        void openConversation(long conversationId);
        void showErrorMessage(@NonNull String message);
        void setActionButtonEnabled(boolean enabled);
        void showContactNotSelected();

        /**
         * Gives the presenter an activity to pass to data-service calls that need one, such as
         * sharing the parcel into a created conversation.
         */
        @NonNull
        BaseActivity getActivity();
    }

    public interface Presenter extends Startable {
        void submitConversation();
        @NonNull
        ConversationDraft getDraft();
        void setChannel(@NonNull ConversationChannel channel);
        void setTemplate(@NonNull MessagingTemplate template);
    }
}
