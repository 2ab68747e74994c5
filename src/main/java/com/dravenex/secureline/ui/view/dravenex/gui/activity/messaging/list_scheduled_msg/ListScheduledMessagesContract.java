/*
 * Declares the interfaces through which the scheduled messages list screen and its presenter talk.
 * The presenter pushes list content, removals, status changes, loading and refresh state, errors
 * and the disclaimer to the view, while the view asks the presenter to reload, filter, delete,
 * enable, edit or clone messages and to build status dialog arguments.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.list_scheduled_msg;

import app.base.Checkable;
import app.base.Startable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dialogs.ScheduledMessageStatusDialog;

import scheduled.ScheduledMessage;

import java.util.List;

public class ListScheduledMessagesContract {
    public interface View2 extends Checkable {
        /**
         * A null filter stands for showing every status, and the view uses it to pick its count
         * and empty-state texts.
         */
        void showMessages(@NonNull List<ScheduledMessage> messages, @Nullable ScheduledMessage.Status filter);
        void onMessageRemoved(long messageId, @Nullable ScheduledMessage.Status filter);
        void onStatusChanged(long messageId, ScheduledMessage.Status status);
        void setLoading(boolean isLoading);
        void setRefreshing(boolean isRefreshing);
        void showError(@NonNull String message);
        void showDisclaimer();
        void showNoNetworkError();
    }
    public interface Presenter extends Startable {
        void reload();
        void setSyncEnabled(boolean enabled);
        void setStatusFilter(@Nullable ScheduledMessage.Status mode);
        void deleteMessage(long messageId);
        void setMessageEnabled(long messageId, boolean enabled);
        void setSyncing(boolean isSyncing);
        void editMessage(long messageId);
        void cloneMessage(long messageId);
        ScheduledMessageStatusDialog.Args toDisclaimerArgs(ScheduledMessage msg);
    }
}
