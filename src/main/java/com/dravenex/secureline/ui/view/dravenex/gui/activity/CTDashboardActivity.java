/*
 * Drives the home dashboard screen for the member whose id AppPreferences.getLegacyLong returns.
 * onCreate inflates the layout, wires click and long-click handlers, loads profile, avatar, group
 * and phone state, registers for bus events and starts sync and voice. Count queries for the call
 * badge and the indicator run on BackgroundExecutor and post their results back to the UI thread.
 * Bus events reach onUiEvent, which hands each payload through handleEvent to a handler that first
 * checks isFinishing. Handlers either update the affected views at once or set needsRefresh so
 * that onResume does the work later.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity;

import account.AccountData;
import profile.ContactProfile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.annotation.UiThread;

import executor.BackgroundExecutor;

import app.contacts.CallLogRepository;
import app.contacts.ContactDataFacade;
import app.contacts.ContactRepository;
import app.contacts.MessageRepository;

import app.call.ContactSyncHandler;

import app.conversation.ConversationListResponse;

import app.device.DeviceInfo;

import app.dialog.RemoveNumberDialog;
import app.dialog.WarningDialogFragment;

import app.brilemex.FeatureOverviewManager;
import app.brilemex.UiEventBus;
import app.brilemex.UiEventListener;

import app.gateway.CallFacade;
import app.gateway.LogHelper;
import app.gateway.PermissionManager;

import app.group2.GroupListResponse;

import app.avatar.AvatarCache;

import intents.IntentFactory;

import app.log.Logger3;

import app.display.AvatarType;

import app.model.ApiResponse;
import app.model.AuthenticatedDomain;
import app.model.MemberPresence;

import util.AppPreferences;

import app.presence.PresenceState;

import app.request.ChangePresenceStatusRequest;

import app.session.MemberSwitchedEvent;

import app.sync.SyncManager;

import app.tasks.MemberService;

import app.toast.ToastHelper;

import app.ui.binding.DashboardBinding;
import app.ui.binding.DashboardPopupBinding;

import com.dravenex.secureline.ui.view.dravenex.component.BadgedImageView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.main.MainBaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import dashboard.listeners.CallsBadgeLongClickListener;
import dashboard.listeners.CallsIconLongClickListener;
import dashboard.listeners.ContactsBadgeLongClickListener;
import dashboard.listeners.ContactsIconLongClickListener;
import dashboard.listeners.DashboardCallback;
import dashboard.listeners.FavoritesBadgeLongClickListener;
import dashboard.listeners.FavoritesIconLongClickListener;
import dashboard.listeners.GroupsCardLongClickListener;
import dashboard.listeners.GroupsEnabledCardLongClickListener;
import dashboard.listeners.GroupsEnabledIconLongClickListener;
import dashboard.listeners.GroupsIconLongClickListener;
import dashboard.listeners.PhoneEnabledCallsBadgeLongClickListener;
import dashboard.listeners.PhoneEnabledCallsIconLongClickListener;
import dashboard.listeners.VoiceReadyCallsBadgeLongClickListener;
import dashboard.listeners.VoiceReadyCallsIconLongClickListener;

import dashboard.popups.CallPopupDialog;
import dashboard.popups.ContactPopupDialog;
import dashboard.popups.GroupPopupDialog;
import dashboard.popups.MessagePopupDialog;

import kotlin.Unit;

import mime.AppThemeUtils;
import mime.ConversationNavigator;
import mime.DialogUtils;
import app.contacts.ConversationGateway;
import mime.TimeFormatter;

import response.PhotoResponse;

import java.util.List;

/**
 * Implements UiEventListener so that UiEventBus can deliver the named events from registerEvents
 * to onUiEvent. The binding and popup fields belong to this instance and last only as long as it
 * does.
 */
public class CTDashboardActivity extends MainBaseActivity implements UiEventListener {

    /**
     * Also serves as the screen name that onStart passes to logScreen.
     */
    public static final String TAG = "CTDashboardActivity";

    /**
     * Assigned only inside the isSessionValid branch of onCreate. Every view access in this class,
     * including getFooterView and getContentView, goes through it.
     */
    @NonNull
    public DashboardBinding binding;


    public boolean pendingFlag;
    public boolean loadingFlag;
    /**
     * These codes must match the codes passed when permissions are requested, because
     * onRequestPermissionsResult branches on them.
     */
    public static final int CONTACTS_PERMISSION_REQUEST = 10001;
    public static final int NOTIFICATION_PERMISSION_REQUEST = 10002;
    public static final int BLUETOOTH_PERMISSION_REQUEST = 10003;
    /**
     * Copied from the profile in applyProfile. applyPresenceStatus reads it only for the
     * LastSeenAt state, so it has to be stored before that call.
     */
    public long lastSeenTime;
    /**
     * The action popup that showActionPopup created, or null. dismissPopup clears it, and onPause
     * calls dismissPopup, so the window is taken down whenever the activity leaves the foreground.
     */
    @Nullable
    public PopupWindow popup;
    /**
     * Written by updatePhoneButtons from CallFacade.isCallActiveById. It decides the call tile
     * icons and listeners, and the call row of the action popup. refreshPhoneState changes the
     * same views but leaves this field as it is.
     */
    public boolean phoneEnabled;
    /**
     * Written by applyGroupEnabled when the async group check answers. showActionPopup reads it
     * for the group row, and onContactListUpdated reads it to decide whether a contact-list change
     * triggers another check.
     */
    public boolean groupEnabled;
    /**
     * Starts true, so the first onResume loads the conversation badge, the indicator and the call
     * badge. Member-data events that arrive while the activity is not resumed set it again, and
     * onResume clears it after refreshing.
     */
    public boolean needsRefresh;
    /**
     * Raw presence value, in the form that applyPresenceStatus passes to PresenceState.fromValue.
     */
    public int presenceStatus;

    /**
     * Both feature flags start true. Until updatePhoneButtons and the async group check have run,
     * any code that reads them treats phone and groups as available.
     */
    public CTDashboardActivity() {
        this.pendingFlag = false;
        this.loadingFlag = false;
        this.phoneEnabled = true;
        this.groupEnabled = true;
        this.needsRefresh = true;
    }

    /**
     * Only a popup that is showing gets dismissed and dropped. A popup that exists but is not
     * showing keeps its reference until showActionPopup replaces it.
     */
    private void dismissPopup() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    /**
     * Puts the stored member into Available when the given state is LastSeenAt or Offline. Null or
     * any other state sends nothing. The request goes out asynchronously through MemberService,
     * with an empty status message.
     */
    public static void setAvailableIfAway(PresenceState id) {
        if (id != null) {
            PresenceState presenceStatus = id;
            Logger3.debug(TAG, null, "onResume: Presence Status=" + presenceStatus.name());
            if (presenceStatus.equals(PresenceState.LastSeenAt) ||
                    presenceStatus.equals(PresenceState.Offline)) {
                ChangePresenceStatusRequest changePresenceStatusRequest = new ChangePresenceStatusRequest();
                // The member id comes from preferences, not from the argument. The argument only
                // selects whether a request is sent.
                changePresenceStatusRequest.memberId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
                changePresenceStatusRequest.statusMessage = "";
                changePresenceStatusRequest.status = PresenceState.Available;
                MemberService.getInstance().changePresenceStatusAsync(changePresenceStatusRequest);
            }
        }

    }

    /**
     * When isSessionValid is false, nothing at all is set up and binding stays unassigned.
     * Otherwise views and listeners are bound before the restart check, and the loads, event
     * registration, sync and voice start-up follow in a fixed order. The two navigation checks
     * come last, because the migration branch returns early.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.isSessionValid()) {
            this.setToolbarEnabled(true);
            // Inflated with no parent and not attached. Its root view then becomes the whole
            // content view of the activity.
            this.binding = DashboardBinding.inflate(this.getLayoutInflater(), null, false);
            this.setContentView(this.binding.rootView);

            this.initViews();
            // These listeners are provisional for the call and group tiles. updatePhoneButtons
            // below, and applyGroupEnabled once its async answer arrives, replace or clear them.
            this.bindClickListeners();
            this.bindLongClickListeners();

            // When a restart is needed, restartApp runs instead of everything below. Then no
            // events are registered and no services are started from here.
            if (DialogUtils.isRestartNeeded()) {
                this.restartApp();
            } else {
                // The member id that all of the loads below are keyed on.
                long userId = AppPreferences.getLegacyLong(this.getApplicationContext());

                // Fills the profile image view and the separate avatar view for the same member.
                // The later reloads in loadProfileImage and loadAvatar use the same pair of calls.
                AvatarCache.getInstance().loadAvatar(this.binding.profileImageView, userId, true, AvatarType.USER_PROFILE);
                AvatarCache.getInstance().loadIcon(this.binding.avatarView, userId);
                this.loadProfileAndGroups(userId);
                // Registration comes before startSyncServices, so the events those services
                // publish from then on reach onUiEvent.
                this.registerEvents();
                this.startSyncServices();
                this.loadGroupState();
                // Runs synchronously and sets phoneEnabled, so the action popup sees the real
                // phone state from here on. The group state arrives later, through
                // loadGroupState's callback.
                this.updatePhoneButtons();
                this.applyMenuDirection(AppThemeUtils.getMenuOrientation(this));
                this.reloadContactList();
                this.initNotifications();

                // Voice set-up happens only for a registered user. An unregistered user gets the
                // welcome screen, and the dashboard set-up carries on below in either case.
                if (AppPreferences.isUserRegistered(CTAppExtension.getAppContext())) {
                    this.prepareVoice();
                    if (PermissionManager.hasCallPermissions(this)) {
                        this.startVoice();
                    } else {
                        // The answer arrives in the notification branch of
                        // onRequestPermissionsResult. That branch may then start voice.
                        PermissionManager.requestNotificationPermissions(this, NOTIFICATION_PERMISSION_REQUEST);
                    }
                    // Runs whether or not the call permissions were already held, so voice
                    // registration is checked even while the permission request is still pending.
                    this.checkVoiceRegistration();
                    this.startCallService(false);
                } else {
                    // The welcome activity is started on top of this one. This activity is not
                    // finished, so the code after the branch still runs.
                    this.startActivity(IntentFactory.welcomeIntent(CTAppExtension.appContext));
                }

                SyncManager.getInstance().checkAppVersionAndRegister();
                this.clearUserState(userId);
                this.initAnalytics();
                // A required migration navigates without forcing and returns, which skips the
                // forced navigation below.
                if (AppPreferences.isMigrationNetComRequired(this)) {
                    ConversationNavigator.navigate(this, false, "Dashboard.onCreate");
                    return;
                }

                // navigationPerformed is a static flag. The forced navigation therefore happens
                // only if no navigation has taken place yet, in this activity or elsewhere.
                if (!ConversationNavigator.navigationPerformed) {
                    ConversationNavigator.navigate(this, true, "Dashboard.onCreate.force");
                }

            }
        }
    }

    /**
     * Each tile has a badge view and an icon view that lead to the same screen. The call listeners
     * set here are replaced right away by updatePhoneButtons, and the group listeners are replaced
     * later by applyGroupEnabled, which may clear them.
     */
    private void bindClickListeners() {

        this.binding.groupsCardView.setOnClickListener(v -> this.openInbox());
        this.binding.groupsIconView.setOnClickListener(v -> this.openInbox());
        this.binding.favoritesBadgeView.setOnClickListener(v -> this.openFavorites());
        this.binding.favoritesIconView.setOnClickListener(v -> this.openFavorites());
        this.binding.callsBadgeView.setOnClickListener(v -> this.openCalls());
        this.binding.callsIconView.setOnClickListener(v -> this.openCalls());
        this.binding.contactsBadgeView.setOnClickListener(v -> this.openContacts());
        this.binding.contactsIconView.setOnClickListener(v -> this.openContacts());
        this.binding.voicemailBadgeView.setOnClickListener(v -> this.openVoicemail());
        this.binding.voicemailIconView.setOnClickListener(v -> this.openVoicemail());
        this.binding.settingsView.setOnClickListener(v -> this.openSettings());
        // The profile screen opens for the current member, not for any id tied to the view.
        this.binding.profileImageView.setOnClickListener(v -> this.openUserProfile(v));
        this.binding.groupBadgeView.setOnClickListener(v -> this.openGroups());
        // The tapped button is passed on as the anchor that the action popup drops down from.
        this.binding.actionButtonView.setOnClickListener(v -> this.showActionPopup(v));
    }

    /**
     * The static long-click entry points receive the activity explicitly and map each view to one
     * popup. Contacts views open the contact popup, calls views the call popup, groups views the
     * group popup, and favorites views the message popup. Each returns false, which reports the
     * long click to Android as not consumed.
     */
    public static boolean handleContactsBadgeLongClick(CTDashboardActivity activity, View v) {
        activity.showContactPopup();
        return false;
    }

    public static boolean handleCallsBadgeLongClick(CTDashboardActivity activity, View v) {
        activity.showCallPopup();
        return false;
    }

    public static boolean handleCallsIconLongClick(CTDashboardActivity activity, View v) {
        activity.showCallPopup();
        return false;
    }

    public static boolean handleContactsIconLongClick(CTDashboardActivity activity, View v) {
        activity.showContactPopup();
        return false;
    }

    /**
     * The phone-enabled and voice-ready variants open the same call popup as the plain calls
     * handlers.
     */
    public static boolean handlePhoneEnabledCallsBadgeLongClick(CTDashboardActivity activity, View v) {
        activity.showCallPopup();
        return false;
    }

    public static boolean handlePhoneEnabledCallsIconLongClick(CTDashboardActivity activity, View v) {
        activity.showCallPopup();
        return false;
    }

    public static boolean handleVoiceReadyCallsBadgeLongClick(CTDashboardActivity activity, View v) {
        activity.showCallPopup();
        return false;
    }

    public static boolean handleGroupsCardLongClick(CTDashboardActivity activity, View v) {
        activity.showGroupPopup();
        return false;
    }

    public static boolean handleGroupsIconLongClick(CTDashboardActivity activity, View v) {
        activity.showGroupPopup();
        return false;
    }

    public static boolean handleVoiceReadyCallsIconLongClick(CTDashboardActivity activity, View v) {
        activity.showCallPopup();
        return false;
    }

    /**
     * The groups-enabled variants open the same group popup as the plain groups handlers.
     */
    public static boolean handleGroupsEnabledCardLongClick(CTDashboardActivity activity, View v) {
        activity.showGroupPopup();
        return false;
    }

    public static boolean handleGroupsEnabledIconLongClick(CTDashboardActivity activity, View v) {
        activity.showGroupPopup();
        return false;
    }

    public static boolean handleFavoritesBadgeLongClick(CTDashboardActivity activity, View v) {
        activity.showMessagePopup();
        return false;
    }

    public static boolean handleFavoritesIconLongClick(CTDashboardActivity activity, View v) {
        activity.showMessagePopup();
        return false;
    }


    /**
     * unregisterEvents must list the same 23 names, and onDestroy calls it. A name has an effect
     * only if onUiEvent has a case for it, and at present every name here has one.
     */
    public final void registerEvents() {
        UiEventBus.getInstance().register("EVENT_SYNC_MESSAGES", this);
        UiEventBus.getInstance().register("EVENT_SYNC_HISTORY_BEGIN", this);
        UiEventBus.getInstance().register("EVENT_CONTACT_LIST_SYNCED", this);
        UiEventBus.getInstance().register("EVENT_CONTACT_LIST_UPDATED", this);
        UiEventBus.getInstance().register("EVENT_CONTACT_LIST_SYNC_FAILURE", this);
        UiEventBus.getInstance().register("EVENT_CONVERSATION_LIST_RECEIVED", this);
        UiEventBus.getInstance().register("EVENT_MEMBER_ID_SWITCHED", this);
        UiEventBus.getInstance().register("EVENT_GROUP_LIST_RECEIVED", this);
        UiEventBus.getInstance().register("EVENT_PROFILE_AVATAR_UPDATE", this);
        UiEventBus.getInstance().register("EVENT_UPDATE_LOGO", this);

        UiEventBus.getInstance().register("EVENT_INITIATE_LOGOUT", this);
        UiEventBus.getInstance().register("EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", this);
        UiEventBus.getInstance().register("EVENT_MESSAGE_LIST_REFRESHED_FOR_NOT_CURR_MEMBER", this);

        UiEventBus.getInstance().register("EVENT_MEMBER_STATUS_UPDATED", this);
        UiEventBus.getInstance().register("EVENT_PRESENCE_STATUS_CHANGED", this);
        UiEventBus.getInstance().register("EVENT_MISSED_CALLS_COUNT_UPDATED", this);
        UiEventBus.getInstance()
                .register("EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED", this);

        UiEventBus.getInstance().register("EVENT_CORE_VOICE_STATUS_UPDATED", this);
        UiEventBus.getInstance().register("EVENT_DASHBOARD_MENU_ORIENTATION_CHANGED", this);
        UiEventBus.getInstance().register("EVENT_DASHBOARD_OPEN_AVAILABLE_SCREEN", this);
        UiEventBus.getInstance().register("EVENT_PROFILE_DETAILS_RECEIVED", this);


        UiEventBus.getInstance().register("EVENT_CONVERSATION_REMOVED", this);
        UiEventBus.getInstance().register("EVENT_PROFILE_GET_USER_DETAILS", this);
    }

    /**
     * Gives long-click handlers to the groups, favorites, calls and contacts views, but not to the
     * voicemail views. The groups and calls listeners are later swapped for their enabled or
     * voice-ready variants, or cleared.
     */
    public final void bindLongClickListeners() {
        this.binding.groupsCardView.setOnLongClickListener(new GroupsCardLongClickListener(this));
        this.binding.groupsIconView.setOnLongClickListener(new GroupsIconLongClickListener(this));
        this.binding.favoritesBadgeView.setOnLongClickListener(new FavoritesBadgeLongClickListener(this));
        this.binding.favoritesIconView.setOnLongClickListener(new FavoritesIconLongClickListener(this));
        this.binding.callsBadgeView.setOnLongClickListener(new CallsBadgeLongClickListener(this));
        this.binding.callsIconView.setOnLongClickListener(new CallsIconLongClickListener(this));
        this.binding.contactsBadgeView.setOnLongClickListener(new ContactsBadgeLongClickListener(this));
        this.binding.contactsIconView.setOnLongClickListener(new ContactsIconLongClickListener(this));
    }

    /**
     * Starts two independent async fetches. The member's own record goes to applyProfile, and the
     * list that comes back from fetchDetailsAsync goes to updateGroupBadge.
     */
    public final void loadProfileAndGroups(long currentUserId) {
        ContactDataFacade.getInstance().fetchContactAsync(currentUserId, contactEntry -> this.applyProfile(contactEntry));
        ContactDataFacade.getInstance().fetchDetailsAsync(groups -> this.updateGroupBadge(groups));
    }

    public final void refreshMessageIndicatorNow() {
        this.refreshMessageIndicator();
    }

    private void updateVoiceState() {
    }

    /**
     * A null record changes nothing. Presence status and last-seen time are stored before
     * applyPresenceStatus runs, because its LastSeenAt case formats lastSeenTime.
     */
    public final void applyProfile(AccountData contact) {
        if (contact != null) {
            this.binding.profileNameView.setText((CharSequence)contact.getDisplayName());
            this.binding.orgUnitTextView.setText((CharSequence)contact.getOrganization());
            // The organisation is formatted into a string resource to give the view its
            // accessibility description.
            this.binding.orgUnitTextView.setContentDescription((CharSequence)this.getString(R.string.orgUnitContentDescription, new Object[]{contact.getOrganization()}));
            this.presenceStatus = contact.getPresenceStatus();
            this.lastSeenTime = contact.getLastSeen();
            this.applyPresenceStatus(this.presenceStatus);
        }
    }

    /**
     * value is mapped through PresenceState.fromValue. A status without a case leaves the text
     * and icon as they were. The content description is still rebuilt from whatever text is shown.
     */
    public final void applyPresenceStatus(int value) {
        switch (PresenceState.fromValue(value)) {
            case LastSeenAt: {
                // Builds the textLastSeen string, a single space, and TimeFormatter's relative
                // rendering of lastSeenTime.
                String result = this.getString(R.string.textLastSeen) + " " + TimeFormatter.formatTimeAgo(this, this.lastSeenTime, 1);
                this.binding.presenceTextView.setText((CharSequence)result);
                this.binding.presenceIconView.setImageDrawable(this.getDrawable(R.drawable.away));
                break;
            }
            case Offline: {
                this.binding.presenceTextView.setText(R.string.textOffline);
                this.binding.presenceIconView.setImageDrawable(this.getDrawable(R.drawable.offline));
                break;
            }
            case Busy: {
                this.binding.presenceTextView.setText(R.string.textBusy);
                this.binding.presenceIconView.setImageDrawable(this.getDrawable(R.drawable.do_not_disturb));
                break;
            }
            case Available: {
                this.binding.presenceTextView.setText(R.string.textAvailable);
                this.binding.presenceIconView.setImageDrawable(this.getDrawable(R.drawable.available));
                break;
            }
        }
        // The description is built from the text that is currently shown, so after an unmatched
        // status it still describes the previous state.
        String description =
                this.getString(R.string.currentPresenceStatusParam, new Object[]{this.binding.presenceTextView.getText()});

        this.binding.presenceTextView.setContentDescription(description);
    }

    /**
     * Reloads only the large profile image. loadAvatar below fills the separate avatar view.
     */
    public final void loadProfileImage(long currentUserId) {
        AvatarCache.getInstance().loadAvatar(this.binding.profileImageView, currentUserId, true, AvatarType.USER_PROFILE);
    }

    public final void loadAvatar(long currentUserId) {
        AvatarCache.getInstance().loadIcon(this.binding.avatarView, currentUserId);
    }

    /**
     * Moves all of the count queries off the UI thread. computeIndicatorVisible posts the result
     * back through runOnUi.
     */
    public final void refreshMessageIndicator() {
        BackgroundExecutor.getInstance().execute(this::computeIndicatorVisible);
    }

    // Runs off the UI thread; posts the result back to the UI thread.
    public final void computeIndicatorVisible() {
        long userId = AppPreferences.getLegacyLong(this);
        // The || chain short-circuits, so the first positive count decides and the queries after
        // it are skipped. With 3 unread conversations, for example, the indicator shows without
        // the call log being queried. Only when all four counts are 0 or less does the indicator
        // become invisible.
        boolean visible = ConversationGateway.getInstance().getTotalUnreadCount(userId) > 0
                || CallLogRepository.getInstance().countForDeviceExcept(userId) > 0
                || CallLogRepository.getInstance().countForPair(null, userId) > 0
                || CallLogRepository.getInstance().countForMemberExcept(userId) > 0;

        // The view change is handed back to the UI thread, because this method runs on the
        // background executor.
        BackgroundExecutor.getInstance().runOnUi(() -> this.setIndicatorVisible(visible));
    }

    public final void setIndicatorVisible(boolean visibility) {
        // The result arrives asynchronously and can land after the activity has started finishing,
        // in which case the view is left alone. View.INVISIBLE keeps the layout space.
        if (!this.isFinishing()) {
            this.binding.indicatorView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The member id is read again here, so the badge always follows the member that is current
     * after a switch.
     */
    private void reloadBadges() {
        long userId = AppPreferences.getLegacyLong(this);
        this.loadBadgeCountsAsync(userId);

    }

    private void loadBadgeCountsAsync(long userId) {
        BackgroundExecutor.getInstance().execute(() -> this.computeBadgeCounts(userId));
    }

    /**
     * Runs on the background executor. A dot replaces the number only when pairCount is 0 or less
     * and memberCount is positive, and in that case the device count is never queried. Otherwise
     * the number is the device count plus pairCount. Examples: pair 0 and member 2 give a dot;
     * pair 1 and device 3 give 4; pair 0, member 0 and device 5 give 5.
     */
    public final void computeBadgeCounts(long userId) {
        int pairCount = CallLogRepository.getInstance().countForPair(userId, null);
        int memberCount = CallLogRepository.getInstance().countForMember(userId);
        boolean showDot;
        int totalCount;

        if (pairCount <= 0 && memberCount > 0) {
            showDot = true;
            totalCount = 0;
        } else {
            int deviceCount = CallLogRepository.getInstance().countForDevice(userId);
            totalCount = deviceCount + pairCount;
            showDot = false;
        }

        boolean showDotValue = showDot;
        int totalValue = totalCount;
        // Both results travel to updateBadgeView together in one UI-thread post.
        BackgroundExecutor.getInstance().runOnUi(() -> this.updateBadgeView(showDotValue, totalValue));
    }

    public final void updateBadgeView(boolean showDot, int count) {
        if (!this.isFinishing()) {
            // The count goes to whichever call view is visible. When the badge
            // view is hidden, the icon view receives it.
            BadgedImageView target = this.binding.callsBadgeView.getVisibility() == View.VISIBLE ?
                    this.binding.callsBadgeView :
                    this.binding.callsIconView;

            // The dot takes precedence over any count. A count of 0 still goes to setBadgeValue,
            // and the view decides how to show it.
            if (showDot) {
                target.showUnknownBadge();
            } else {
                target.setBadgeValue(count);
            }
        }
    }

    /**
     * A null count changes nothing. The badge view and the icon view are checked separately, so if
     * both are visible, both get the same value.
     */
    public final void updateConversationBadges(Integer count) {
        if (count != null) {
            if (this.binding.favoritesBadgeView.getVisibility() == View.VISIBLE) {
                this.binding.favoritesBadgeView.setBadgeValue(count.intValue());
            }

                if (this.binding.favoritesIconView.getVisibility() == View.VISIBLE) {
                    this.binding.favoritesIconView.setBadgeValue(count.intValue());
            }
        }

    }

    private void clearUserState(long currentUserId) {
    }

    /**
     * Asks asynchronously whether groups are available for the current member. The answer goes to
     * applyGroupEnabled, which may run after the activity has started finishing.
     */
    private void loadGroupState() {
        ContactRepository.getInstance().fetchGroupsListAvailable(AppPreferences.getLegacyLong(this), active -> this.applyGroupEnabled(active));
    }

    /**
     * Null is treated as false. When groups are enabled, both group views get the coloured icon, a
     * tap that opens the inbox, and the enabled long-click listener. When they are disabled, the
     * views get the grey icon and both listeners are set to null.
     */
    public final void applyGroupEnabled(Boolean active) {
        if (!this.isFinishing()) {
            this.groupEnabled = active != null && active;
            this.binding.groupsIconView.setIconResource(this.groupEnabled ?
                    R.drawable.round_icon_group :
                    R.drawable.round_gray_icon_group);

            this.binding.groupsCardView.setIconResource(this.groupEnabled ?
                    R.drawable.round_icon_group :
                    R.drawable.round_gray_icon_group);

            View groupIconView = this.binding.groupsIconView;
            View.OnClickListener groupIconListener = null;
            if (this.groupEnabled) {

                groupIconListener = v -> this.openInbox();
            }

            groupIconView.setOnClickListener(groupIconListener);

            View groupCardView = this.binding.groupsCardView;
            View.OnClickListener groupCardListener = null;
            if (this.groupEnabled) {

                groupCardListener = v -> this.openInbox();
            }

            groupCardView.setOnClickListener(groupCardListener);

            View.OnLongClickListener groupIconLongListener;
            if (this.groupEnabled) {
                groupIconLongListener = new GroupsEnabledIconLongClickListener(this);
            } else {
                groupIconLongListener = null;
            }

            this.binding.groupsIconView.setOnLongClickListener(groupIconLongListener);


            View.OnLongClickListener groupCardLongListener;
            if (this.groupEnabled) {
                groupCardLongListener = new GroupsEnabledCardLongClickListener(this);
            } else {
                groupCardLongListener = null;
            }

            this.binding.groupsCardView.setOnLongClickListener(groupCardLongListener);
        }
    }

    /**
     * The badge is View.VISIBLE (0) only for a list of more than one entry. Null, empty or
     * single-entry lists make it View.INVISIBLE (4), which keeps its layout space. For example, 2
     * entries show the badge and 1 hides it.
     */
    public final void updateGroupBadge(List groups) {
        if (!this.isFinishing()) {
            this.binding.groupBadgeView.setVisibility(groups != null && groups.size() > 1 ? 0 : 4);
        }
    }

    /**
     * Synchronous, unlike loadGroupState. It stores the result in phoneEnabled first, so that
     * showActionPopup agrees with the tiles. When disabled, every click and long-click listener on
     * both call views is cleared.
     */
    private void updatePhoneButtons() {
        this.phoneEnabled = CallFacade.getInstance().isCallActiveById(AppPreferences.getLegacyLong(this));
        this.binding.callsIconView.setIconResource(this.phoneEnabled ?
                R.drawable.round_icon_phone :
                R.drawable.round_gray_icon_phone);

        this.binding.callsBadgeView.setIconResource(this.phoneEnabled ?
                R.drawable.round_icon_phone :
                R.drawable.round_gray_icon_phone);

        View callsIconView = this.binding.callsIconView;
        View.OnClickListener callsIconListener = this.phoneEnabled ? v -> this.openCalls() : null;

        callsIconView.setOnClickListener(callsIconListener);

        View callsBadgeView = this.binding.callsBadgeView;
        View.OnClickListener callsBadgeListener = this.phoneEnabled ? v -> this.openCalls() : null;

        callsBadgeView.setOnClickListener(callsBadgeListener);

        View.OnLongClickListener callsIconLongListener;
        if (this.phoneEnabled) {
            callsIconLongListener = new PhoneEnabledCallsIconLongClickListener(this);
        } else {
            callsIconLongListener = null;
        }

        this.binding.callsIconView.setOnLongClickListener(callsIconLongListener);


        View.OnLongClickListener callsBadgeLongListener;
        if (this.phoneEnabled) {
            callsBadgeLongListener = new PhoneEnabledCallsBadgeLongClickListener(this);
        } else {
            callsBadgeLongListener = null;
        }

        this.binding.callsBadgeView.setOnLongClickListener(callsBadgeLongListener);

    }

    /**
     * The phone tiles count as ready only when the call service has started and a call is active
     * for the current member. The result sets icons and listeners on both call views, and the
     * return value lets onCoreVoiceStatus react. phoneEnabled itself is not updated here.
     */
    public final boolean refreshPhoneState() {
        if (CallFacade.getInstance().isServiceStarted() && CallFacade.getInstance().isCallActiveById(AppPreferences.getLegacyLong(this))) {
            this.binding.callsIconView.setIconResource(R.drawable.round_icon_phone);
            this.binding.callsBadgeView.setIconResource(R.drawable.round_icon_phone);
            this.binding.callsIconView.setOnClickListener(v -> this.openCalls());
            this.binding.callsBadgeView.setOnClickListener(v -> this.openCalls());
            this.binding.callsIconView.setOnLongClickListener(new VoiceReadyCallsIconLongClickListener(this));
            this.binding.callsBadgeView.setOnLongClickListener(new VoiceReadyCallsBadgeLongClickListener(this));

            return true;
        } else {
            this.binding.callsIconView.setIconResource(R.drawable.round_gray_icon_phone);
            this.binding.callsBadgeView.setIconResource(R.drawable.round_gray_icon_phone);
            this.binding.callsIconView.setOnClickListener(null);
            this.binding.callsBadgeView.setOnClickListener(null);
            this.binding.callsIconView.setOnLongClickListener(null);
            this.binding.callsBadgeView.setOnLongClickListener(null);

            return false;
        }
    }

    /**
     * Fetches the current member's message count asynchronously and hands it to
     * updateConversationBadges, which updates the favorites badge and icon.
     */
    public final void refreshContacts() {
        long userId = AppPreferences.getLegacyLong(this);
        MessageRepository.getInstance().fetchMessageCountAsync(userId, count -> this.updateConversationBadges(count));
    }

    /**
     * Each popup method builds a new dialog instance and shows it through DialogUtils under a
     * fixed tag, one tag per popup kind.
     */
    public final void showGroupPopup() {
        DialogUtils.showDialog(this, "DashboardGroupPopupDialog", GroupPopupDialog.newInstance());
    }

    public final void showContactPopup() {
        DialogUtils.showDialog(this, "DashboardContactPopupDialog", ContactPopupDialog.newInstance());
    }

    public final void showMessagePopup() {
        DialogUtils.showDialog(this, "DashboardMessagePopupDialog", MessagePopupDialog.newInstance());
    }

    public final void showCallPopup() {
        DialogUtils.showDialog(this, "DashboardCallPopupDialog", CallPopupDialog.newInstance());
    }

    /**
     * Any earlier popup is dismissed first, so popup tracks at most one window.
     */
    public final void showActionPopup(View anchor) {
        this.dismissPopup();

        // Inflated with no parent and sized WRAP_CONTENT in both dimensions, so the window takes
        // the size of its own layout.
        DashboardPopupBinding popupBinding = DashboardPopupBinding.inflate(this.getLayoutInflater(), null, false);
        PopupWindow popupWindow = new PopupWindow(popupBinding.rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup = popupWindow;

        // A transparent background keeps only the inflated layout visible. Elevation 20 gives the
        // window a shadow.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(20.0f);

        // Icons and the inactive text colour reflect phoneEnabled and groupEnabled at the moment
        // the popup opens. They are not updated while it stays open.
        popupBinding.phoneRow.icon.setImageResource(this.phoneEnabled ?
                R.drawable.round_icon_phone :
                R.drawable.round_gray_icon_phone);

        popupBinding.phoneRow.label.setText(R.string.call);
        popupBinding.messageRow.icon.setImageResource(R.drawable.chat_gray_icon);
        popupBinding.messageRow.label.setText(R.string.message);
        popupBinding.contactRow.icon.setImageResource(R.drawable.round_icon_contact);
        popupBinding.contactRow.label.setText(R.string.contact);
        popupBinding.groupRow.icon.setImageResource(this.groupEnabled ?
                R.drawable.round_icon_group :
                R.drawable.round_gray_icon_group);

        popupBinding.groupRow.label.setText(R.string.group);
        popupBinding.settingsRow.icon.setImageResource(R.drawable.round_icon_settings);
        popupBinding.settingsRow.label.setText(R.string.settings);

        // A disabled row gets the inactive text colour and no click listener, so tapping it does
        // nothing.
        if (this.phoneEnabled) {
            popupBinding.phoneRow.container.setOnClickListener(view -> this.openCalls());
        } else {
            popupBinding.phoneRow.label.setTextColor(this.getColor(R.color.textInactiveColor));
        }

        // None of the row listeners dismiss the popup themselves. Starting another activity pauses
        // this one, and onPause then dismisses it.
        popupBinding.messageRow.container.setOnClickListener(view -> this.openCompose());
        popupBinding.contactRow.container.setOnClickListener(view -> this.openContacts());

        if (this.groupEnabled) {
            popupBinding.groupRow.container.setOnClickListener(view -> this.openGroupSettings(view));
        } else {
            popupBinding.groupRow.label.setTextColor(this.getColor(R.color.textInactiveColor));
        }

        popupBinding.settingsRow.container.setOnClickListener(view -> this.openVoicemail());

        // Opens the popup just below the anchor view.
        popupWindow.showAsDropDown(anchor);
    }

    public final void openGroupSettings(View view) {
        this.startActivity(IntentFactory.groupSettingsIntent(this));
    }

    /**
     * openInbox, openFavorites, openCalls, openContacts and openVoicemail all build the same
     * tabIntent and differ only in the index. The 0L argument is the same in each.
     */
    public final void openInbox() {
        this.startActivity(IntentFactory.tabIntent(this, 0, 0L));
    }

    public final void openFavorites() {
        this.startActivity(IntentFactory.tabIntent(this, 1, 0L));
    }

    public final void openCalls() {
        this.startActivity(IntentFactory.tabIntent(this, 2, 0L));
    }

    public final void openContacts() {
        this.startActivity(IntentFactory.tabIntent(this, 3, 0L));
    }

    public final void openVoicemail() {
        this.startActivity(IntentFactory.tabIntent(this, 4, 0L));
    }

    public final void openGroups() {
        this.startActivity(IntentFactory.groupsIntent(this));
    }

    public final void openSettings() {
        this.startActivity(IntentFactory.settingsIntent(this));
    }

    public final void openUserProfile(View view) {
        long currentUserId = AppPreferences.getLegacyLong(this.getApplicationContext());
        // The current member id is passed twice, so the profile screen opens on the member's own
        // profile.
        this.startActivity(IntentFactory.profileIntent(this, currentUserId, currentUserId, true));
    }

    public final void openCompose() {
        this.startActivity(IntentFactory.composeIntent(this, null));
    }

    /**
     * Returns Unit.INSTANCE so that it can serve as a Kotlin function returning Unit. That is the
     * form of the callback onResume hands to FeatureOverviewManager.
     */
    public final Unit openStartScreen() {
        this.startActivity(IntentFactory.overviewIntent(this));
        return Unit.INSTANCE;
    }

    /**
     * The base class sees each event first. Each case then wraps one handler and passes it,
     * together with the payload, to handleEvent. Names without a case are ignored here. The
     * missed-calls and voicemail-count events share one handler.
     */
    @Override
    public void onUiEvent(String eventId, Object payload) {
        super.onUiEvent(eventId, payload);
        switch (eventId) {
            case "EVENT_CONTACT_LIST_SYNCED": {
                this.handleEvent(eventData -> this.onContactsLoaded(eventData), payload);

                break;
            }

            case "EVENT_MEMBER_ID_SWITCHED": {
                this.handleEvent(eventData -> this.onMemberSwitched(eventData), payload);

                break;
            }

            case "EVENT_SYNC_HISTORY_BEGIN": {
                this.handleEvent(eventData -> this.onSyncHistoryBegin(eventData), payload);

                break;
            }

            case "EVENT_MISSED_CALLS_COUNT_UPDATED":
            case "EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED": {
                this.handleEvent(eventData -> this.onMissedCallsUpdated(eventData), payload);

                break;
            }

            case "EVENT_INITIATE_LOGOUT": {
                this.handleEvent(eventData -> this.onInitiateLogout(eventData), payload);

                break;
            }

            case "EVENT_MEMBER_STATUS_UPDATED": {
                this.handleEvent(eventData -> this.onMemberStatusUpdated(eventData), payload);

                break;
            }

            case "EVENT_PROFILE_DETAILS_RECEIVED": {
                this.handleEvent(eventData -> this.onProfileDetailsReceived(eventData), payload);

                break;
            }

            case "EVENT_UPDATE_LOGO": {
                this.handleEvent(eventData -> this.onLogoUpdated(eventData), payload);

                break;
            }

            case "EVENT_CONVERSATION_LIST_RECEIVED": {
                this.handleEvent(eventData -> this.onConversationListReceived(eventData), payload);

                break;
            }

            case "EVENT_CONTACT_LIST_SYNC_FAILURE": {
                this.handleEvent(eventData -> this.onContactSyncFailed(eventData), payload);

                break;
            }

            // A removed conversation affects both the conversation badge and the indicator, so
            // both handlers run for it.
            case "EVENT_CONVERSATION_REMOVED": {
                this.handleEvent(eventData -> this.onCurrentMemberDataChanged(eventData), payload);
                this.handleEvent(eventData -> this.onOtherMemberDataChanged(eventData), payload);

                break;
            }

            case "EVENT_PROFILE_GET_USER_DETAILS": {
                this.handleEvent(eventData -> this.onProfileUserDetails(eventData), payload);

                break;
            }

            case "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER": {
                this.handleEvent(eventData -> this.onCurrentMemberDataChanged(eventData), payload);

                break;
            }

            case "EVENT_DASHBOARD_OPEN_AVAILABLE_SCREEN": {
                this.handleEvent(eventData -> this.onOpenAvailableScreen(eventData), payload);

                break;
            }

            case "EVENT_PROFILE_AVATAR_UPDATE": {
                this.handleEvent(eventData -> this.onAvatarUpdated(eventData), payload);

                break;
            }

            case "EVENT_DASHBOARD_MENU_ORIENTATION_CHANGED": {
                this.handleEvent(eventData -> this.onMenuOrientationChanged(eventData), payload);

                break;
            }

            case "EVENT_CONTACT_LIST_UPDATED": {
                this.handleEvent(eventData -> this.onContactListUpdated(eventData), payload);

                break;
            }

            case "EVENT_MESSAGE_LIST_REFRESHED_FOR_NOT_CURR_MEMBER": {
                this.handleEvent(eventData -> this.onOtherMemberDataChanged(eventData), payload);

                break;
            }

            case "EVENT_GROUP_LIST_RECEIVED": {
                this.handleEvent(eventData -> this.onGroupsLoaded(eventData), payload);

                break;
            }

            case "EVENT_SYNC_MESSAGES": {
                this.handleEvent(eventData -> this.onSyncingMessages(eventData), payload);

                break;
            }

            case "EVENT_CORE_VOICE_STATUS_UPDATED": {
                this.handleEvent(eventData -> this.onCoreVoiceStatus(eventData), payload);

                break;
            }

            case "EVENT_PRESENCE_STATUS_CHANGED": {
                this.handleEvent(eventData -> this.onPresenceChanged(eventData), payload);

            }
        }

    }

    /**
     * Reloads everything that is keyed on the member id. The id is read fresh from preferences,
     * and the MemberSwitchedEvent payload serves only as a type check. applyMemberSwitch runs
     * last, after all of the views have been told to reload.
     */
    @UiThread
    private void onMemberSwitched(@Nullable Object data) {
        if (!this.isFinishing() && data instanceof MemberSwitchedEvent) {
            long memberId = AppPreferences.getLegacyLong(this.getApplicationContext());
            this.loadProfileAndGroups(memberId);
            this.loadProfileImage(memberId);
            this.loadAvatar(memberId);
            this.refreshContacts();
            this.refreshMessageIndicatorNow();
            this.reloadBadges();
            this.loadGroupState();
            this.updatePhoneButtons();
            this.applyMemberSwitch(memberId);
        }
    }

    @UiThread
    private void onAvatarUpdated(@Nullable Object data) {
        // Only a photo for the current member reloads the profile image. Photos for other entities
        // are ignored.
        if (!this.isFinishing() && data instanceof PhotoResponse) {
            PhotoResponse response = (PhotoResponse) data;
            if (response.getEntityId() == AppPreferences.getLegacyLong(this.getApplicationContext())) {
                this.loadProfileImage(response.getEntityId());
            }
        }
    }

    /**
     * Follows the same visibility rule as updateGroupBadge, applied to the member list: more than
     * one member shows the badge. A null member list leaves the badge as it was.
     */
    @UiThread
    public final void onProfileUserDetails(@Nullable Object data) {
        if (!this.isFinishing() && data instanceof AuthenticatedDomain) {
            AuthenticatedDomain details = (AuthenticatedDomain) data;
            if (details.getMembers() != null) {
                this.binding.groupBadgeView.setVisibility(details.getMembers().size() > 1 ? 0 : 4);
            }
        }
    }

    /**
     * The payload is a member id. An id of 0 or less shows the no-contacts toast. A positive id
     * shows the success toast only when it is the current member and DialogUtils.syncToastEnabled
     * is set, and every other id stays silent.
     */
    @UiThread
    private void onContactsLoaded(@Nullable Object data) {
        if (!this.isFinishing() && data instanceof Long) {
            long memberId = (Long) data;
            if (memberId <= 0L) {
                ToastHelper.show(R.string.noContactsFound, 1);
            } else {
                if (DialogUtils.syncToastEnabled &&
                        memberId == AppPreferences.getLegacyLong(this)) {
                    ToastHelper.show(R.string.contactsLoadedSuccessfully, 0);
                }

            }
        }
    }

    /**
     * Sets the static DialogUtils.historySyncing flag. onConversationListReceived reads it to log
     * instead of showing a toast.
     */
    @UiThread
    public final void onSyncHistoryBegin(@Nullable Object data) {
        if (!this.isFinishing()) {
            DialogUtils.historySyncing = true;
        }
    }

    /**
     * Both the stored field and the view change, but only when the update is for the current
     * member. Status updates for other members are ignored.
     */
    @UiThread
    public final void onMemberStatusUpdated(@Nullable Object data) {

        if(!isFinishing() && data instanceof MemberPresence) {
          MemberPresence memberPresence = (MemberPresence) data;
            if(memberPresence.getMemberId() == AppPreferences.getLegacyLong(this)) {
                presenceStatus = memberPresence.getPresenceStatus();
                applyPresenceStatus(presenceStatus);
            }
        }

    }

    @UiThread
    public final void onContactListReloadRequested(@Nullable Object data) {
        if (!this.isFinishing()) {
            this.reloadContactList();
        }
    }

    @UiThread
    public final void onContactSyncFailed(@Nullable Object data) {
        if (!this.isFinishing()) {
            ToastHelper.show(R.string.error_loading_contacts, 1);
        }
    }

    @UiThread
    public final void onSyncingMessages(@Nullable Object data) {
        if (!this.isFinishing()) {
            ToastHelper.show(R.string.syncingMessages, 0);
        }
    }

    /**
     * Serves both the missed-call and the voicemail-count events. Each one re-runs the call badge
     * computation and the indicator computation.
     */
    @UiThread
    public final void onMissedCallsUpdated(@Nullable Object data) {
        if (!this.isFinishing()) {
            this.reloadBadges();
            this.refreshMessageIndicatorNow();
        }
    }

    /**
     * The payload is cast to ApiResponse without a type check. Null passes through the cast, and a
     * payload of another type makes the cast throw ClassCastException. The drawer is unlocked
     * before the logout screen starts.
     */
    @UiThread
    public final void onInitiateLogout(@Nullable Object data) {
        if (!this.isFinishing()) {
            MainBaseActivity.setDrawerLocked(false);
            this.startActivity(IntentFactory.logoutIntent(this, (ApiResponse) data));
        }
    }

    @UiThread
    public final void onOpenAvailableScreen(@Nullable Object data) {
        if (!this.isFinishing()) {
            this.openSettings();
        }
    }

    /**
     * When the activity is resumed, the badge refreshes at once. Otherwise needsRefresh defers the
     * work to onResume, which then also refreshes the indicator and the call badge.
     */
    @UiThread
    private void onCurrentMemberDataChanged(@Nullable Object data) {
        if (!this.isFinishing()) {
            if (this.isResumed) {
                this.refreshContacts();
            } else {
                this.needsRefresh = true;
            }

        }
    }

    /**
     * Uses the same deferral rule as onCurrentMemberDataChanged, but the immediate action here is
     * the unread indicator.
     */
    @UiThread
    public final void onOtherMemberDataChanged(@Nullable Object data) {
        if (!this.isFinishing()) {
            if (this.isResumed) {
                this.refreshMessageIndicatorNow();
            } else {
                this.needsRefresh = true;
            }
        }
    }

    @UiThread
    public final void onPresenceChanged(@Nullable Object data) {
        if (!this.isFinishing() && data instanceof ChangePresenceStatusRequest) {
            ChangePresenceStatusRequest presenceResponse = (ChangePresenceStatusRequest)data;
            if (presenceResponse.getMemberId() == AppPreferences.getLegacyLong(this.getApplicationContext())) {
                // The status enum is passed by its ordinal, and applyPresenceStatus maps the int
                // back through PresenceState.fromValue.
                this.applyPresenceStatus(presenceResponse.getStatus().ordinal());
            }
        }

    }

    @UiThread
    public final void onConversationListReceived(@Nullable Object data) {
        // When history sync is flagged, the success toast is replaced by a debug log, so a history
        // sync does not spam toasts.
        if (!this.isFinishing() && data instanceof ConversationListResponse) {
            long currentMemberId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());

            if (!DialogUtils.historySyncing) {
                ToastHelper.show(R.string.conversationsLoadedSuccessfully, 0);
            } else {
                Logger3.debug(TAG, null, "Conversations refreshed");
            }

            if (((ConversationListResponse)data).getSyncTime() == currentMemberId) {

                    this.refreshContacts();
                this.refreshMessageIndicator();
            }

        }
    }

    /**
     * Shows a toast only when DialogUtils.syncToastEnabled is set. Any group list that arrives
     * triggers a new group-availability check for the current member.
     */
    @UiThread
    public final void onGroupsLoaded(@Nullable Object data) {
        if (this.isFinishing() || !(data instanceof GroupListResponse)) {
            return;
        }
        if (DialogUtils.syncToastEnabled) {
            ToastHelper.show(R.string.groupsLoadedSuccessfully, 0);
        }
        this.loadGroupState();
    }

    @UiThread
    public final void onLogoUpdated(@Nullable Object data) {
        // The payload is a member id. Only the current member's logo update reloads the avatar
        // view.
        if (!this.isFinishing() && data instanceof Long) {
            Long memberId = (Long) data;
            if (memberId.longValue() == AppPreferences.getLegacyLong(this.getApplicationContext())) {
                this.loadAvatar(memberId.longValue());
            }
        }
    }

    @UiThread
    private void onCoreVoiceStatus(@Nullable Object data) {
        // refreshPhoneState runs for its view changes on every such event. Its return value only
        // decides whether updateVoiceState is called.
        if (!this.isFinishing() &&
                this.refreshPhoneState()) {
            this.updateVoiceState();
        }
    }

    @UiThread
    public final void onMenuOrientationChanged(@Nullable Object data) {
        if (!this.isFinishing() && data instanceof Integer) {
            // The Integer payload is converted with Direction.fromIndex. Payloads of any other
            // type are ignored.
            Direction direction = Direction.fromIndex((Integer) data);
            this.applyMenuDirection(direction);
        }
    }

    @UiThread
    private void onContactListUpdated(@Nullable Object data) {
        if (!this.isFinishing() && data instanceof ContactSyncHandler.ContactGroup) {
            long currentUserId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
            ContactSyncHandler.ContactGroup contactList = (ContactSyncHandler.ContactGroup)data;

            // Acts only on a non-empty list for the current member. When groups are already
            // enabled, the availability is re-checked only if hasAnyMatch returns true. When they
            // are disabled, every such list triggers a re-check.
            if (contactList.groupId == currentUserId && !contactList.members.isEmpty()) {
                if (this.groupEnabled) {
                    if (contactList.hasAnyMatch()) {
                        this.loadGroupState();
                    }
                } else {
                    this.loadGroupState();
                }

            }
        }
    }

    @UiThread
    private void onProfileDetailsReceived(@Nullable Object data) {
        if (!this.isFinishing() && data instanceof ContactProfile) {
            ContactProfile contactProfile = (ContactProfile)data;
            // Only the display name is refreshed from this payload. The organisation and presence
            // views keep the values applyProfile set.
            if (contactProfile.getMemberId() == AppPreferences.getLegacyLong(CTAppExtension.getAppContext())) {
                this.binding.profileNameView.setText((CharSequence)contactProfile.getDisplayName());
            }
        }

    }

    /**
     * LEFT and RIGHT each show one side and make the other INVISIBLE, which keeps its layout
     * space. Any other value leaves both sides as they were.
     */
    public final void applyMenuDirection(Direction orientation) {
        switch (orientation) {
            default: {
                break;
            }

            case LEFT: {
                this.binding.leftLayoutView.setVisibility(View.VISIBLE);
                this.binding.rightLayoutView.setVisibility(View.INVISIBLE);
                break;
            }

            case RIGHT: {
                this.binding.rightLayoutView.setVisibility(View.VISIBLE);
                this.binding.leftLayoutView.setVisibility(View.INVISIBLE);
                break;
            }
        }

    }

    /**
     * Mirrors registerEvents name for name. onDestroy calls it, so the bus stops delivering to
     * this instance.
     */
    public final void unregisterEvents() {
        UiEventBus.getInstance().unregister("EVENT_SYNC_MESSAGES", this);
        UiEventBus.getInstance().unregister("EVENT_SYNC_HISTORY_BEGIN", this);
        UiEventBus.getInstance().unregister("EVENT_CONTACT_LIST_SYNCED", this);
        UiEventBus.getInstance().unregister("EVENT_CONTACT_LIST_UPDATED", this);
        UiEventBus.getInstance().unregister("EVENT_CONTACT_LIST_SYNC_FAILURE", this);
        UiEventBus.getInstance().unregister("EVENT_CONVERSATION_LIST_RECEIVED", this);
        UiEventBus.getInstance().unregister("EVENT_MEMBER_ID_SWITCHED", this);
        UiEventBus.getInstance().unregister("EVENT_GROUP_LIST_RECEIVED", this);
        UiEventBus.getInstance().unregister("EVENT_PROFILE_AVATAR_UPDATE", this);
        UiEventBus.getInstance().unregister("EVENT_UPDATE_LOGO", this);

        UiEventBus.getInstance().unregister("EVENT_INITIATE_LOGOUT", this);
        UiEventBus.getInstance().unregister("EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", this);
        UiEventBus.getInstance().unregister("EVENT_MESSAGE_LIST_REFRESHED_FOR_NOT_CURR_MEMBER", this);

        UiEventBus.getInstance().unregister("EVENT_MEMBER_STATUS_UPDATED", this);
        UiEventBus.getInstance().unregister("EVENT_PRESENCE_STATUS_CHANGED", this);
        UiEventBus.getInstance().unregister("EVENT_MISSED_CALLS_COUNT_UPDATED", this);

        UiEventBus.getInstance().unregister("EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED", this);
        UiEventBus.getInstance().unregister("EVENT_CORE_VOICE_STATUS_UPDATED", this);
        UiEventBus.getInstance().unregister("EVENT_DASHBOARD_MENU_ORIENTATION_CHANGED", this);
        UiEventBus.getInstance().unregister("EVENT_DASHBOARD_OPEN_AVAILABLE_SCREEN", this);
        UiEventBus.getInstance().unregister("EVENT_PROFILE_DETAILS_RECEIVED", this);

        UiEventBus.getInstance().unregister("EVENT_CONVERSATION_REMOVED", this);
        UiEventBus.getInstance().unregister("EVENT_PROFILE_GET_USER_DETAILS", this);
    }

    /**
     * These View-taking click methods have the shape of View.OnClickListener.onClick. Each one
     * only forwards to the matching open method.
     */
    public final void onContactsBadgeClicked(View view) {
        this.openContacts();
    }

    public final void onVoicemailBadgeClicked(View view) {
        this.openVoicemail();
    }

    public final void onGroupsCardClicked(View view) {
        this.openInbox();
    }

    public final void onGroupsIconClicked(View view) {
        this.openInbox();
    }

    public final void onFavoritesBadgeClicked(View view) {
        this.openFavorites();
    }

    public final void onFavoritesIconClicked(View view) {
        this.openFavorites();
    }

    public final void onCallsBadgeClicked(View view) {
        this.openCalls();
    }

    public final void onCallsIconClicked(View view) {
        this.openCalls();
    }

    public final void onContactsIconClicked(View view) {
        this.openContacts();
    }

    public final void onPopupContactClicked(View view) {
        this.openContacts();
    }

    public final void onVoicemailIconClicked(View view) {
        this.openVoicemail();
    }

    public final void onPopupSettingsClicked(View view) {
        this.openVoicemail();
    }

    public final void onSettingsClicked(View view) {
        this.openSettings();
    }

    public final void onGroupBadgeClicked(View view) {
        this.openGroups();
    }

    /**
     * The long-click methods have the shape of View.OnLongClickListener.onLongClick. Each returns
     * false, so Android treats the long click as not consumed.
     */
    public final boolean onGroupsCardLongClicked(View view) {
        this.showGroupPopup();
        return false;
    }

    public final boolean onGroupsIconLongClicked(View view) {
        this.showGroupPopup();
        return false;
    }

    public final boolean onFavoritesBadgeLongClicked(View view) {
        this.showMessagePopup();
        return false;
    }

    public final boolean onFavoritesIconLongClicked(View view) {
        this.showMessagePopup();
        return false;
    }

    public final boolean onCallsBadgeLongClicked(View view) {
        this.showCallPopup();
        return false;
    }

    public final boolean onCallsIconLongClicked(View view) {
        this.showCallPopup();
        return false;
    }

    public final boolean onContactsBadgeLongClicked(View view) {
        this.showContactPopup();
        return false;
    }

    public final boolean onContactsIconLongClicked(View view) {
        this.showContactPopup();
        return false;
    }

    public final void onGroupsEnabledCardClicked(View view) {
        this.openInbox();
    }

    public final void onGroupsEnabledIconClicked(View view) {
        this.openInbox();
    }

    public final boolean onGroupsEnabledCardLongClicked(View view) {
        this.showGroupPopup();
        return false;
    }

    public final boolean onGroupsEnabledIconLongClicked(View view) {
        this.showGroupPopup();
        return false;
    }

    public final void onPhoneEnabledCallsBadgeClicked(View view) {
        this.openCalls();
    }

    public final void onPhoneEnabledCallsIconClicked(View view) {
        this.openCalls();
    }

    public final boolean onPhoneEnabledCallsIconLongClicked(View view) {
        this.showCallPopup();
        return false;
    }

    public final boolean onPhoneEnabledCallsBadgeLongClicked(View view) {
        this.showCallPopup();
        return false;
    }

    public final void onVoiceReadyCallsBadgeClicked(View view) {
        this.openCalls();
    }

    public final boolean onVoiceReadyCallsIconLongClicked(View view) {
        this.showCallPopup();
        return false;
    }

    public final boolean onVoiceReadyCallsBadgeLongClicked(View view) {
        this.showCallPopup();
        return false;
    }

    public final void onVoiceReadyCallsIconClicked(View view) {
        this.openCalls();
    }

    public final void onPopupCallClicked(View view) {
        this.openCalls();
    }

    public final void onPopupMessageClicked(View view) {
        this.openCompose();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees the result first. handleActivityResult then receives the unchanged
        // request code, result code and intent.
        this.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Android can deliver an empty permissions array when the request was interrupted. That
        // case is logged with its request code and otherwise ignored.
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=",
                    requestCode, TAG, null);
            return;
        } else {
            boolean grantResultFailed = false;
            boolean groupedPermissionDenied;
            // Stops at the first -1 (PackageManager.PERMISSION_DENIED). For example, grantResults
            // {0, -1, 0} stops at index 1 with grantResultFailed true, and {0, 0} ends with it
            // false. An empty grantResults array also leaves it false.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                grantResultFailed = result == -1;
                if (grantResultFailed) {
                    break;
                }

            }

            // groupedPermissionDenied ends up true exactly when no result was denied. The branches
            // below show a warning when it is false.
            groupedPermissionDenied = !grantResultFailed;

            if (requestCode != NOTIFICATION_PERMISSION_REQUEST) {
                if (requestCode != BLUETOOTH_PERMISSION_REQUEST) {


                    // Contacts denial shows a warning carrying CONTACTS_PERMISSION_REQUEST. Request
                    // codes not listed here are ignored.
                    if (requestCode == CONTACTS_PERMISSION_REQUEST) {
                        if (!groupedPermissionDenied) {

                            DialogUtils.showDialog(this, RemoveNumberDialog.DIALOG_TAG, WarningDialogFragment.createInstanceWithRequestCode(this, R.string.vcardImportContactsPermissionRequired, CONTACTS_PERMISSION_REQUEST));
                        }
                    }
                } else {
                if (!groupedPermissionDenied) {
                    DialogUtils.showDialog(this, RemoveNumberDialog.DIALOG_TAG, WarningDialogFragment.buildInstance(this, R.string.btConnectPermissionsDeniedToast, WarningDialogFragment.SettingsTarget.NOTIF_SETTINGS, NOTIFICATION_PERMISSION_REQUEST));
                }

            }
            } else {
                // When the notification permissions are not all granted, a warning with a
                // notification-settings target is shown, and nothing further happens for this
                // result.
                if (!groupedPermissionDenied) {
                    DialogUtils.showDialog(this, RemoveNumberDialog.DIALOG_TAG,
                            WarningDialogFragment.buildInstance(this, R.string.permissionNotificationsRequired,
                    WarningDialogFragment.SettingsTarget.NOTIF_SETTINGS,
                        NOTIFICATION_PERMISSION_REQUEST));
                    return;
                }

                // After the notification permissions are granted, a non-empty list from
                // getCallPermissions starts the voice session. An empty list moves on to the
                // Bluetooth check instead.
                List callPermissions = PermissionManager.getCallPermissions(this);
                if (!callPermissions.isEmpty()) {
                    Logger3.debug(TAG, null, "MainApp Starting voice after Notification permission is granted on Dashboard and Voice Permissions are not granted");
                    this.startVoiceSession("Dashboard PermResp");
                } else {
                    // Bluetooth permissions are requested only when they are not granted yet. The
                    // answer comes back here under BLUETOOTH_PERMISSION_REQUEST.
                    if (!PermissionManager.hasBluetoothPermissions(this)) {
                        PermissionManager.requestBluetoothPermissions(this,
                                BLUETOOTH_PERMISSION_REQUEST);
                    }
                }

            }

        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Taking the popup down here means it never stays attached while another activity covers
        // this one.
        this.dismissPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The restart check is repeated because a restart can become necessary while the activity
        // is in the background.
        if (DialogUtils.isRestartNeeded()) {
            this.restartApp();
        } else {

            // While DialogUtils.suppressRefresh is set, needsRefresh stays true, so the first
            // resume after suppression ends still does the refresh.
            if (!DialogUtils.suppressRefresh && this.needsRefresh) {
                this.refreshContacts();
                this.refreshMessageIndicator();
                this.reloadBadges();
                this.needsRefresh = false;
            }

            ContactDataFacade.getInstance().fetchRecordEntryAsync(AppPreferences.getLegacyLong(this), new DashboardCallback(0));
            // The version label is rewritten on every resume, formatted from
            // DeviceInfo.getAppVersion.
            this.binding.versionView.setText(this.getString(R.string.dashboardAppVersion, DeviceInfo.getAppVersion(this)));
            // Re-evaluates the call tiles on each resume, since the voice service state can change
            // while the activity is in the background.
            this.refreshPhoneState();
            this.refreshVoiceState();

            // If FeatureOverviewManager decides the overview is needed, its callback opens the
            // start screen through openStartScreen.
            FeatureOverviewManager.INSTANCE.showFeatureOverviewIfRequired(this, AppPreferences.getLegacyLong(this), () -> this.openStartScreen());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the one after onCreate, so the screen is logged and a
        // voice session is started each time the dashboard becomes visible.
        if (DialogUtils.isRestartNeeded()) {
            this.restartApp();
        } else {
            this.logScreen(TAG);
            this.startVoiceSession("Dashboard");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to this instance after it has
        // been destroyed.
        this.unregisterEvents();
        this.releaseResources();
    }

    @Override
    @Nullable
    public View getHeaderView() {
        // The dashboard supplies no header view to the base class.
        return null;
    }

    @Override
    @NonNull
    public View getFooterView() {
        // This method and getContentView hand the base class views from binding, so they depend on
        // onCreate having assigned it.
        return this.binding.footerView;
    }

    @Override
    @NonNull
    public View getContentView() {
        return this.binding.contentView;
    }
}
