/*
 * Shows one group's profile (header with name and avatar, creation date, member list, MBN section
 * and action buttons) and acts as the view for a GroupContactsPresenter built in onCreate from
 * this activity, a new ContactsActions and the group id taken from the intent. The presenter
 * pushes state in through the GroupProfileView callbacks, while user clicks go either to presenter
 * calls or to screens started from IntentFactory intents. Dialogs shown here report back through
 * the listener methods, such as onEntityConfirmed, renameGroup, onContactDialog results and
 * onMbnSelected, which again forward to the presenter. The options popup and the progress dialog
 * are nullable fields that are reset to null whenever they are dismissed.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.contacts_group;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe;
import com.dravenex.sl2.R;
import com.google.android.material.snackbar.Snackbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.ContactBean;
import app.chat.model.PhoneNumber;
import app.avatar.AvatarCache;
import app.dialog.ContactOptionsDialog;
import app.dialog.EditGroupNameDialog;
import app.dialog.EntityActionDialog;
import app.dialog.MbnSelectorDialogFragment;
import app.dialog.WarningDialogFragment2;
import app.groups.listeners.ContactsActions;
import app.phone.ToastUtils;
import app.ui.binding.ActivityGroupProfileBinding;
import app.ui.binding.PopupGroupMenuBinding;

import app.display.AvatarType;
import settings.NameOrder;
import app.chat.members.GroupMembersAdapter;
import errors.ErrorCode;
import conversation.ConversationType;

import java.util.ArrayList;
import java.util.stream.Collectors;

import mime.CountryFlagLoader;
import mime.DialogUtils;
import mime.PhoneFormatter;
import mime.TimeFormatter;

import intents.IntentFactory;

/**
 * Activity for showing group profile.
 */
@SuppressWarnings("checkstyle:ClassDataAbstractionCoupling")
public class GroupProfileActivity extends BaseActivity implements ContactsGroupContract.GroupProfileView, GroupMembersAdapter.MembersListener,
        EntityActionDialog.ActionListener, EditGroupNameDialog.Listener,
        ContactOptionsDialog.ContactOptionsListener, MbnSelectorDialogFragment.GroupEventsListener {
    /**
     * Intent extra key read by getGroupIdExtra; whoever starts this activity puts the group id
     * under it as a long.
     */
    public static final String GROUP_ID_KEY = "GROUP_ID_EXTRA";
    /**
     * Presenter instance.
     */
    private ContactsGroupContract.GroupProfilePresenter presenter;
    /**
     * Reference to the binding object with access to views.
     */
    private ActivityGroupProfileBinding binding;
    /**
     * Reference to the popup window for options.
     */
    @Nullable
    private PopupWindow optionsPopup;
    /**
     * Reference to the progress dialog.
     */
    @Nullable
    private ProgressDialog progressDialog;
    /**
     * Reference to the adapter instance to show members.
     */
    private GroupMembersAdapter membersAdapter;

    /**
     * Returns group id extra value.
     */
    private long getGroupIdExtra() {
        // Gives -1 when the extra is absent, and that value goes unchanged into the presenter
        // constructor.
        return getIntent().getLongExtra(GROUP_ID_KEY, -1);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        configureWindow(false);
        super.onCreate(savedInstanceState);
        binding = ActivityGroupProfileBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);
        bindListeners();
        // The presenter must exist before setupToolbar and setupMembersList, because both call
        // presenter.getCurrentUserId(); start() also runs before loadGroup().
        presenter = new GroupContactsPresenter(this, new ContactsActions(), getGroupIdExtra());
        presenter.start();
        setupToolbar(presenter.getCurrentUserId(), binding.header.toolbar);
        setupStatusBar();
        ToastUtils.configure(binding.header.avatarContainer,
                             false, true, false, false, false);
        setupAppBar(binding.appBar, false);
        setupMembersList();
        presenter.loadGroup();
        // The loading overlay is shown only on first creation; after a recreation with saved
        // state, loadGroup still runs but this call is skipped.
        if (savedInstanceState == null) {
            presenter.showLoading();
        }
        // For talk back
        binding.header.optionsButton.setContentDescription(getString(R.string.contactsGroupOptions));
    }

    @Override
    protected void onDestroy() {
        // Null checks let teardown run even if onCreate never got as far as assigning these
        // fields.
        if (presenter != null) {
            presenter.stop();
        }
        if (membersAdapter != null) {
            membersAdapter.release();
        }
        // Dismisses the progress dialog before destruction so it does not stay attached to the
        // finishing activity's window.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the popup on pause means a menu never remains open when the user comes back to
        // the screen.
        dismissOptionsPopup();
    }

    /**
     * Binds listeners to views set in layout.
     */
    private void bindListeners() {
        binding.header.optionsButton.setOnClickListener((view) -> onOptionsClicked(view));
        binding.header.backButton.setOnClickListener((view) -> onBackClick(view));
        binding.inviteButton.setOnClickListener((view) -> onInviteClicked(view));
        binding.chatButton.setOnClickListener((view) -> openGroupChat(view));
        binding.dispatchButton.setOnClickListener((view) -> onDispatchClick(view));
        binding.leaveButton.setOnClickListener((view) -> onLeaveClick(view));
        binding.addMembersButton.setOnClickListener((view) -> onAddMembersClicked(view));
        // The MBN section's click goes to onViewClick, which does nothing.
        binding.mbnSection.setOnClickListener((view) -> onViewClick(view));
        // Ripple feedback is turned off for these four buttons only; the leave and back buttons
        // keep their default.
        ToastUtils.disableRipple(binding.inviteButton);
        ToastUtils.disableRipple(binding.dispatchButton);
        ToastUtils.disableRipple(binding.chatButton);
        ToastUtils.disableRipple(binding.addMembersButton);
    }

    /**
     * Initializes members list.
     */
    private void setupMembersList() {
        // Builds the layout manager and adapter only once; a second call keeps the existing
        // adapter and its members.
        if (membersAdapter == null) {
            // Vertical orientation, not reversed
            final LinearLayoutManagerSafe layoutManager = new LinearLayoutManagerSafe(this, RecyclerView.VERTICAL, false, 0);
            binding.membersList.setLayoutManager(layoutManager);
            // The adapter starts with an empty list, which showMembers later replaces; it needs
            // the current user id, so the presenter must already exist.
            membersAdapter = new GroupMembersAdapter(this, this, 1, presenter.getCurrentUserId(), new ArrayList<>()
            );
            binding.membersList.setAdapter(membersAdapter);
            // Nested scrolling starts off, and showMembers switches it depending on the list size.
            binding.membersList.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Shows popup window with the options menu fot group members.
     *
     * @param anchor View to anchor the popup.
     */
    private void showOptionsPopup(@NonNull final View anchor) {
        // A fresh popup layout is inflated on every call, and any open popup is dismissed first so
        // only one popup exists at a time.
        final PopupGroupMenuBinding popupBinding =
                PopupGroupMenuBinding.inflate(getLayoutInflater(), null, false);
        dismissOptionsPopup();
        optionsPopup = new PopupWindow(popupBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);
        optionsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsPopup.setOutsideTouchable(true);
        optionsPopup.setElevation(20);
        // When the popup closes through an outside touch or one of its options, this listener
        // clears the field.
        optionsPopup.setOnDismissListener(() -> optionsPopup = null);
        popupBinding.editNameOption.setOnClickListener(this::onEditNameOption);
        popupBinding.addMembersOption.setOnClickListener(this::onOpenAddOption);
        popupBinding.leaveOption.setOnClickListener(this::onLeaveOption);
        optionsPopup.showAsDropDown(anchor);
    }

    /**
     * Dismisses currently shown popup menu.
     */
    private void dismissOptionsPopup() {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            // The listener is removed before dismissing so it does not fire, and the field is then
            // nulled whether or not a popup was showing.
            optionsPopup.setOnDismissListener(null);
            optionsPopup.dismiss();
        }
        optionsPopup = null;
    }

    /**
     * Called when edit group name option clicked. Opens corresponding screen.
     *
     * @param view View element that was clicked.
     */
    private void onEditNameOption(@NonNull final View view) {
        openGroupNameEditor();
        // Dismissing here triggers the listener set in showOptionsPopup, which sets optionsPopup
        // back to null.
        optionsPopup.dismiss();
    }

    /**
     * Called when add members option clicked. Opens corresponding screen.
     *
     * @param view View element that was clicked.
     */
    private void onOpenAddOption(@NonNull final View view) {
        openAddMembers();
        optionsPopup.dismiss();
    }

    /**
     * Called when leave option clicked. Leaves the group.
     *
     * @param view View element that was clicked.
     */
    private void onLeaveOption(@NonNull final View view) {
        presenter.leaveGroup();
        optionsPopup.dismiss();
    }

    /**
     * Called when options menu clicked.
     *
     * @param view View element that was clicked.
     */
    private void onOptionsClicked(@NonNull final View view) {
        showOptionsPopup(view);
    }

    /**
     * Shows dialog for edit group name entering.
     */
    private void openGroupNameEditor() {
        // The dialog opens filled with the current name, and the entered value returns through
        // renameGroup.
        final EditGroupNameDialog dialog = EditGroupNameDialog.newInstance(presenter.getGroupName(),
                                                                           getString(R.string.editGroupName));
        DialogUtils.show(this, EditGroupNameDialog.TAG, dialog);
    }

    /**
     * Opens chat of the group.
     *
     * @param view View element that was clicked.
     */
    private void openGroupChat(@NonNull final View view) {
        startActivity(IntentFactory.groupChat(this, presenter.getGroupId(), presenter.getGroupName()));
    }

    /**
     * Opens add members screen.
     */
    private void openAddMembers() {
        // While the presenter reports syncing, a snackbar is shown and no screen opens.
        if (presenter.isSyncing()) {
            notifyMembersSyncing();
        } else {
            // Member ids are requested with filterAdmins set to true before being passed to the
            // add-members screen.
            startActivity(IntentFactory.addMembers(
                    this,
                    presenter.getGroupId(),
                    presenter.getMemberIds(true)
            ));
        }
    }

    /**
     * Called when leave button clicked. Performs exit from current group.
     *
     * @param view View element that was clicked.
     */
    private void onLeaveClick(@NonNull final View view) {
        // Both the leave button and the popup's leave option end in presenter.leaveGroup.
        presenter.leaveGroup();
    }

    /**
     * Called when back button clicked.
     *
     * @param view View element that was clicked.
     */
    private void onBackClick(@NonNull final View view) {
        closeScreen();
    }

    /**
     * Called when dispatch group button clicked.
     *
     * @param view View element that was clicked.
     */
    private void onDispatchClick(@NonNull final View view) {
        // Dispatch and invite both open the same contact picker and differ only in the
        // conversation type passed.
        openContactPicker(ConversationType.Dispatch);
    }

    /**
     * Called when view clicked.
     *
     * @param view View element that was clicked.
     */
    public static void onViewClick(@NonNull final View view) {
        // do nothing
    }

    /**
     * Called when "Invite" contacts button clicked.
     *
     * @param view View element that was clicked.
     */
    private void onInviteClicked(@NonNull final View view) {
        openContactPicker(ConversationType.Group);
    }

    /**
     * Called when "Add members" button clicked.
     *
     * @param view View element that was clicked.
     */
    private void onAddMembersClicked(@NonNull final View view) {
        openAddMembers();
    }

    /**
     * Opens contacts picker screen.
     */
    private void openContactPicker(final ConversationType type) {
        // Uses the same syncing guard as openAddMembers.
        if (presenter.isSyncing()) {
            notifyMembersSyncing();
        } else {
            // Member ids come from the adapter's current list rather than from the presenter, and
            // the type name is upper-cased, so Dispatch becomes "DISPATCH".
            startActivity(IntentFactory.contactPicker(
                    this,
                    membersAdapter.getMembers().stream().map(ContactBean::getMemberId)
                            .collect(Collectors.toList()), presenter
                            .getGroupName(), type.name().toUpperCase()
            ));
        }
    }

    @Override
    public void openContactDialog(final ContactBean member) {
        // Do not show options popup for current user
        if (member.getMemberId() != presenter.getCurrentUserId()) {
            // Results of this dialog come back through onDeleteContact and onMessageContact.
            ContactOptionsDialog dlg = ContactOptionsDialog.newInstance(null,
                                                                        member.getMemberId(), -1L, false, presenter.isCurrentUserAdmin()
            );
            DialogUtils.show(this, ContactOptionsDialog.LOG_TAG, dlg);
        }
    }

    /**
     * Displays a message to notify that members are being synced.
     */
    private void notifyMembersSyncing() {
        // The OK action has an empty handler, so tapping it only closes the snackbar.
        Snackbar.make(binding.root, R.string.pleaseWaitUntilMembersAreSyncing,
                              Snackbar.LENGTH_SHORT
        ).setAction(R.string.ok, (v) -> {
        }).show();
    }

    /**
     * Clears options menu popup reference.
     */
    private void clearOptionsPopup() {
        optionsPopup = null;
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // The progress overlay is a view inside the layout, separate from the modal progressDialog
        // that showCreateProgress uses.
        binding.progressOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        binding.progressOverlay.setVisibility(View.GONE);
    }

    @Override
    public void showInviteSpinner() {
        binding.inviteSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSpinner() {
        binding.inviteSpinner.setVisibility(View.GONE);
    }

    @Override
    public void showDuplicateName(@NonNull final String name) {
        // Uses a long duration, while the other error toasts here use a short one.
        Toast.makeText(this, getString(R.string.groupWithNameIsAlreadyExists, name),
                       Toast.LENGTH_LONG
        ).show();
    }

    @Override
    public void showNoNetworkError() {
        Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showServerError() {
        Toast.makeText(this, getString(R.string.unknownServerErrorErrMsg),
                       Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    public void showGroupCreated(final long date) {
        // The creation time is formatted and inserted into the groupCreated string resource.
        binding.createdText.setText(getString(R.string.groupCreated,
                                              TimeFormatter.format(this, date, 5)
        ));
    }

    @Override
    public void dismissProgressDialog() {
        // Safe to call repeatedly: it dismisses only a showing dialog and always leaves the field
        // null.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public boolean isAvailable() {
        // The view reports itself unavailable once the activity is finishing.
        return !isFinishing();
    }

    @Override
    public void showCreateProgress() {
        // Any earlier dialog is dismissed first, and a new one is created only if the activity is
        // not finishing; being non-cancelable, it stays open until dismissProgressDialog runs.
        dismissProgressDialog();
        if (!isFinishing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.createNewChatProgress));
            progressDialog.show();
        }
    }

    @Override
    public void openGroupsScreen() {
        // All three EntityActionDialog variants share one tag, and the user's confirmation arrives
        // in onEntityConfirmed.
        final EntityActionDialog dialog = EntityActionDialog.newInstanceWithoutEntity(
                WarningDialogFragment2.ActionType.GROUPS, false);
        DialogUtils.show(this, EntityActionDialog.TAG, dialog);
    }

    @Override
    public void openLastContactPicker() {
        final EntityActionDialog dialog = EntityActionDialog.newInstance(
                WarningDialogFragment2.ActionType.GROUP_LAST_CONTACT, null, false);
        DialogUtils.show(this, EntityActionDialog.TAG, dialog);
    }

    @Override
    public void showGroupContactDialog(final long memberId) {
        // The member id is carried in the dialog and returned as the id argument of
        // onEntityConfirmed.
        final EntityActionDialog dialog = EntityActionDialog.newInstance(
                WarningDialogFragment2.ActionType.GROUP_CONTACT, memberId, false);
        DialogUtils.show(this, EntityActionDialog.TAG, dialog);
    }

    @Override
    public void onParticipantClicked(ContactBean member) {
        // A list tap and openContactProfile build the same profile intent, passing the current
        // user id and the member id.
        startActivity(IntentFactory.profileIntent(this, presenter.getCurrentUserId(), member.getMemberId(), true));
    }

    @Override
    public void openContactProfile(final long memberId) {
        startActivity(IntentFactory.profileIntent(this, presenter.getCurrentUserId(), memberId, true));
    }

    @Override
    public void openContactChat(final long memberId) {
        startActivity(IntentFactory.conversationIntent(this, memberId, true, false, 0L));
    }

    @Override
    public void onDeleteContact(@Nullable final Long contactId, final long memberId,
                                final long groupId
    ) {
        // Only memberId is used here; contactId and groupId are ignored.
        presenter.removeMember(memberId);
    }

    @Override
    public void onMessageContact(@Nullable final Long contactId, final long memberId,
                                 final long groupId
    ) {
        // Forwards the member id to presenter.deleteMember, and the other arguments are ignored.
        presenter.deleteMember(memberId);
    }

    @Override
    public void renameGroup(@NonNull final String newName) {
        // The comparison is exact and case-sensitive: renaming "Team" to "team" reaches the
        // presenter, while submitting an unchanged name makes no call.
        if (!presenter.getGroupName().equals(newName)) {
            presenter.renameGroup(newName);
        }
    }

    @Override
    public void setInviteVisible(final boolean visible) {
        binding.inviteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEditVisible(final boolean visible) {
        binding.chatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets visibility of member actions like options menu, leave and add members buttons.
     *
     * @param visible If the section is showing.
     */
    @Override
    public void setMemberActionsVisible(final boolean visible) {
        // The options button becomes INVISIBLE so it keeps its space in the header, while the
        // leave and add buttons become GONE and collapse.
        final int visibilityNotVisible = View.INVISIBLE;
        final int changedVisibility = visible ? View.VISIBLE : visibilityNotVisible;
        binding.header.optionsButton.setVisibility(changedVisibility);
        binding.leaveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.addMembersButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGroupName(@NonNull final String name) {
        binding.header.titleText.setText(name);
        // For talk back
        binding.header.titleText.setContentDescription(getString(R.string.group) + " " + binding.header.titleText.getText());
    }

    @Override
    public void showAvatar(final long groupId, final boolean groupLogoAsset) {
        // When the flag is true the cached image is dropped first, so the load that follows
        // fetches a fresh one.
        if (groupLogoAsset) {
            AvatarCache.getInstance().invalidate(groupId);
        }
        AvatarCache.getInstance().load(binding.header.avatarImage, groupId, true, AvatarType.USER_PROFILE);
    }

    @Override
    public void showMemberCount(final int memberCount) {
        // memberCount picks the plural form and also fills the format argument, so 1 gives the
        // singular form and 3 the plural.
        binding.memberCountText.setText(getResources().getQuantityString(
                R.plurals.membersInGroupPluralParametrized, memberCount, memberCount));
    }

    /**
     * Sets the MBN to be shown in group profile screen.
     *
     * @param selectedMbn The PhoneNumber to be shown.
     */
    @Override
    public void showGroupLogo(@Nullable PhoneNumber selectedMbn) {
        // The section becomes visible even for a null number, in which case the flag is cleared
        // and the "unknown" text is shown.
        binding.mbnSection.setVisibility(View.VISIBLE);
        if (selectedMbn != null) {
            CountryFlagLoader.load(binding.mbnLogo, selectedMbn.getCountryCode());
            binding.mbnName.setText(PhoneFormatter.format(selectedMbn.getMbn()));
        } else {
            binding.mbnLogo.setImageBitmap(null);
            binding.mbnName.setText(R.string.profUnknown);
        }
    }

    @Override
    public void showMbnUnassigned() {
        // The section is hidden, but its text and image are still reset so a later showGroupLogo
        // starts from a blank state.
        binding.mbnSection.setVisibility(View.GONE);
        binding.mbnName.setText(R.string.notAssigned);
        binding.mbnLogo.setImageBitmap(null);
    }

    @Override
    public void updateMemberRole(final long memberId, final int role) {
        membersAdapter.updateRole(memberId, role);
    }

    @Override
    public void removeMembers(@NonNull final ArrayList<Long> memberIds) {
        // Removes the members from the adapter one at a time, in the order they appear in the
        // list.
        for (final Long memberId : memberIds) {
            membersAdapter.removeMember(memberId);
        }
    }

    @Override
    public void updateAvatar(final long memberId) {
        AvatarCache.getInstance().invalidate(memberId);
    }

    @Override
    public void removeMemberFromList(long memberId) {
        membersAdapter.removeItem(memberId, true);
    }

    @Override
    public void showMembers(@NonNull final ArrayList<ContactBean> members) {
        // More than 50 members gets a fixed-height list that scrolls on its own; for example, 51
        // members gives 200dp with nested scrolling on, and 50 or fewer makes the list wrap its
        // content and scroll with the page.
        if (members.size() > 50) {
            // Set a fixed height of 200dp for long lists
            ViewGroup.LayoutParams params = binding.membersList.getLayoutParams();
            // Converts dp to pixels with the screen density, so a density of 2.0 gives 400px.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            binding.membersList.setLayoutParams(params);
            binding.membersList.requestLayout();
            binding.membersList.setNestedScrollingEnabled(true);

        } else {
            // Set height to WRAP_CONTENT for smaller lists
            ViewGroup.LayoutParams params = binding.membersList.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            binding.membersList.setLayoutParams(params);
            binding.membersList.requestLayout();
            binding.membersList.setNestedScrollingEnabled(false);
        }
        // The height is set before the data changes, so the new items are laid out in the updated
        // bounds.
        membersAdapter.setMembers(members);
    }

    @Override
    public void showYouLabel() {
        // Removes the name click listener, and showMemberName sets it again.
        binding.nameText.setText(R.string.you);
        // Hide the name layout
        binding.nameLayout.setVisibility(View.GONE);
        // Disable click on the name button
        binding.nameButton.setOnClickListener(null);
    }

    @Override
    public void showMemberName(@Nullable final String firstName, @Nullable final String lastName) {
        binding.nameButton.setOnClickListener((view) -> onNameClicked(view));
        // && binds tighter than ||, so the name section shows when either the first or the last
        // name is non-empty.
        if (firstName != null && !firstName.isEmpty() || lastName != null && !lastName.isEmpty()) {
            binding.nameLayout.setVisibility(View.VISIBLE);
            // Show the name that comes first in the configured name order
            if (NameOrder.fromSettings(this).equals(NameOrder.FIRST_LAST)) {
                // With FIRST_LAST, first name "" and last name "Lee" give "Lee"; in any other
                // order the last name is preferred, and a null last name falls back to the first
                // name.
                binding.nameText.setText(firstName == null || firstName.isEmpty() ? lastName : firstName);
            } else {
                binding.nameText.setText(lastName != null && !lastName.isEmpty() ? lastName : firstName);
            }
        } else {
            binding.nameText.setText(R.string.unknown);
            binding.nameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMemberError(@Nullable final String errorCode) {
        // Error codes are compared with the enum names ignoring case; a null code matches neither
        // and shows "unknown".
        if (ErrorCode.SYS_1060.name().equalsIgnoreCase(errorCode)) {
            binding.nameText.setText(R.string.memberIsDeleted);
        } else if (ErrorCode.SYS_1063.name().equalsIgnoreCase(errorCode)) {
            binding.nameText.setText(R.string.memberNotFound);
        } else {
            binding.nameText.setText(R.string.unknown);
        }
    }

    @Override
    public void onDismissRequested(final WarningDialogFragment2.ActionType actionType) {
        // Not used
    }

    private void onNameClicked(final View view) {
        presenter.openNameEditor();
    }

    @Override
    public void onCancel() {
        // Not used
    }

    @Override
    public boolean isScreenActive() {
        return super.isScreenActive();
    }

    @Override
    public void onEntityConfirmed(final WarningDialogFragment2.ActionType actionType,
                                  @Nullable final Long id
    ) {
        // GROUPS and GROUP_LAST_CONTACT both reload groups, GROUP_CONTACT opens the contact only
        // when an id is present, and every other type is ignored.
        switch (actionType) {
            case GROUPS:
            case GROUP_LAST_CONTACT:
                presenter.reloadGroups();
                break;
            case GROUP_CONTACT:
                // Open contact
                if (id != null) {
                    presenter.openContact(id);
                }
                break;
            default:
                // Not used
        }
    }

    /**
     * Called when MBN selected.
     *
     * @param number selected number.
     */
    @Override
    public void onMbnSelected(@NonNull PhoneNumber number) {
        // Both MBN dialog callbacks use presenter.onContactSelected, where a null value means the
        // MBN is unassigned.
        this.presenter.onContactSelected(number);
    }

    /**
     * Called when MBN set to Unassigned.
     */
    @Override
    public void onMbnUnassigned() {
        this.presenter.onContactSelected(null);
    }

}
