/*
 * Shows and edits user preferences: image and video camera choice, text position, app theme and
 * auto theme, the start screen, and a default member shown only when there are several accounts.
 * onCreate inflates the layout, wires the rows and fills their labels from stored preferences. It
 * then registers fragment result listeners so the orientation and theme dialogs can refresh their
 * labels when they return. The start screen is chosen through a single PopupWindow kept in
 * popupWindow, which is dismissed on pause or before another opens. The default member row swaps
 * its click handler between choosing and resetting, depending on whether a member with an
 * organization name was found.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ha.HomeScreen;

import app.gateway.CallFacade;

import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.Direction;
import com.dravenex.sl2.R;

import mime.AppThemeUtils;
import mime.DialogUtils;

import app.ui.binding.PreferencesPopupBinding;
import app.ui.binding.PreferencesSettingsBinding;

import app.dialog.ChangeAppThemeDialog;
import app.dialog.ChangeDefaultAppDialog;
import app.dialog.ChangeHomeScreenOrientationDialog;
import app.dialog.EntityActionDialog;
import app.dialog.WarningDialogFragment2;

import java.util.List;

import app.model.MemberAccount;

import app.contacts.ContactDataFacade;

import util.AppPreferences;

/**
 * Activity for managing application preferences,
 * including theme, camera defaults, home screen and default member.
 */
public class PreferencesSettingsActivity extends BaseActivity implements EntityActionDialog.ActionListener, ChangeDefaultAppDialog.Listener {

    /**
     * Set in onCreate; every label and listener method below reads it, so they assume onCreate has
     * already run.
     */
    public PreferencesSettingsBinding binding;

    /**
     * The open start screen popup, or null; dismissPopup and the popup's own dismiss listener both
     * reset it, so at most one popup is tracked.
     */
    @Nullable
    public PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PreferencesSettingsBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);

        setupEdgeToEdge(binding.scrollView, false);

        setupClickListeners();
        // The listeners are tied to this activity's lifecycle, so a result sent while the screen
        // is stopped is delivered once it is started again.
        registerFragmentResultListeners();
    }

    private void registerFragmentResultListeners() {
        // Each key must match the one its dialog uses when setting its result; only a matching key
        // triggers the label refresh.
        getSupportFragmentManager().setFragmentResultListener(
                "CHANGE_HOME_SCREEN_ORIENTATION_REQUEST_KEY", this,
                (key, bundle) -> onOrientationResult(key, bundle)
        );

        getSupportFragmentManager().setFragmentResultListener(
                "CHANGE_APP_THEME_REQUEST_KEY", this,
                (key, bundle) -> onThemeResult(key, bundle)
        );

    }

    @Override
    public void onUiRefresh() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open popup so it does not stay attached after the screen leaves the
        // foreground.
        dismissPopup();
    }

    /**
     * Reached through the orientation result listener; a null result from the bundle leaves the
     * label unchanged.
     */
    public final void onOrientationResult(String requestKey, Bundle bundle) {

        Object message = ChangeHomeScreenOrientationDialog.Companion.getOrientationResult(bundle);

        if (message != null) {
            updateTextPositionLabel();
        }
    }

    /**
     * Same pattern as onOrientationResult, for the theme dialog's result.
     */
    public final void onThemeResult(String requestKey, Bundle bundle) {
        Object message = ChangeAppThemeDialog.readResult(bundle);
        if (message != null) {
            updateThemeLabel();
        }
    }

    /**
     * Centralized setup for all interactive UI elements.
     */
    private void setupClickListeners() {

        // Page Navigation
        binding.backButton.setOnClickListener(this::onBackClick);

        binding.cameraImageRow.setOnClickListener(this::onCameraImageClick);

        binding.cameraVideoRow.setOnClickListener(this::onCameraVideoClick);

        binding.orientationRow.setOnClickListener(this::onHomeScreenOrientationClick);

        binding.themeRow.setOnClickListener(this::onThemeClick);

        binding.homeScreenRow.setOnClickListener(this::onHomeScreenClick);

        // Initial UI Labeling Logic
        setCameraOptionText(binding.cameraImageText, AppPreferences.isUseCameraXImage(this));
        setCameraOptionText(binding.cameraVideoText, AppPreferences.isUseCameraXVideo(this));

        // Labels are filled once here; later changes come back through the dialog result listeners
        // or the row handlers, which relabel after saving.
        updateTextPositionLabel();
        updateThemeLabel();
        updateHomeScreenLabel();

        // Account Data Observation
        ContactDataFacade.getInstance().fetchDetailsAsync(list -> onAccountsChanged(list));

        // Theme Switching Logic
        binding.autoThemeSwitch.setChecked(AppThemeUtils.isAutoTheme(this));
        // The switch is set from storage before this listener is attached; its own saved state is
        // not restored (a theme change recreates the screen), so restoring does not write it back.
        binding.autoThemeSwitch.setSaveEnabled(false);
        // setChecked ran before this listener was attached, so the initial value is not written
        // back; every later user toggle stores the new flag.
        binding.autoThemeSwitch.setOnCheckedChangeListener(
                (compoundButton, isChecked) ->
                        onThemeSwitchChanged(this, compoundButton, isChecked)
        );
    }

    public final void onCameraImageClick(View view) {
        // Toggles from the stored flag rather than from the label, then saves and relabels; e.g.
        // stored true becomes false and the label switches to the default camera text.
        boolean newValue = !AppPreferences.isUseCameraXImage(this);
        AppPreferences.setUseCameraXImage(this, newValue);
        setCameraOptionText(binding.cameraImageText, newValue);
    }

    /**
     * Same toggle as onCameraImageClick, using the video flag.
     */
    public final void onCameraVideoClick(View view) {
        boolean newValue = !AppPreferences.isUseCameraXVideo(this);
        AppPreferences.setUseCameraXVideo(this, newValue);
        setCameraOptionText(binding.cameraVideoText, newValue);
    }

    public final void onHomeScreenOrientationClick(View view) {
        // The dialog answers through the orientation result key registered in
        // registerFragmentResultListeners, not through a direct callback.
        DialogUtils.show(this, "ChangeHomeScreenOrientationDialog", ChangeHomeScreenOrientationDialog.newInstance());
    }

    public final void onThemeClick(View view) {
        DialogUtils.show(this, "ChangeAppThemeDialog", ChangeAppThemeDialog.create());
    }

    /**
     * Callback of the asynchronous details fetch; it may arrive after the screen has started
     * closing, hence the isFinishing check.
     */
    public final void onAccountsChanged(List<?> list) {
        if (isFinishing()) {
            return;
        }
        // Two or more entries count as several organizations; null, empty or a single entry hides
        // the row. E.g. a list of 3 shows the row and loads the stored default member.
        boolean isMultiOrg = list != null && list.size() > 1;
        if (binding != null) {
            binding.defaultMemberRow.setVisibility(isMultiOrg ? View.VISIBLE : View.GONE);
            if (isMultiOrg) {
                Long memberId = AppThemeUtils.getDefaultMemberId(this);
                updateDefaultMember(memberId);
            }
        }
    }

    public final void setCameraOptionText(android.widget.TextView textView, boolean isCameraXEnabled) {
        // True shows the app camera label, false the device default camera label.
        textView.setText(isCameraXEnabled ? R.string.sl2AppCamera : R.string.defaultAppCamera);
    }

    public final void updateTextPositionLabel() {

        // Only RIGHT maps to the right label; any other direction shows the left label.
        int labelRes = AppThemeUtils.getTextDirection(this)
                == Direction.RIGHT ? R.string.textRight : R.string.textLeft;

        binding.textPositionText.setText(labelRes);
    }

    private void updateThemeLabel() {

        int text;

        switch (AppThemeUtils.getAppTheme(this)) {
            case SYSTEM -> text = R.string.system;
            case LIGHT -> text = R.string.light;
            case DARK -> text = R.string.dark;
            default -> text = -1;
        }

        // Theme values outside the three cases give -1, which leaves the current label text
        // untouched.
        if (text != -1)
            binding.themeText.setText(text);
    }

    public final void updateHomeScreenLabel() {

        int text;

        switch (AppThemeUtils.getHomeScreen(this)) {
            case HOME -> text = R.string.dashboard;
            case MESSAGES -> text = R.string.messages;
            case CALLS -> text = R.string.calls;
            default -> text = -1;
        }

        // As in updateThemeLabel, any other start screen value leaves the label as it is.
        if (text != -1)
            binding.homeScreenText.setText(text);
    }

    public final void onHomeScreenClick(View view) {
        showHomeScreenPopup(binding.homeScreenText);
    }

    public final void showHomeScreenPopup(@NonNull View anchor) {
        // A fresh popup layout is inflated on every open, and any previous popup is dismissed
        // first so only one is tracked.
        PreferencesPopupBinding popupBinding = PreferencesPopupBinding.inflate(getLayoutInflater(), null, false);

        dismissPopup();

        popupWindow = new PopupWindow(popupBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Make background transparent so shadow and background will be shown
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // To avoid borders and overlay and make it dismiss once click outside of the popup window
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(20f);
        // A dismissal by touching outside clears the field here; dismissPopup removes this
        // listener before dismissing in code and clears the field itself.
        popupWindow.setOnDismissListener(() -> clearPopup());

        popupBinding.homeOption.setOnClickListener(this::onHomeOptionClick);

        popupBinding.messagesOption.setOnClickListener(this::onMessagesOptionClick);

        popupBinding.callsOption.setOnClickListener(this::onCallsOptionClick);

        // The calls option is offered only when CallFacade reports a call active for the stored
        // legacy id; otherwise it is hidden.
        long selectedId = AppPreferences.getLegacyLong(this);
        if (!CallFacade.getInstance().isCallActiveById(selectedId))
            popupBinding.callsOption.setVisibility(View.GONE);

        // Opens below the anchor, which is the start screen label.
        popupWindow.showAsDropDown(anchor);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    public final void clearPopup() {
        popupWindow = null;
    }

    public final void onHomeOptionClick(View view) {
        onHomeScreenSelected(HomeScreen.HOME);
    }

    public final void onMessagesOptionClick(View view) {
        onHomeScreenSelected(HomeScreen.MESSAGES);
    }

    public final void onCallsOptionClick(View view) {
        onHomeScreenSelected(HomeScreen.CALLS);
    }

    public final void onHomeScreenSelected(@NonNull HomeScreen homeScreen) {
        // The popup is closed before any change, even when the same screen is picked again.
        dismissPopup();

        HomeScreen oldHomeScreen = AppThemeUtils.getHomeScreen(this);
        // Picking the current screen does nothing more. A change is saved and relabeled, and the
        // main screen is relaunched only when moving to or away from HOME; e.g. MESSAGES to CALLS
        // only relabels, while MESSAGES to HOME relaunches.
        if (oldHomeScreen != homeScreen) {
            AppThemeUtils.setHomeScreen(homeScreen, this);
            updateHomeScreenLabel();
            if (oldHomeScreen == HomeScreen.HOME || homeScreen == HomeScreen.HOME) {
                Launcher.launchMainScreen(this, true);
            }
        }
    }

    public final void onChangeDefaultAppClick(View view)
    {
        // The dialog is opened for the id held in the legacy long preference, the same id used by
        // the popup's call check.
        long memberId = AppPreferences.getLegacyLong(this);

        DialogUtils.show(
                this,
                ChangeDefaultAppDialog.DIALOG_TAG,
                ChangeDefaultAppDialog.newInstance(memberId, true, false)
        );
    }

    @Override
    public void onEntityConfirmed(WarningDialogFragment2.ActionType actionType, @Nullable Long id) {
        // Only the reset action is handled: the stored default member is cleared, then reread and
        // passed to updateDefaultMember, so the row shows whatever the store now holds.
        if (WarningDialogFragment2.ActionType.RESET_DEFAULT_MEMBER_ID_FOR_INTENTS.equals(actionType)) {

            AppThemeUtils.setDefaultMemberId(PreferencesSettingsActivity.this,
                    null);
            updateDefaultMember(AppThemeUtils.getDefaultMemberId(PreferencesSettingsActivity.this));
        }
    }

    @Override
    public void onDismissRequested(WarningDialogFragment2.ActionType actionType) {

        if (WarningDialogFragment2.ActionType.RESET_DEFAULT_MEMBER_ID_FOR_INTENTS.equals(actionType)) {
        }
    }

    @Override
    public void onDataChanged(long dataChangedId)
    {
        // Refreshes the default member row after a data change unless the screen is closing.
        if (isFinishing())
            return;

        updateDefaultMember(AppThemeUtils.getDefaultMemberId(this));
    }

    public final void updateDefaultMember(@Nullable Long defaultMemberId)
    {
        // A stored id starts an asynchronous lookup whose result goes to applyDefaultMember; no id
        // shows the not selected text and makes a tap open the chooser dialog.
        if (defaultMemberId != null) {
            // Look up the member, then apply it to the row
            ContactDataFacade.getInstance().fetchDetailAsync(
                    defaultMemberId,
                    member -> applyDefaultMember(member)
            );
        } else {
            binding.defaultMemberText.setText(getString(R.string.not_selected));
            binding.defaultMemberRow.setOnClickListener(this::onChangeDefaultAppClick);
        }
    }

    public final void applyDefaultMember(final MemberAccount memberAccount)
    {
        // Needed because the lookup completes asynchronously, possibly after the screen began
        // closing.
        if (isFinishing())
            return;

        // A member counts as set only when it has an organization name; then a tap offers to reset
        // it. Otherwise the row reads not selected and a tap opens the chooser.
        if (memberAccount != null &&
            memberAccount.getOrganizationName() != null)
        {
            binding.defaultMemberText.setText(memberAccount.getOrganizationName());
            binding.defaultMemberRow.setOnClickListener(this::onResetDefaultMemberClick);
        } else {
            binding.defaultMemberText.setText(getString(R.string.not_selected));
            binding.defaultMemberRow.setOnClickListener(this::onChangeDefaultAppClick);
        }
    }

    public final void onResetDefaultMemberClick(View view)
    {
        // The confirmation dialog reports back through onEntityConfirmed with
        // RESET_DEFAULT_MEMBER_ID_FOR_INTENTS.
        DialogUtils.show(this, EntityActionDialog.TAG, EntityActionDialog.newInstanceWithoutEntity(WarningDialogFragment2.ActionType.RESET_DEFAULT_MEMBER_ID_FOR_INTENTS, false));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Stores the switch's new checked state as the auto theme flag for the given activity.
     */
    public static void onThemeSwitchChanged(PreferencesSettingsActivity activity,
                                            View view, boolean isChecked)
    {
        AppThemeUtils.setAutoThemeEnabled(activity, isChecked);
    }

    public final void onAutoThemeSwitchChanged(View view, boolean isChecked) {
        AppThemeUtils.setAutoThemeEnabled(this, isChecked);
    }
}
