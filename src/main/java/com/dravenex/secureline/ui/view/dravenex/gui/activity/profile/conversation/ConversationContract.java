package com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.conversation;

import android.util.Pair;

import app.base.Checkable;
import app.base.Startable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.ContactBean;
import app.conversation.ConversationChannel;
import conversation.ConversationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the presenter and view interfaces for the conversation profile screen, so each side
 * depends only on the other's contract.
 */
public class ConversationContract {

    /**
     * Presenter side; it also extends Startable, and onStart is redeclared here.
     */
    public interface ConversationPresenter extends Startable {

        long getContactId();

        void refresh();

        void openDetails();

        void setMuted(boolean muted);

        boolean isMuted();

        boolean isLeft();

        void leave();

        boolean isBlocked();

        @Nullable
        String getDisplayName();

        boolean isAdmin();

        long getId();

        void deleteConversation();

        void removeParticipant(long participantId);

        void addParticipant(long participantId);

        boolean isFavorite();

        boolean isPinned();

        /**
         * Each pair holds a participant id and a flag; the list is non-null and may be empty.
         */
        @NonNull
        List<Pair<Long, Boolean>> getParticipants();

        /**
         * The channel must be non-null; showChannel and showAvatar on the view accept null.
         */
        void setBackground(@NonNull ConversationChannel background);

        @NonNull
        String getDescription();

        void removeMessage(long messageId);

        void setTitle(@NonNull String title);

        boolean isParticipant(long memberId);

        int getUnreadCount();

        boolean isEditable();

        void reload();

        void onStart();

        void dismiss();

        void setNotifications(boolean enabled);

        void setSubtitle(@NonNull String subtitle);

        /**
         * Takes a start and an end value; no ordering between them is enforced here.
         */
        void updateRange(long start, long end);

        void clearHistory();

    }

    /**
     * View side, driven by the presenter; it also extends Checkable.
     */
    public interface ConversationView extends Checkable {

        void showMenu();

        void showTitle(@NonNull String name);

        /**
         * Channel and avatarId may each be null, so implementations need a fallback for both.
         */
        void showAvatar(@Nullable ConversationChannel channel, boolean online, @Nullable String avatarId);

        void showChannel(@Nullable ConversationChannel channel);

        void showNotifications();

        void hideNotifications();

        void showParticipants(@NonNull ArrayList<ContactBean> participants);

        void onResume();

        void showCount(int count);

        void onLeftGroup();

        void hideLeave();

        void showContent();

        void showLoading();

        void showError(@NonNull String error);

        void hideMenu();

        void showEditor();

        void showFavorite(boolean favorite);

        /**
         * muteUntil may be null even when muted is true.
         */
        void showMuteState(boolean muted, @Nullable String muteUntil);

        void showStatus(@NonNull String status);

        void showTimestamp(long timestamp);

        void showInvite();

        void showUnread(int count);

        void showConfirm();

        void clearScreen();

        void showProgress();

        /**
         * The message carries no nullness annotation, unlike showError.
         */
        void showMessage(String message);

        void hideProgress();

        void showBlockDialog();

        void showState(int state);

        void onBlocked();

        void showDeleteDialog();

        void notifyChanged();

        void finishView();

        void onDeleted();

        void onUserSelected(long userId);

        void updateMember(long memberId, boolean active);

        void setParticipantSelected(long participantId, boolean selected);

        void showUserName(long userId, String displayName);

        void showUserAlias(long userId, @NonNull String alias);

        void showUserId(long userId);

        void hideInvite();

        void showCopied(@NonNull String label, @NonNull String value);

        void removeUser(long userId);

        void showLink(@Nullable String title, @Nullable String url);

        void showType(@NonNull ConversationType conversationType, boolean isSelectionEnabled);

        boolean isVisible();

        void showRetry();

        void showSaved();

        void showEmpty();

        void showOffline();

        void updateCount(long userId, int count);

        void showEmptyState();

        void showMuted(boolean muted);

        void showPinned(boolean pinned);

        void showMedia(@NonNull List<ConversationChannel> items);

        void showSearch();

        void hideCall();

        void showCall();

        void showRefreshing();

        void showLeaveDialog();

        void showReport();

        void showNote(@NonNull String note);

        void showNotification();

        /**
         * The three selection flags are independent, so any combination, including none, can
         * arrive.
         */
        void showConversation(boolean isSelectedText, boolean isSelectedFile, boolean isSelectedPhoto, @NonNull ConversationType conversationType, @NonNull ConversationChannel conversationChannel);

        void showReconnect();

        void showExport();

        void hideExport();

        void showProfile();

        void setName(@NonNull String name);

        void hideForward();

        void showForward();

        void hideShare();

        void showShare();

    }
}
