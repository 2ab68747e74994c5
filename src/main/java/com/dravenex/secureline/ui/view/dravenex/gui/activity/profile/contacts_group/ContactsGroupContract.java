package com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.contacts_group;

import app.base.Checkable;
import app.base.Startable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.ContactBean;
import app.chat.model.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract interfaces for profile contacts and group screens.
 */
@SuppressWarnings("checkstyle:InterfaceIsType")
public class ContactsGroupContract {

    /**
     * View for shared profile for single contact and group.
     */
    public interface GroupProfileView extends Checkable {

        /**
         * Opens a one-to-one chat with the given member.
         */
        void openContactChat(long memberId);

        /**
         * Shows toast message.
         *
         * @param message Message to display.
         */
        void showToast(final String message);

        /**
         * Shows or hides member actions like options menu, leave and add members buttons.
         *
         * @param isEnabled If the actions are visible.
         */
        void setMemberActionsVisible(boolean isEnabled);

        /**
         * Shows a short toast about the missing network connection.
         */
        void showNoNetworkError();

        /**
         * Shows a short toast with a generic server error message.
         */
        void showServerError();

        void showGroupCreated(long date);

        void openContactProfile(long memberId);

        /**
         * Closes the screen
         */
        void closeScreen();

        /**
         * Sets group name.
         *
         * @param groupName Name of the group to set.
         */
        void showGroupName(@NonNull final String groupName);

        /**
         * Shows dialog for the last contact of the group.
         */
        void openLastContactPicker();

        /**
         * Sets group members list.
         *
         * @param members Members list.
         */
        void showMembers(@NonNull final java.util.ArrayList<ContactBean> members);

        /**
         * Shows number of group members.
         */
        void showMemberCount(int memberCount);

        /**
         * Shows confirmation dialog for the given group contact.
         *
         * @param memberId Id of the contact.
         */
        void showGroupContactDialog(long memberId);
        /**
         * Removes provided members from list.
         *
         * @param memberIds List of member keys.
         */
        void removeMembers(@NonNull final java.util.ArrayList<Long> memberIds);

        void updateMemberRole(long memberId, int role);

        /**
         * A member's avatar changed: its cached image is dropped, so the next load shows the new
         * one.
         */
        void updateAvatar(long memberId);

        /**
         * Removes a single member. removeMembers takes a list and applies the removal to each id
         * in turn.
         */
        void removeMemberFromList(long memberId);
        /**
         * Shows group logo.
         *
         * @param mbn selected mbn to load into flag.
         */
        void showGroupLogo(@Nullable PhoneNumber mbn);

        /**
         * Hides spinner.
         */
        void hideSpinner();

        /**
         * Hides the MBN section and shows it as not assigned.
         */
        void showMbnUnassigned();
        /**
         * Shows spinner.
         */
        void showInviteSpinner();


        /**
         * Shows create group progress dialog.
         */
        void showCreateProgress();

        /**
         * Hides loading indicator.
         */
        void hideProgress();

        /**
         * Shows the current user's own label in place of a name and disables the name click.
         * showMemberName turns it back on.
         */
        void showYouLabel();

        /**
         * Shows group avatar image.
         *
         * @param senderId id of the group which avatar should be shown.
         * @param clearCache indicates if the cached avatar should be cleared before loading
         */
        void showAvatar(long senderId, boolean clearCache);

        /**
         * Either part may be null or empty. When both are, an unknown placeholder is shown instead
         * of a name.
         */
        void showMemberName(@Nullable final String firstName, @Nullable final String lastName);

        /**
         * In GroupProfileActivity, error is compared with ErrorCode names ignoring case. A null or
         * unmatched value shows unknown text.
         */
        void showMemberError(@Nullable final String error);

        /**
         * Shows profile loading indicator.
         */
        void showLoading();

        /**
         * Shows or hides dispatch button.
         */
        void setInviteVisible(boolean isGroup);

        /**
         * Shows indicator that group with given name already exists.
         */
        void showDuplicateName(@NonNull final String name);

        /**
         * Shows open group chat button.
         */
        void setEditVisible(boolean isGroup);

        /**
         * Shows groups action dialog.
         */
        void openGroupsScreen();

        /**
         * Dismisses progress dialog.
         */
        void dismissProgressDialog();

        boolean isScreenActive();
    }

    /**
     * Presenter for showing group or contact profiles.
     */
    public interface GroupProfilePresenter extends Startable {
        /**
         * Loads group with given id.
         */
        void loadGroup();

        /**
         * Returns current user identifier.
         */
        long getCurrentUserId();

        /**
         * Returns group name.
         */
        @NonNull
        String getGroupName();

        /**
         * Opens contact screen.
         *
         * @param memberId Key of contact who's screen needs to be opened.
         */
        void openContact(final long memberId);

        /**
         * The view passes true here when building the add-members screen.
         */
        @NonNull
        List<Long> getMemberIds(final boolean filterAdmins);

        /**
         * Renames group.
         *
         * @param newGroupName New name for group.
         */
        void renameGroup(@NonNull final String newGroupName);

        /**
         * Leaves the group.
         */
        void leaveGroup();

        /**
         * Called after a GROUPS or GROUP_LAST_CONTACT action dialog is confirmed.
         */
        void reloadGroups();

        void removeMember(long memberId);

        /**
         * The view uses this id for the group chat and add-members screens.
         */
        long getGroupId();

        /**
         * Decides the admin flag passed to the member options dialog.
         */
        boolean isCurrentUserAdmin();

        /**
         * Handles a click on the member name.
         */
        void openNameEditor();

        /**
         * While this returns true, the view blocks the add-members and contact-picker screens and
         * shows a wait message instead.
         */
        boolean isSyncing();

        /**
         * Sets the MBN to be shown in group profile screen.
         *
         * @param mbn The PhoneNumber to set.
         */
        void onContactSelected(@Nullable PhoneNumber mbn);

        /**
         * Returns the last member.
         *
         * @return last member key.
         */
        @Nullable
        Long getLastContactId();


        void deleteMember(long memberId);

        /**
         * Shows loading indicator.
         */
        void showLoading();
    }
}
