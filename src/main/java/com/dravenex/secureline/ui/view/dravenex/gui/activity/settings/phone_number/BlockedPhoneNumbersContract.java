/*
 * Pairs a presenter and a view for the blocked phone numbers screen. The presenter runs searches,
 * refreshes, and the unblocking of one selected entry. It pushes results, additions, removals,
 * errors and refresh state back through the view methods. Start and stop come from Startable, and
 * the view's isAvailable check, which the presenter runs before every view call, comes from
 * Checkable.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.phone_number;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.chat.model.BlockedPhoneNumber;

import app.base.Checkable;
import app.base.Startable;

public interface BlockedPhoneNumbersContract {

    interface Presenter extends Startable {
        void search(@NonNull String query);
        void retry();
        void setSelectedId(@Nullable Long id);
        void unblockSelected();
        long getRequestId();
    }

    interface View2 extends Checkable {
        void showPhoneNumbers(@NonNull List<BlockedPhoneNumber> phoneNumbers);
        void onItemAdded(@NonNull BlockedPhoneNumber blockedPhoneNumber);
        void onItemRemoved(@NonNull BlockedPhoneNumber blockedPhoneNumber);
        void showNoNetworkError();
        void showError(@Nullable String error);
        void showEmptyState(boolean isHidden);
        void hideRefreshing();
    }
}
