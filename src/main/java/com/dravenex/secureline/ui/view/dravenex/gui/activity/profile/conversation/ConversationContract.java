/*
 * Defines, as two nested interfaces, the contract between a conversation profile screen and the
 * object that drives it. The presenter side receives user actions, calls named after screen
 * lifecycle steps, and state queries such as admin, mute, pin and blocked status. The view side
 * exposes the display commands the presenter issues back, from progress and dialog toggles to
 * per-participant updates. Ids crossing the contract are plain long values, and nullability
 * annotations mark which arguments callers may leave null.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.conversation;

import android.util.Pair;

import app.base.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.ContactBean;
import app.conversation.ConversationChannel;
import conversation.ConversationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a namespace for the two interfaces and declares no fields or methods of its own.
 */
public class ConversationContract {

    /** What the profile screen asks of its presenter (ConversationPresenter). */
    public interface ConversationPresenter {

        /**
         * Both the title and subtitle setters are annotated non-null, so callers must pass a
         * string rather than null.
         */
        void setSubtitle(@NonNull String subtitle);

        void setTitle(@NonNull String title);

        /**
         * Annotated non-null, so implementations must not return null here.
         */
        @NonNull
        String getTitle();

        void start();

        void destroy();

        void onStart();

        void refresh();

        void openDetails();

        void showOptions();

        void leave();

        void clearConversation();

        void deleteConversation();

        void removeParticipant(long memberId);

        void addParticipant(long epoch);

        void setMuted(boolean muted);

        void setNotifications(boolean visible);

        /**
         * Requires a non-null channel, while the view's showBackground accepts null.
         */
        void setBackground(@NonNull ConversationChannel channel);

        boolean isEditable();

        boolean isBlocked();

        boolean isParticipant(long memberId);

        /**
         * Each Pair keeps a Long in first and a Boolean in second; both are boxed, so unboxing a
         * null entry into a primitive throws NullPointerException.
         */
        List<Pair<Long, Boolean>> getParticipants();

        boolean canInvite();

        void removeMessage(long masterIdGo);

        boolean isFavorite();

        boolean isAdmin();

        void reload();

        boolean isMuted();

        void updateRange(long groupId, long linkedId);

        boolean isPinned();

        long getConversationId();

        long getId();

        String getDisplayName();

        int getUnreadCount();
    }

    /** What the presenter shows through the profile screen (ConversationProfileActivity). */
    public interface ConversationView extends Checkable {

        void showCreatingChatProgress();

        void hideLoading();

        void showMessage(String message);

        void clearScreen();

        void showContent();

        void showHeaderNotice();

        void updateHeader();

        void finishView();

        void showName(@NonNull String name);

        void showType(@NonNull ConversationType type, boolean isBroadcast);

        void showTimestamp(long timestamp);

        void showProgress();

        void showStatus(@NonNull String iso);

        boolean isVisible();

        void showConfirm();

        void showNotifications();

        void hideNotifications();

        void showSearch();

        void showMedia(@NonNull List<ConversationChannel> channels);

        void showMuteState(boolean success, String name);

        void showNote(@NonNull String note);

        void showEmpty();

        void onRefresh();

        void showRetry();

        void showChangingLanguageProgress();

        void showProfile();

        void onDeleted();

        void showDeleteDialog();

        void hideLeave();

        void showLeaveDialog();

        void showShare();

        void showReport();

        void showEmptyState();

        void showState(int count);

        /**
         * Both channel and contactCountryISO may be null, so implementations must draw the avatar
         * without either of them.
         */
        void showAvatar(@Nullable ConversationChannel channel, boolean isSecure, @Nullable String contactCountryISO);

        void notifyChanged();

        void hideExport();

        void openCurrentContactDialog();

        void showContactActionDialog(long id);

        void hideMenu();

        void showMenu();

        void showCall();

        void hideCall();

        void showPinned(boolean isPinned);

        void setName(@NonNull String title);

        /**
         * Either name may be null, so implementations must handle one or both being absent.
         */
        void showParticipantNames(@Nullable String firstName, @Nullable String secondName);

        /**
         * Takes the flags and the non-null type and channel in a single call rather than through
         * separate setters.
         */
        void showConversation(boolean isSecure, boolean isVerified, boolean isEditable, @NonNull ConversationType conversationType, @NonNull ConversationChannel channel);

        void showFavorite(boolean isFavorite);

        void showBackground(@Nullable ConversationChannel channel);

        void showCount(int count);

        void showShared();

        void hideShared();

        void showInvite();

        void removeUser(long timestamp);

        void onIgnored();

        void updateMember(long participantId, boolean promote);

        void showUserAlias(long mbn, @NonNull String name);

        void updateCount(long participantId, int unreadCount);

        void updateOnlineState(long id, boolean isOnline);

        void showMbnNotFound();

        void onLeftGroup();

        void showUnread(int unreadMessage);

        void showOffline(long mbn);

        void showUserName(long id, String name);

        void onBlocked();

        void onCopied(@NonNull String alias, @NonNull String mbn);

        void showUserIso(@NonNull String iso);

        void showSaved();

        /**
         * Takes a concrete ArrayList rather than a List, so a caller holding another List type has
         * to copy it first.
         */
        void showParticipants(@NonNull ArrayList<ContactBean> val);

        void showMuted(boolean isMuted);

        void showExport();

        void showVisible();

        void showReconnect();

        void hideReconnect();
    }
}
