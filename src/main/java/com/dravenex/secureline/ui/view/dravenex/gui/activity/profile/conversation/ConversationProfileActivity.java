/*
 * Shows the details of one conversation and lets the user act on it. The conversation is picked by
 * a long id read from the launching intent. A presenter built in onCreate drives the screen by
 * calling the many view-interface methods below, and each of them sets a text, visibility, avatar,
 * toast, snackbar or dialog on the views of an inflated binding. Clicks, switch changes, dialog
 * confirmations and fragment results travel the other way and become presenter calls. Every
 * progress message shares the single progressDialog field and clears it through hideLoading before
 * showing a new one. The options popup likewise lives in popupMenu, which is dismissed on pause
 * and nulled when it closes.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.conversation;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import com.google.android.material.snackbar.Snackbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.display.AvatarType;
import app.ui.binding.ConversationProfileBinding;
import app.conversation.ConversationChannel;
import conversation.ConversationType;
import app.dialog.ContactOptionsDialog;
import app.dialog.ConversationChannelSelectorBottomDialog;
import app.dialog.ConversationDialogsAlt;
import app.dialog.EditGroupNameDialog;
import app.dialog.EntityActionDialog;
import app.dialog.RemoveNumberDialog;
import app.dialog.WarningDialogFragment2;
import app.phone.LocaleFormat;
import app.phone.StringExtKt;
import app.phone.ToastUtils;
import app.avatar.AvatarCache;
import app.conversation.language.LanguageSelectorDialog;
import app.chat.members.GroupMembersAdapter;
import app.chat.model.ContactBean;
import intents.IntentFactory;
import theme.ThemeColors;
import toast.Toaster;
import mime.CountryFlagLoader;
import mime.DialogUtils;
import mime.PhoneFormatter;
import mime.TimeFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Acts as the presenter's view and also as the listener for the members adapter, the rename
 * dialog, the confirmation dialog, the contact options dialog and the remove-number dialog. Those
 * callbacks arrive here and are forwarded to presenter methods.
 */
public class ConversationProfileActivity extends BaseActivity implements
        ConversationContract.ConversationView, GroupMembersAdapter.MembersListener,
        EditGroupNameDialog.NameListener, EntityActionDialog.ActionListener, ContactOptionsDialog.ContactOptionsListener,
        RemoveNumberDialog.RemoveNumberListener {

    /**
     * Intent extra holding the conversation id; getConversationId reads it with a default of -1,
     * which onCreate treats as an invalid or deleted conversation.
     */
    public static final String CONVERSATION_ID_EXTRA = "conversation_id_extra";

    /**
     * Request code given to the unblock dialog in showUserName; onConfirmed acts only when a
     * confirmation carries this same code.
     */
    public final int blockRequestCode = 1000;

    /**
     * Non-null only from showPopupMenu until the popup is dismissed, when resetPopup clears it.
     */
    @Nullable
    public PopupWindow popupMenu;

    /**
     * Assigned in onCreate with this activity as its view, then started there; onDestroy
     * null-checks it before destroying it.
     */
    public ConversationContract.ConversationPresenter presenter;

    /**
     * The one progress dialog on screen, or null when none is shown; every show-progress method
     * dismisses the old one through hideLoading before replacing it.
     */
    @Nullable
    public ProgressDialog progressDialog;

    /**
     * Created once by setupParticipantsList during onCreate; updateCount, updateOnlineState and
     * showParticipants use it without a null check, so they rely on onCreate having run.
     */
    public GroupMembersAdapter participantsAdapter;

    /**
     * Inflated in onCreate right after super.onCreate; every view method reads its widgets from
     * here.
     */
    @NonNull
    public ConversationProfileBinding binding;

    /**
     * Mapper used by openMemberSelection on pairs whose Boolean flag is false; it returns the id
     * held in first.
     */
    public static Long idOfUnflagged(Pair<Long, Boolean> pair) {
        return pair.first;
    }

    /**
     * Filter for openMemberSelection that keeps pairs whose flag is false; a null second would
     * throw on unboxing.
     */
    public static boolean lacksFlag(Pair<Long, Boolean> pair) {
        return !pair.second;
    }

    /**
     * Filter for openMemberSelection that keeps pairs whose flag is true.
     */
    public static boolean hasFlag(Pair<Long, Boolean> pair) {
        return pair.second;
    }

    /**
     * Mapper used by openMemberSelection on pairs whose flag is true; it returns the id held in
     * first.
     */
    public static Long idOfFlagged(Pair<Long, Boolean> pair) {
        return pair.first;
    }

    public static void onSnackbarActionClicked(View view) {
    }

    public static void onIgnoredClick(View view) {
    }

    /**
     * Serves as the popup's dismiss listener through the method reference in showPopupMenu, and is
     * also called directly by dismissPopupMenu.
     */
    public final void resetPopup() {
        popupMenu = null;
    }

    public final long getConversationId() {
        // Returns -1 when the extra is absent, for example when the activity is launched without
        // an id.
        return getIntent().getLongExtra(CONVERSATION_ID_EXTRA, -1);
    }

    /**
     * Closes the current popup without going through its dismiss callback, then clears the field
     * directly. The field is therefore null afterwards even if the popup existed but was not
     * showing.
     */
    private void dismissPopupMenu() {
        if ((this.popupMenu != null) && this.popupMenu.isShowing()) {
            // Detaching the listener first keeps dismiss from calling resetPopup a second time.
            this.popupMenu.setOnDismissListener(null);
            this.popupMenu.dismiss();
        }

        resetPopup();
    }

    /**
     * Builds the vertical list and its adapter only once. The adapter takes presenter.getId(), so
     * this must run after the presenter is created.
     */
    private void setupParticipantsList() {
        if (this.participantsAdapter == null) {
            LinearLayoutManagerSafe linearLayoutManager = new LinearLayoutManagerSafe(this, RecyclerView.VERTICAL, false, 0);
            this.binding.participantsList.setLayoutManager(linearLayoutManager);
            // The list starts empty; showParticipants fills it later through setItems.
            this.participantsAdapter = new GroupMembersAdapter(this, this, 0, this.presenter.getId(), new ArrayList<>());
            this.binding.participantsList.setAdapter(this.participantsAdapter);
        }
    }

    private void setupRefresh() {
        this.binding.swipeToRefresh.setColorSchemeResources(R.color.mainBlueColor);
        this.binding.swipeToRefresh.setOnRefreshListener(this::onRefreshRequested);
    }

    /**
     * Stops the pull-to-refresh spinner at once unless the presenter reports blocked. In that case
     * it keeps spinning until showNotifications clears it.
     */
    private void onRefreshRequested() {
        if (!presenter.isBlocked()) {
            binding.swipeToRefresh.setRefreshing(false);
        }
    }

    @Override
    public boolean isAvailable() {
        // Lets the presenter skip view updates once finish has been called.
        return !isFinishing();
    }

    @Override
    public void showCreatingChatProgress() {
        // Dismissing any earlier dialog first keeps only one progress dialog alive. The return
        // avoids opening a window on an activity that is already finishing. The same sequence
        // repeats in the other progress methods with a different message.
        hideLoading();
        if (isFinishing()) return;
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(R.string.createNewChatProgress));
        this.progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Safe to call when nothing is showing; the field is nulled in every case, so a dialog
        // dismissed elsewhere is not dismissed again.
        if ((this.progressDialog != null) && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        this.progressDialog = null;
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void clearScreen() {
        Toast.makeText(this, getString(R.string.unknownServerErrorErrMsg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showContent() {
        Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showHeaderNotice() {
        // Reloads the header avatar for the current conversation id.
        AvatarCache.getInstance().loadConversationAvatar(this.binding.header.avatarView, presenter.getConversationId(), true, null);
    }

    @Override
    public void updateHeader() {
        AvatarCache.getInstance().loadConversationAvatar(this.binding.header.avatarView, presenter.getConversationId(), true, null);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void showName(@NonNull String name) {
        // The given text goes through PhoneFormatter before it fills the number field.
        this.binding.mbnValue.setText(PhoneFormatter.format(name));
    }

    @Override
    public void showType(@NonNull ConversationType type, boolean isBroadcast) {
        // Picks the type label. Dispatch splits on isBroadcast, and any other type leaves the
        // previous label in place.
        switch (type) {
            case Group:
                this.binding.convTypeText.setText(R.string.groupConversation);
                break;

            case OneToOne:
                this.binding.convTypeText.setText(R.string.conversationProfileOneToOne);
                break;

            case Dispatch:
                if (isBroadcast) {
                    this.binding.convTypeText.setText(R.string.broadcastConversation);
                } else {
                    this.binding.convTypeText.setText(R.string.dispatchConversation);
                }
                break;

            case ConferenceGroup:
                // The conversation id is turned into its decimal text with + "". For id 42, the
                // conference label and "42" fill the brackets resource.
                this.binding.convTypeText.setText(getString(R.string.textAndBracketsWithText, getString(R.string.conference), presenter.getConversationId() + ""));
                break;

            default:
                break;
        }
    }

    @Override
    public void showTimestamp(long timestamp) {
        // The same timestamp is formatted with two TimeFormatter styles, and both strings fill the
        // created-date resource.
        this.binding.createdTimeText.setText(getString(R.string.conversationProfileCreatedDateTime,
                TimeFormatter.formatDateTime(this, timestamp, 5),
                TimeFormatter.formatDateTime(this, timestamp, 4)));
    }

    @Override
    public void showProgress() {
        this.binding.createdByText.setText(R.string.conversationProfileCreatedByYou);
    }

    @Override
    public void showStatus(@NonNull String iso) {
        // Sets the flag bitmap for the given country ISO code on the distribution number row.
        this.binding.distroMbnFlag.setImageBitmap(CountryFlagLoader.load(this, iso));
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override
    public void showConfirm() {
        this.binding.mbnContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotifications() {
        this.binding.swipeToRefresh.setRefreshing(false);
    }

    @Override
    public void hideNotifications() {
        hideLoading();
        if (isFinishing()) return;
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        // Same single-dialog sequence as showCreatingChatProgress, with the capabilities message.
        this.progressDialog.setMessage(getString(R.string.gettingMbnCapabilitiesProgress));
        this.progressDialog.show();
    }

    @Override
    public void showSearch() {
        // INVISIBLE keeps the flag's space in the layout, whereas showEmpty uses GONE for the
        // other flag.
        this.binding.mbnValue.setText(getString(R.string.messagingMbnNotAssigned));
        this.binding.mbnFlag.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMedia(@NonNull List<ConversationChannel> channels) {
        // The channels are copied into a new ArrayList before being handed to the dialog. A result
        // posted under the channel request key is handled by onChannelSelected.
        ArrayList<ConversationChannel> backgrounds = new ArrayList<>(channels);
        ConversationChannelSelectorBottomDialog channelSelectionDialog =
                ConversationChannelSelectorBottomDialog.Companion.newInstance(backgrounds);
        DialogUtils.showDialog(this, "ConversationChannelSelectorBottomDialog", channelSelectionDialog);
    }

    @Override
    public void showMuteState(boolean success, String name) {
        // On success a fixed unblocked message is shown. Otherwise the supplied text itself is
        // shown, with the extra true argument passed to Toaster.
        if (success) {
            Toaster.show(R.string.phoneNumberIsUnblocked, Toast.LENGTH_SHORT);
        } else {
            Toaster.show(name, Toast.LENGTH_SHORT, true);
        }
    }

    @Override
    public void showNote(@NonNull String note) {
        this.binding.distroMbnValue.setText(PhoneFormatter.format(note));
    }

    @Override
    public void showEmpty() {
        // Shows the not-assigned text and removes the flag from the layout entirely.
        this.binding.distroMbnValue.setText(getString(R.string.messagingMbnNotAssigned));
        this.binding.distroMbnFlag.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        hideLoading();
        if (isFinishing()) return;
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        // Same single-dialog sequence, with the changing-channel message.
        this.progressDialog.setMessage(getString(R.string.changingChannelProgress));
        this.progressDialog.show();
    }

    @Override
    public void showRetry() {
        hideLoading();
        if (isFinishing()) return;
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        // Same single-dialog sequence, with the chat-status message.
        this.progressDialog.setMessage(getString(R.string.updateChatStatusProgress));
        this.progressDialog.show();
    }

    @Override
    public void showChangingLanguageProgress() {
        hideLoading();
        if (isFinishing()) return;
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        // Same single-dialog sequence, with the changing-language message.
        this.progressDialog.setMessage(getString(R.string.changingConversationLanguageProgress));
        this.progressDialog.show();
    }

    @Override
    public void showProfile() {
        // Asks to delete the conversation. Confirming arrives in onEntityConfirmed as
        // DELETE_CONVERSATION, which calls presenter.deleteConversation.
        EntityActionDialog entityActionDialog =
                EntityActionDialog.newInstanceWithoutEntity(WarningDialogFragment2.ActionType.DELETE_CONVERSATION,
                        false);
        DialogUtils.showDialog(this, EntityActionDialog.TAG, entityActionDialog);
    }

    @Override
    public void onDeleted() {
        this.binding.deleteConvBtn.setVisibility(View.GONE);
    }

    @Override
    public void showDeleteDialog() {
        this.binding.leaveConvBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLeave() {
        this.binding.updateParticipantsContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLeaveDialog() {
        this.binding.leaveConvBtn.setVisibility(View.GONE);
    }

    @Override
    public void showShare() {
        this.binding.updatingParticipantsListContainer.setVisibility(View.GONE);
    }

    @Override
    public void showReport() {
        this.binding.deleteConvBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        this.binding.distroMbnContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showState(int count) {
        // Shows the shared-files count as plain decimal text.
        this.binding.sharedFilesCount.setText(String.valueOf(count));
    }

    @Override
    public void showAvatar(@Nullable ConversationChannel channel, boolean isSecure, @Nullable String contactCountryISO) {
        // The language row appears only for a non-secure WhatsApp conversation; a null channel
        // also hides it.
        if (isSecure || channel != ConversationChannel.Whatsapp) {
            this.binding.languageContainer.setVisibility(View.GONE);
        } else {
            this.binding.languageContainer.setVisibility(View.VISIBLE);
            // A null or empty ISO shows the not-specified text. Otherwise the ISO is formatted as
            // a full locale name.
            String countryName = (contactCountryISO == null || contactCountryISO.isEmpty()) ? getString(R.string.not_specified) : StringExtKt.formatLocale(contactCountryISO, LocaleFormat.FULL_NAME, false, false);
            // Falls back to the unknown text when formatting yields an empty name.
            if(countryName.isEmpty()) {
                countryName = getString(R.string.unknown);
            }

            this.binding.languageValue.setText(countryName);
            // Tapping the row opens the language picker, whose result comes back through
            // onLanguageSelected.
            this.binding.languageContainer.setOnClickListener(this::onLanguageRowClicked);
        }
    }

    @Override
    public void notifyChanged() {
        this.binding.updatingParticipantsListContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideExport() {
        this.binding.closeOpenConvBtn.setVisibility(View.GONE);
    }

    @Override
    public void openCurrentContactDialog() {
        // Confirming this dialog arrives in onEntityConfirmed as LEAVE_CONVERSATION and calls
        // presenter.clearConversation.
        EntityActionDialog leaveConversationDialog =
                EntityActionDialog.newInstanceWithoutEntity(WarningDialogFragment2.ActionType.LEAVE_CONVERSATION,
                        false);
        DialogUtils.showDialog(this, EntityActionDialog.TAG, leaveConversationDialog);
    }

    @Override
    public void showContactActionDialog(long id) {
        // The participant id travels with the dialog, and onEntityConfirmed removes that
        // participant when CONVERSATION_CONTACT is confirmed with a non-null id.
        EntityActionDialog contactActionDialog =
                EntityActionDialog.newInstance(WarningDialogFragment2.ActionType.CONVERSATION_CONTACT,
                        id, false);
        DialogUtils.showDialog(this, EntityActionDialog.TAG, contactActionDialog);
    }

    @Override
    public void onMessageContact(@Nullable Long id, long contactId, long mbn) {
        // Ignores id and forwards contactId and mbn to presenter.updateRange.
        presenter.updateRange(contactId, mbn);
    }

    @Override
    public void onDeleteContact(@Nullable Long id, long contactId, long mbn) {
        // Only the id is used here; a null id does nothing.
        if (id != null) {
            presenter.addParticipant(id);
        }
    }

    @Override
    public void hideMenu() {
        AvatarCache.getInstance().loadConversationAvatar(this.binding.header.avatarView, presenter.getConversationId(), true, null);
    }

    @Override
    public void showMenu() {
        // Unlike the other avatar methods, this one loads the conference avatar for the
        // conversation id.
        AvatarCache.getInstance().loadConferenceAvatar(this.binding.header.avatarView, presenter.getConversationId(), true, null);
    }

    @Override
    public void showCall() {
        AvatarCache.getInstance().loadConversationAvatar(this.binding.header.avatarView, presenter.getConversationId(), true, null);
    }

    @Override
    public void hideCall() {
        this.binding.blockUnblockButton.setVisibility(View.GONE);
    }

    @Override
    public void showPinned(boolean isPinned) {
        // Makes the button visible and picks its label: true shows the unblock text, false the
        // block text.
        this.binding.blockUnblockButton.setVisibility(View.VISIBLE);
        this.binding.blockUnblockButton.setText(isPinned ? R.string.unBlockNumber : R.string.blockNumber);
    }

    @Override
    public void setName(@NonNull String title) {
        this.binding.header.titleText.setText(title);
        // Reads back the text just set so screen readers announce the conversation label followed
        // by the title.
        this.binding.header.titleText.setContentDescription(getString(R.string.conversation)+" "+this.binding.header.titleText.getText());
    }

    @Override
    public void showParticipantNames(@Nullable String firstName, @Nullable String secondName) {
        // Each null or empty name becomes the unknown text. For example, (empty, "B") yields the
        // user-and-user resource filled with the unknown text and "B".
        String first = firstName == null || firstName.isEmpty() ? getString(R.string.unknown) : firstName;
        String second = secondName == null || secondName.isEmpty() ? getString(R.string.unknown) : secondName;
        this.binding.header.titleText.setText(getString(R.string.conversationProfileUserAndUser, first, second));
        this.binding.header.titleText.setContentDescription(getString(R.string.conversation)+" "+this.binding.header.titleText.getText());
    }

    @Override
    public void showConversation(boolean isSecure,
                                 boolean isVerified,
                                 boolean isEditable,
                                 @NonNull ConversationType conversationType,
                                 @NonNull ConversationChannel channel) {
        // Secure conversations get the blue look, with the icon and header tinted by the theme's
        // colorPrimary and mainBlueColor as the fallback. The status text is then chosen by type,
        // and control falls through to hide the channel row.
        if (isSecure) {
            this.binding.header.avatarBackground.setBackground(getDrawable(R.drawable.ct_blue_round0));
            this.binding.secureStatusIcon.setImageDrawable(getDrawable(R.drawable.lock_icon_blue));
            this.binding.secureStatusIcon.setColorFilter(ThemeColors.resolveColor(this, android.R.attr.colorPrimary,
                    getColor(R.color.mainBlueColor)));
            this.binding.secureStatusHeader.setText(R.string.profSecureTitle);
            this.binding.secureStatusHeader.setTextColor(ThemeColors.resolveColor(this, android.R.attr.colorPrimary,
                    getColor(R.color.mainBlueColor)));

            switch (conversationType) {
                case OneToOne:
                    this.binding.secureStatusText.setText(R.string.profileStatusSecureOneToOne);
                    break;

                case Group:
                case Dispatch:
                case ConferenceGroup:
                    this.binding.secureStatusText.setText(R.string.profileStatusSecureGroupDispatch);
                    break;

                default:
                    break;
            }
        } else {
            this.binding.header.avatarBackground.setBackground(getDrawable(R.drawable.ct_green_round0));
            // Defaults for channels matched by neither case: an empty name, the SMS drawable and
            // no tint.
            String channelName = "";
            // Holds a resolved color value from getColor, not a resource id; null means the icon
            // gets no tint.
            Integer colorFilterRes = null;
            int drawableRes = R.drawable.outline_sms_24;
            switch (channel) {
                // SL2 and SMS share the SMS label and a gray tint on the default drawable.
                case SL2,SMS -> {
                    channelName = getString(R.string.sms_mms);
                    colorFilterRes = getColor(R.color.mainGrayColor);
                }

                // WhatsApp uses its colored drawable and leaves colorFilterRes null, so its colors
                // are not tinted over.
                case Whatsapp -> {
                    channelName = getString(R.string.whatsapp);
                    drawableRes = R.drawable.ic_whatsapp_icon_color;
                }
            }

            // The filter is cleared explicitly because an ImageView keeps a filter from an earlier
            // call, for example gray left over from SMS.
            if(colorFilterRes == null) {
                this.binding.secureStatusIcon.clearColorFilter();
            } else {
                this.binding.secureStatusIcon.setColorFilter(colorFilterRes);
            }
            this.binding.secureStatusIcon.setImageDrawable(getDrawable(drawableRes));
            this.binding.secureStatusHeader.setText(channelName);

            this.binding.secureStatusHeader.setTextColor(getColor(R.color.mainGreenColor));
            this.binding.secureStatusText.setText(R.string.profileStatusStandard);

            if(colorFilterRes == null) {
                this.binding.channelIcon.clearColorFilter();
            } else {
                this.binding.channelIcon.setColorFilter(colorFilterRes);
            }
            this.binding.channelIcon.setImageDrawable(getDrawable(drawableRes));
            this.binding.channelValue.setText(channelName);

            // Only non-secure one-to-one conversations show the channel row and make it open
            // presenter.leave through onCloseRowClicked.
            if (conversationType == ConversationType.OneToOne) {
                this.binding.channelContainer.setVisibility(View.VISIBLE);
                if (conversationType == ConversationType.OneToOne) {
                    this.binding.channelContainer.setOnClickListener(this::onCloseRowClicked);
                } else {
                    this.binding.channelContainer.setOnClickListener(null);
                }
                // Returning skips the hiding below; every other path hides the row and drops its
                // click listener.
                return;
            }
        }
        this.binding.channelContainer.setVisibility(View.GONE);
        this.binding.channelContainer.setOnClickListener(null);
    }

    @Override
    public void showFavorite(boolean isFavorite) {
        // The listener is detached while the state is set, so this programmatic change does not
        // reach onSecureSwitchChanged and presenter.setMuted; it is reattached afterwards.
        this.binding.notificationToggle.setOnCheckedChangeListener(null);
        this.binding.notificationToggle.setChecked(isFavorite);
        this.binding.notificationToggle.setOnCheckedChangeListener(this::onSecureSwitchChanged);
    }

    @Override
    public void showBackground(@Nullable ConversationChannel channel) {
        String channelName;
        // A null channel, or one not listed, inserts an empty name into the snackbar text.
        if(channel != null) {
            switch (channel) {
                case Whatsapp -> channelName = getString(R.string.whatsapp);
                case SL2, SMS -> channelName = getString(R.string.sms_mms);
                default -> channelName = "";
            }
        } else {
            channelName = "";
        }

        Snackbar sc = Snackbar.make(this.binding.header.container,
                getString(R.string.channelWasSetToParameter, channelName),
                Snackbar.LENGTH_SHORT);
        // The action's handler does nothing; setting an action adds the OK button to the snackbar.
        sc.setAction(getString(R.string.ok), (view1) -> {

        });
        sc.setActionTextColor(getColor(R.color.mainBlueColor));
        sc.show();
    }

    @Override
    public void showCount(int count) {
        this.binding.adminsCount.setText(String.valueOf(count));
    }

    @Override
    public void showShared() {
        this.binding.addAdminsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideShared() {
        this.binding.addAdminsContainer.setVisibility(View.GONE);
    }

    @Override
    public void showInvite() {
        this.binding.updateParticipantsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeUser(long timestamp) {
        // Writes the timestamp, formatted as a time, into the header time field.
        this.binding.header.timeText.setText(TimeFormatter.formatTime(timestamp));
    }

    @Override
    public void onIgnored() {
        Toast.makeText(this, R.string.mbnDoesNotHaveChannels,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateMember(long participantId, boolean promote) {
        // With promote true the participant id goes in the first id slot and -1 in the second;
        // with promote false the two are swapped.
        if (promote) {
            AvatarCache.getInstance().loadAvatar(this.binding.header.avatarView, participantId, -1L, true, AvatarType.USER_PROFILE);
        } else {
            AvatarCache.getInstance().loadAvatar(this.binding.header.avatarView, -1L, participantId, true, AvatarType.USER_PROFILE);
        }
    }

    @Override
    public void showUserAlias(long mbn, @NonNull String name) {
        DialogUtils.showDialog(this,
                ConversationDialogsAlt.TAG,
                ConversationDialogsAlt.newInstance(mbn, name));
    }

    @Override
    public void updateCount(long participantId, int unreadCount) {
        // Relies on the adapter built in onCreate; the adapter updates the unread count for that
        // participant.
        this.participantsAdapter.setUnreadCount(participantId, unreadCount);
    }

    @Override
    public void updateOnlineState(long id, boolean isOnline) {
        this.participantsAdapter.setOnline(id, isOnline);
    }

    @Override
    public void showMbnNotFound() {
        Toast.makeText(this, R.string.mbnNotFound, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLeftGroup() {
        Toast.makeText(this, getString(R.string.memberDoesNotBelongToThisOrgUnit),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUnread(int unreadMessage) {
        this.binding.participantsCount.setText(String.valueOf(unreadMessage));
    }

    @Override
    public void showOffline(long mbn) {
        // Opens the conversation screen for the given number with the flags true, false and 0.
        startActivity(IntentFactory.createConversationIntent(this, mbn, true, false, 0));
    }

    @Override
    public void showUserName(long id, String name) {
        // Builds the unblock confirmation for the given number id. The formatted name appears in
        // the message, and blockRequestCode lets onConfirmed recognise the answer.
        Bundle mBundle = new Bundle();
        // This key must match the one read in onConfirmed, which unblocks the number stored
        // under it.
        mBundle.putLong("BLOCK_PHONE_NUMBER_ID_EXTRA", id);
        RemoveNumberDialog.RemoveNumberDialogArgs args = new RemoveNumberDialog.RemoveNumberDialogArgs();
        args.message = getString(R.string.doYouWantToUnBlockPhoneNumber, PhoneFormatter.format(name));
        args.requestCode = blockRequestCode;
        DialogUtils.showDialog(this,
                RemoveNumberDialog.TAG,
                RemoveNumberDialog.Companion.create(args, mBundle));
    }

    @Override
    public void onParticipantClicked(ContactBean participant) {
        // Participants marked external standard only get an explanatory dialog, and no profile is
        // opened.
        if (participant.isExternalStandard()) {
            BaseActivity.showMessageDialog(getString(R.string.conversationForeignStandardContactAction),
                    ConversationProfileActivity.this);
            return;
        }
        // A member id of -1 means there is no contact, so the standard id is used instead. For
        // example, member -1 and standard 7 open the profile for 7 with hasContact false.
        boolean hasContact = participant.getMemberId() != -1;
        long mbn = hasContact ? participant.getMemberId() : participant.getStandardId();

        startActivity(IntentFactory.createContactProfileIntent(this,
                this.presenter.getId(), mbn, hasContact));
    }

    @Override
    public void openContactDialog(ContactBean participant) {
        // The participant's member id is passed to the dialog twice, and the standard id goes in
        // the third slot.
        long mbn01 = participant.getMemberId();
        long mbn02 = presenter.getId();
        String name = participant.getName();
        long mbn = participant.getStandardId();

        // Nothing is shown when the tapped participant's member id equals the presenter's id.
        if (mbn01 != mbn02) {
            if (!participant.isExternalStandard()) {
                // For non-external participants the fourth argument is false, and the fifth says
                // whether the presenter counts the member as a participant.
                ContactOptionsDialog contactOptionsDialog = ContactOptionsDialog.newInstance(mbn01, mbn01, mbn, false,
                        presenter.isParticipant(mbn01));

                DialogUtils.showDialog(this,
                        ContactOptionsDialog.LOG_TAG,
                        contactOptionsDialog);
            } else if (presenter.canInvite() && (!presenter.isEditable() || presenter.isPinned())) {
                ContactOptionsDialog contactOptionsDialog = ContactOptionsDialog.newInstance(mbn01, mbn01, mbn, true,
                        !presenter.isEditable() || presenter.isPinned());

                DialogUtils.showDialog(this,
                        ContactOptionsDialog.LOG_TAG,
                        contactOptionsDialog);
            }
        }
    }

    @Override
    public void onBlocked() {
        this.binding.participantsCount.setVisibility(View.GONE);
    }

    @Override
    public void onCopied(@NonNull String alias, @NonNull String mbn) {
        this.binding.createdByText.setText(getString(R.string.conversationProfileCreatedBy, alias, mbn));
    }

    @Override
    public void showUserIso(@NonNull String iso) {
        this.binding.mbnFlag.setImageBitmap(CountryFlagLoader.load(this, iso));
    }

    @Override
    public void onDismissRequested(WarningDialogFragment2.ActionType actionType) {

    }

    @Override
    public void onEntityConfirmed(WarningDialogFragment2.ActionType actionType, @Nullable Long id) {
        // Maps each confirmed action to a presenter call. CONVERSATION_CONTACT needs a non-null
        // id, and other types are ignored.
        switch (actionType) {
            case LEAVE_CONVERSATION:
                this.presenter.clearConversation();
                return;
            case DELETE_CONVERSATION:
                this.presenter.deleteConversation();
                return;
            case CLOSE_CONVERSATION:
                this.presenter.refresh();
                return;
            case OPEN_CONVERSATION:
                this.presenter.onStart();
                return;
            case CONVERSATION_CONTACT:
                if (id != null) {
                    this.presenter.removeParticipant(id);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showSaved() {
        Toast.makeText(this, R.string.conversationIsClosed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showParticipants(@NonNull ArrayList<ContactBean> val) {
        // More than 50 entries fix the list at 200dp and enable nested scrolling, so the list
        // scrolls inside the outer scroll view. At 2.0 density that is 400 pixels. With 50 or
        // fewer entries the list wraps its content and the outer view does all scrolling.
        if (val.size() > 50) {
            ViewGroup.LayoutParams params = this.binding.participantsList.getLayoutParams();
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                    getResources().getDisplayMetrics());
            this.binding.participantsList.setLayoutParams(params);
            this.binding.participantsList.requestLayout();
            this.binding.participantsList.setNestedScrollingEnabled(true);
        } else {
            ViewGroup.LayoutParams params = this.binding.participantsList.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.binding.participantsList.setLayoutParams(params);
            this.binding.participantsList.requestLayout();
            this.binding.participantsList.setNestedScrollingEnabled(false);
        }
        // Items are set after the size change so the adapter fills a list that already has its
        // final height.
        this.participantsAdapter.setItems(val);
    }

    @Override
    public void showMuted(boolean isMuted) {
        this.binding.closeOpenConvBtn.setVisibility(View.VISIBLE);
        // True shows the close-conversation label and false the open label.
        this.binding.closeOpenConvBtn.setText(isMuted ? R.string.closeConversation :
                R.string.openConversation);
    }

    @Override
    public void showExport() {
        // Confirming arrives in onEntityConfirmed as CLOSE_CONVERSATION and calls
        // presenter.refresh.
        EntityActionDialog entityActionDialog =
                EntityActionDialog.newInstanceWithoutEntity(WarningDialogFragment2.ActionType.CLOSE_CONVERSATION,
                        false);
        DialogUtils.showDialog(this, EntityActionDialog.TAG, entityActionDialog);
    }

    @Override
    public void showVisible() {
        this.binding.header.optionsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReconnect() {
        // Confirming arrives in onEntityConfirmed as OPEN_CONVERSATION and calls
        // presenter.onStart.
        EntityActionDialog entityActionDialog =
                EntityActionDialog.newInstanceWithoutEntity(WarningDialogFragment2.ActionType.OPEN_CONVERSATION,
                        false);
        DialogUtils.showDialog(this, EntityActionDialog.TAG, entityActionDialog);
    }

    @Override
    public void hideReconnect() {

    }

    @Override
    public void renameConversation(@NonNull String description) {
        // Rename dialog callback; the entered text becomes the presenter's title.
        presenter.setTitle(description);
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onConfirmed(int requestCode, @Nullable Bundle data) {
        // Ignores other request codes, null data and a missing key, which reads back as the -1
        // default.
        if (requestCode == blockRequestCode) {
            if (data != null) {
                long mbn = data.getLong("BLOCK_PHONE_NUMBER_ID_EXTRA", -1);

                if (mbn != -1) {
                    presenter.removeMessage(mbn);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is configured before super.onCreate so BaseActivity sees the setting during
        // creation.
        setEdgeToEdge(false);
        super.onCreate(savedInstanceState);

        this.binding = ConversationProfileBinding.inflate(getLayoutInflater(), null, false);
        setContentView(this.binding.getRoot());
        // Listeners are bound as soon as the binding exists, before the presenter can call any
        // view method.
        bindClickListeners();

        long conversationId = getConversationId();
        this.presenter = new ConversationPresenter(this, new ConversationPresenterImpl(), conversationId);
        // The presenter is created and started before setupHeader and setupParticipantsList,
        // because both read presenter.getId().
        this.presenter.start();

        setupHeader(this.presenter.getId(), this.binding.header.avatarView);
        setupStatusBar();
        ToastUtils.applyWindowInsets(this.binding.header.headerLayout, false, true, false, false, false);
        attachScrollView(this.binding.nestedScrollView, false);
        setupParticipantsList();

        // The -1 check comes after the presenter has started, so an invalid id still builds the
        // list before finishing. The toast uses the application context because this activity is
        // about to finish.
        if (conversationId == -1) {
            Toast.makeText(CTAppExtension.getAppContext(), R.string.invalidOrDeletedConversation,
                    Toast.LENGTH_LONG).show();

            finish();
            return;
        }

        // True only on first creation; after recreation, such as rotation, the saved state is
        // non-null and false is passed.
        this.presenter.setNotifications(savedInstanceState == null);
        setupRefresh();

        this.binding.header.optionsButton.setContentDescription(getString(R.string.conversationOptions));

        // Runs last, so an early finish for an invalid id registers no result listeners.
        registerResultListeners();
    }

    /** The header shows the plain avatar until the conversation's details say whose it is. */
    private void setupHeader(long memberId, ImageView avatarView) {
        AvatarCache.getInstance().loadDefaultAvatar(avatarView, true);
    }

    private void registerResultListeners() {
        // Binding the listener to this activity's lifecycle means FragmentManager delivers results
        // only while the activity is started and drops the listener once it is destroyed.
        getSupportFragmentManager().setFragmentResultListener(
                "SELECTED_CONVERSATION_CHANNEL_REQUEST_KEY",
                this,
                this::onChannelSelected
        );
        getSupportFragmentManager().setFragmentResultListener(
                "SELECTED_LANGUAGE_REQUEST_KEY",
                this,
                this::onLanguageSelected
        );
    }

    @Override
    public void onDestroy() {
        // The null checks let teardown run even if creation stopped before these fields were set.
        if (this.presenter != null) {
            this.presenter.destroy();
        }

        if (this.participantsAdapter != null) {
            this.participantsAdapter.release();
        }

        // Dismissing the progress dialog here keeps its window from outliving the activity.
        hideLoading();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing on pause stops the popup from staying attached while the activity is not in
        // front.
        dismissPopupMenu();
    }

    private void bindClickListeners() {
        this.binding.header.optionsButton.setOnClickListener(this::showPopupMenu);
        this.binding.header.backButton.setOnClickListener(this::onBackClicked);
        this.binding.sharedFilesContainer.setOnClickListener(v -> openContactCard());
        this.binding.addAdminsContainer.setOnClickListener(v -> openChatDetails());
        this.binding.updateParticipantsContainer.setOnClickListener(v -> openMemberSelection());
        this.binding.closeOpenConvBtn.setOnClickListener(this::onClearHistoryClicked);
        this.binding.leaveConvBtn.setOnClickListener(this::onLeaveClicked);
        this.binding.deleteConvBtn.setOnClickListener(v -> showProfile());
        this.binding.blockUnblockButton.setOnClickListener(v -> onArchiveClicked(v));
        // showFavorite later detaches and reattaches this same listener around programmatic
        // changes.
        this.binding.notificationToggle.setOnCheckedChangeListener(this::onSecureSwitchChanged);
    }

    private void onBackClicked(View view) {
        finishView();
    }

    public final void onEditSubject(View view) {
        onEditSubjectClicked();
        // The popup exists because this handler is wired only to its item. Dismissing it fires
        // resetPopup through the dismiss listener.
        this.popupMenu.dismiss();
    }

    private void onEditSubjectClicked() {
        // A non-editable conversation only gets the closed-conversation toast. Otherwise the
        // rename dialog opens with the current title, and its result arrives in
        // renameConversation.
        if (!this.presenter.isEditable()) {
            showSaved();
        } else {
            EditGroupNameDialog changeNameDialog =
                    EditGroupNameDialog.newInstance(this.presenter.getTitle(), getString(R.string.editChatSubject));
            DialogUtils.showDialog(this, EditGroupNameDialog.TAG, changeNameDialog);
        }
    }

    public final void onSecureSwitchChanged(View view, boolean checked) {
        // Forwards the switch state to presenter.setMuted; showFavorite suppresses this call for
        // programmatic changes.
        this.presenter.setMuted(checked);
    }

    private void onClearHistoryClicked(View view) {
        this.presenter.openDetails();
    }

    public final void onLeaveClicked(View view) {
        this.presenter.showOptions();
    }

    public final void onArchiveClicked(View view) {
        this.presenter.reload();
    }

    public final void onDeleteClicked(View view) {
        showProfile();
    }

    public final void openContactCard() {
        startActivity(IntentFactory.createSharedFilesIntent(this, this.presenter.getConversationId()));
    }

    public final void openChatDetails() {
        // While the presenter reports isFavorite, a please-wait toast is shown instead of opening
        // the next screen.
        if (this.presenter.isFavorite()) {
            Toast.makeText(ConversationProfileActivity.this, R.string.pleaseWaitUntilMembersAreSyncing,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        startActivity(IntentFactory.createAddAdminsIntent(this, this.presenter.getId(), this.presenter.getConversationId()));
    }

    public final void onChatDetailsClicked(View view) {
        openChatDetails();
    }

    private void openMemberSelection() {
        // Same wait gate as openChatDetails.
        if (this.presenter.isFavorite()) {
            Toast.makeText(ConversationProfileActivity.this, R.string.pleaseWaitUntilMembersAreSyncing,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (!this.presenter.isAdmin()) {
            // When presenter.isAdmin is false, the plural message uses getUnreadCount both to pick
            // the plural form and as its format argument.
            Toast.makeText(ConversationProfileActivity.this,
                    getResources().getQuantityString(R.plurals.standardParticipantsCountExceedsMaxValue,
                            this.presenter.getUnreadCount(), this.presenter.getUnreadCount()),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Collection<Pair<Long, Boolean>> participants = this.presenter.getParticipants();
        // Splits participants by the pair flag. For pairs (1,true), (2,false) and (3,true),
        // groupParticipants becomes [1, 3] and groupParticipantIds becomes [2]. The intent
        // receives the unflagged list before the flagged one.
        List<Long> groupParticipants = participants.stream()
                .filter(ConversationProfileActivity::hasFlag)
                .map(ConversationProfileActivity::idOfFlagged)
                .collect(Collectors.toList());
        List<Long> groupParticipantIds = participants.stream()
                .filter(ConversationProfileActivity::lacksFlag)
                .map(ConversationProfileActivity::idOfUnflagged)
                .collect(Collectors.toList());

        boolean supportsGid = this.presenter.isPinned();
        startActivity(IntentFactory.createMemberSelectionIntent(
                ConversationProfileActivity.this,
                this.presenter.getConversationId(),
                supportsGid,
                groupParticipantIds,
                groupParticipants
        ));
    }

    public final void onMemberSelectionClicked(View view) {
        openMemberSelection();
    }

    public final void onContactClicked(View view) {
        openContactCard();
    }

    private void showPopupMenu(View view) {
        View layout = getLayoutInflater().inflate(R.layout.profile_conversation_popup_menu, null);
        // The old popup is dismissed and the field nulled before the new one replaces it.
        dismissPopupMenu();

        this.popupMenu = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        this.popupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupMenu.setOutsideTouchable(true);
        this.popupMenu.setElevation(20);

        this.popupMenu.setOnDismissListener(this::resetPopup);
        // Only the edit-subject item is wired; it leads to onEditSubject.
        layout.findViewById(R.id.edit_chat_subject).setOnClickListener(this::onEditSubject);
        this.popupMenu.showAsDropDown(view);
    }

    public final void onChannelSelected(String key, Bundle data) {
        ConversationChannel channel = ConversationChannelSelectorBottomDialog.Companion.getSelectedChannel(data);
        // A null channel from the result bundle is ignored.
        if(channel != null) {
            this.presenter.setBackground(channel);
        }
    }

    public final void onLanguageRowClicked(View view) {
        // The picker receives the presenter id and display name, and its result is handled by
        // onLanguageSelected.
        DialogUtils.showDialog(this, "ConversationLanguageSelectorBottomDialog",
                LanguageSelectorDialog.Companion.newInstance(this.presenter.getId(), this.presenter.getDisplayName()));
    }

    public final void onLanguageSelected(String key, Bundle data) {
        String iso = LanguageSelectorDialog.Companion.readSelectedResult(data);
        // A null ISO from the result bundle is ignored; otherwise it is passed to
        // presenter.setSubtitle.
        if(iso != null) {
            this.presenter.setSubtitle(iso);
        }
    }

    public final void onCloseRowClicked(View v) {
        // Reached from the channel row, which showConversation wires only for non-secure
        // one-to-one conversations.
        this.presenter.leave();
    }

}
