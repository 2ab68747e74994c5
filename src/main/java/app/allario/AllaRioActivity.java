/*
 * Shows the member's voice numbers as rows, each with a SIM-calling toggle and a SIM number
 * button, and sends route changes to the server. onCreate reads subscriptionId, loads the list
 * asynchronously and registers on two event buses; showSubscriptions then rebuilds the rows and
 * tags each one with its PhoneNumber. Turning a toggle on checks SIM and call state, then either
 * reuses the stored SIM number or opens SelectSimNumberDialog, whose answer comes back through
 * onNumberSubmitted or onDismissRequested. requestRouteChange sets changeInProgress and sends the
 * update; success, failure and random-seed events are posted to the UI thread, reload the list and
 * clear the flag.
 */
package app.allario;

import app.account.CallMode;
import routing.MbnRouteType;
import app.account.ServiceType;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.sync.BulkDeleteResult;

import com.dravenex.secureline.ui.view.dravenex.component.ToggleButtonRelativeLayout;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import device.AppIdentifierFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.List;

import app.request.UpdateMbnAllaRioRequest;

import app.call.EventListener;
import app.call.ProfileEventHandler;

import app.chat.model.PhoneNumber;
import app.chat.model.LogCategory;

import app.voip.VoiceCall;
import app.voip.SipAccount;

import mime.CountryFlagLoader;
import mime.DialogUtils;
import mime.PhoneFormatter;

import app.contacts.ContactStore;

import app.tasks.MemberService;

import app.log.Logger3;

import app.dialog.SelectSimNumberDialog;
import app.dialog.ValidationDialog;

import app.brilemex.UiEventListener;
import app.brilemex.EventBus;

import app.gateway.PermissionManager;

import util.AppPreferences;
import util.NetworkChecker;

import network.FeatureToggles;

import app.device.DeviceInfo;

import theme.ThemeColors;

/**
 * Lets the user turn SIM calling on or off for each voice MBN and set the SIM phone number used for it.
 */
@Deprecated
public class AllaRioActivity extends BaseActivity implements UiEventListener, EventListener, SelectSimNumberDialog.SimNumberListener, View.OnClickListener {
    /**
     * Log tag passed to every Logger3 call in this class.
     */
    public static final String TAG = "p";

    //Button
    public ImageButton backButton;

    //Views
    public ViewGroup mbnContainer;
    public View helpButton;
    public View noNetworkLabel;
    public View emptyListContainer;
    public ProgressBar progressBar;
    @Nullable
    public PopupWindow hintPopup;
    /**
     * Set by requestRouteChange and cleared when a success, failure or dismiss callback arrives;
     * while it is set, onClick refuses toggle and SIM button taps with a toast.
     */
    public boolean changeInProgress;
    /**
     * Created lazily by ensureSimSlotHelper once phone permission is granted, then reused; it
     * stays null if creation fails.
     */
    public AppIdentifierFactory simSlotHelper;
    /**
     * Bundle keys shared by createDialogBundle and onNumberSubmitted: one holds the row's
     * PhoneNumber, the other says whether the dialog was opened to enable SIM calling.
     */
    public final String mbnCallbackKey = "SIM_NUMBER_DIALOG_MBN_CALLBACK";
    public final String enableAllaRioKey = "SIM_NUMBER_DIALOG_ENABLE_SIM_CALLING_CALLBACK";

    //Data
    public long subscriptionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ct_call_via_sim_mbn_activity);
        // Views must be bound first, because the nested-scrolling and listener setup below
        // dereference them.
        bindViews();

        setNestedScrollingEnabled(findViewById(R.id.scrollView), false);
        setNestedScrollingEnabled(noNetworkLabel.getRootView(), false);

        setClickListeners();

        // Must be read before reloadSubscriptions, which queries contacts by this id.
        subscriptionId = AppPreferences.getLegacyLong(this);

        reloadSubscriptions();
        registerEvents(true);
        FeatureToggles.getInstance().getNetworkState().observe(this, this::onNoNetworkChanged);
    }

    @Override
    public void onDestroy() {
        // Closes the hint popup before the base class tears down the window; listeners are removed
        // last, so later events stop reaching this instance.
        dismissHintPopup();
        super.onDestroy();
        registerEvents(false);
    }

    private void bindViews() {
        backButton = findViewById(R.id.backButton);
        mbnContainer = findViewById(R.id.voiceMbnsContainer);
        progressBar = findViewById(R.id.progressToolBar);
        emptyListContainer = findViewById(R.id.emptyListContainer);
        helpButton = findViewById(R.id.helpButton);
        noNetworkLabel = findViewById(R.id.noNetworkLabel);
    }

    /**
     * A null value counts as disconnected, so the label stays visible until a true value arrives.
     */
    public final void onNoNetworkChanged(Boolean connected) {
        noNetworkLabel.setVisibility((connected == null || !connected) ? View.VISIBLE : View.GONE);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    public final void reloadSubscriptions() {
        // The result goes to onSubscriptionsLoaded, which checks isFinishing because the result
        // may arrive after the user has left the screen.
        ContactStore.getInstance().getContactListAsync(subscriptionId, this::onSubscriptionsLoaded);
    }

    public final void onSubscriptionsLoaded(List<PhoneNumber> contactList) {
        if (isFinishing()) {
            return;
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // A null list shows the empty state directly; a non-null list may still end up empty after
        // the filtering in showSubscriptions.
        if (contactList != null) {
            showSubscriptions(contactList);
        } else {
            emptyListContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void showSubscriptions(@NonNull List<PhoneNumber> contactList) {
        DialogUtils.sortList(contactList);
        // Rows are rebuilt from scratch on every load, which also removes any per-row progress
        // spinners.
        mbnContainer.removeAllViews();
        boolean empty = true;
        for (PhoneNumber mbnInfo : contactList) {
            // Keeps only numbers that are not messaging-only and whose route is NORMAL or
            // SIM_CALLING.
            if (mbnInfo.getType() != ServiceType.MessagingOnly.ordinal() && (mbnInfo.getRouteType().equals(MbnRouteType.NORMAL) || mbnInfo.getRouteType().equals(MbnRouteType.SIM_CALLING))) {
                addSimItem(mbnInfo, mbnContainer);
                empty = false;
            }
        }
        emptyListContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void addSimItem(PhoneNumber mbn, ViewGroup container) {
        View itemView = getLayoutInflater().inflate(R.layout.call_via_sim_screen_item, null);
        View mbnContainer = itemView.findViewById(R.id.mbnAllaRioItemContainer);
        ImageView countryFlagView = itemView.findViewById(R.id.mbnCountryFlag);
        View primaryFlagView = itemView.findViewById(R.id.mbnPrimaryFlag);
        SecureTextView mbnNumberView = itemView.findViewById(R.id.mbnNumber);
        ToggleButtonRelativeLayout allaRioToggle = itemView.findViewById(R.id.callViaSimToggle);
        ImageView simButton = itemView.findViewById(R.id.simPhoneNumberButton);

        // The same PhoneNumber is tagged on the toggle, the row container and the SIM button, so
        // the click handlers and showItemInProgress can recover it from the view.
        allaRioToggle.setTag(mbn);
        mbnContainer.setTag(mbn);
        simButton.setTag(mbn);

        mbnNumberView.setText(PhoneFormatter.format(mbn.getMbn()));
        // The primary badge needs all three conditions: the primary flag is set, the primary type
        // is Voice or VoiceAndMessaging, and the service type is VoiceOnly or VoiceAndMessaging.
        // INVISIBLE keeps the badge's space in the row.
        primaryFlagView.setVisibility(mbn.isPrimary()
                && (mbn.getPrimaryType() == CallMode.Voice.ordinal() || mbn.getPrimaryType() == CallMode.VoiceAndMessaging.ordinal())
                && (mbn.getType() == ServiceType.VoiceOnly.ordinal() || mbn.getType() == ServiceType.VoiceAndMessaging.ordinal())
                ? View.VISIBLE : View.INVISIBLE);
        countryFlagView.setImageBitmap(CountryFlagLoader.getFlag(this, mbn.getCountryCode()));

        //A disabled number gets a disabled toggle and the error text color
        if (!mbn.isDisabled()) {
            allaRioToggle.setTag(mbn);
            allaRioToggle.setOnClickListener(this);
        } else {
            // A disabled row never gets a click listener on its toggle, so onClick can't reach
            // onToggleClicked for it.
            allaRioToggle.setToggleEnabled(false);
            mbnNumberView.setTextColor(ThemeColors.resolveColor(this, R.attr.colorError, getColor(R.color.errorColorDark)));
        }

        // The toggle mirrors the stored route: it is on only for SIM_CALLING.
        allaRioToggle.setTurnedOn(mbn.getRouteType().equals(MbnRouteType.SIM_CALLING));
        setSimButtonEnabled(simButton, !mbn.isDisabled());
        // Index 0 puts each new row on top, so rows appear in reverse of the sorted order: a
        // sorted A, B, C displays as C, B, A.
        container.addView(itemView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Disabling removes the listener as well as greying the icon, so taps on a disabled button do
     * nothing.
     */
    public final void setSimButtonEnabled(ImageView simButton, boolean isEnabled) {
        if (isEnabled) {
            simButton.setOnClickListener(this);
            simButton.setColorFilter(ThemeColors.resolveColor(this, R.attr.colorOnBackground, getColor(R.color.mainGrayColor)));
        } else {
            simButton.setOnClickListener(null);
            simButton.setColorFilter(getColor(R.color.mainGrayColor));
        }
    }

    /**
     * isTurnedOn is read before toggle is called, so it gives the state before the tap. The toggle
     * is flipped at the end of each path that continues, including the path that only opens the
     * dialog; onDismissRequested and later reloads reset it to the stored route.
     */
    public final void onToggleClicked(View view) {
        ToggleButtonRelativeLayout allaRioToggle = ((ToggleButtonRelativeLayout) view);
        if (!allaRioToggle.isTurnedOn()) {
            if (!checkPreconditions()) return;
            if (!ensureSimSlotHelper()) return;
            PhoneNumber mbn = (PhoneNumber) view.getTag();
            boolean canDisplayDialog = true;
            // With a stored SIM number, the dialog is skipped when the device reports no numbers
            // at all, or when the stored number is found in a slot. Only a non-empty device list
            // that lacks the number (findSlotIndex returns -1) falls through to the dialog.
            if (mbn.getSimPhoneNumber() != null && !mbn.getSimPhoneNumber().isEmpty()) {
                if (simSlotHelper.hasPhoneNumbers()) {
                    int subIdBySim = simSlotHelper.findSlotIndex(mbn.getSimPhoneNumber());
                    if (subIdBySim == -1) {
                        canDisplayDialog = true;
                        Logger3.d(TAG, null, "simPhoneNumber. Previous SIM phone number is not in slot. Or current SIM data wasn't received from device as well.");
                    } else {
                        canDisplayDialog = false;
                    }
                } else {
                    canDisplayDialog = false;
                    Logger3.d(TAG, null, "simPhoneNumber. SimSlotHelper didn't retrieve any phone number. Previous SIM phone number exists and validated. Skip displaying SIM phone number dialog.");
                }
                if (!canDisplayDialog) {
                    // isTurnedOn is still false at this point, so this requests enabling with the
                    // stored number.
                    requestRouteChange((PhoneNumber) view.getTag(), !allaRioToggle.isTurnedOn(), mbn.getSimPhoneNumber());
                    Logger3.d(TAG, null, "simPhoneNumber. Previous SIM number satisfies conditions. Setting up it as SIM number for Sim Calling.");
                    allaRioToggle.toggle(allaRioToggle);
                    return;
                }
            } else {
                Logger3.d(TAG, null, "simPhoneNumber. Previous SIM phone number is NULL or Empty. Display SIM input dialog.");
            }

            // true marks this dialog as an enable request, so onNumberSubmitted sends the route
            // change.
            Bundle callbackBundle = createDialogBundle(mbn, true);
            SelectSimNumberDialog simNumberDialog = SelectSimNumberDialog.newInstance(subscriptionId, simSlotHelper, mbn.getSimPhoneNumber(), callbackBundle);
            DialogUtils.showDialog(this, SelectSimNumberDialog.TAG, simNumberDialog);
            Logger3.d(TAG, null, "simPhoneNumber. Force Setting up SIM number dialog is displayed.");
        } else {
            // Turning off sends no SIM number and skips the SIM, call and permission checks.
            requestRouteChange((PhoneNumber) view.getTag(), !allaRioToggle.isTurnedOn(), null);
        }
        allaRioToggle.toggle(allaRioToggle);
    }

    /**
     * Sends the server request for one row and marks that row busy; the outcome arrives later as a
     * bus event handled by onUiEvent or onEvent.
     */
    public final void requestRouteChange(PhoneNumber mbn, boolean allaRio, @Nullable String simNumber) {
        changeInProgress = true;
        showItemInProgress(mbn.getMbnId());
        UpdateMbnAllaRioRequest request = new UpdateMbnAllaRioRequest();
        request.memberId = this.subscriptionId;
        request.mbnId = mbn.getMbnId();
        request.setAllaRio(allaRio);

        // Only a verified stored number can make the update unnecessary.
        String lastSimNumber = mbn.isSimPhoneNumberVerified() ? mbn.getSimPhoneNumber() : null;
        boolean updateRequired = true;
        // updateRequired is false only when enabling with the same number that is already
        // verified. A stored verified X with a submitted X gives false; an unverified stored
        // number, a different number or disabling gives true.
        if (allaRio && lastSimNumber != null && !lastSimNumber.isEmpty() && simNumber != null && !simNumber.isEmpty() && lastSimNumber.equals(simNumber)) {
            updateRequired = false;
        }

        request.routeData = new ProfileEventHandler.AllaRioData(updateRequired, mbn.getMbnId(), mbn.getMbn(), simNumber, "", false);
        // Only an enable that carries a new number touches the SIP account's registration status
        // before the request is sent.
        if (allaRio && updateRequired) {
            SipAccount sipAccount = SipAccount.findByMemberId(subscriptionId);
            if (sipAccount != null) {
                sipAccount.setRegistrationStatus(1);
            }
        }
        MemberService.getInstance().updateMbnAllaRioAsync(request);
    }

    /**
     * Shows the spinner on the row whose tagged MBN id matches, and skips rows without the
     * container view. The spinner stays until the next reload rebuilds the rows.
     */
    public final void showItemInProgress(long mbnId) {
        int count = mbnContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View container = mbnContainer.getChildAt(i).findViewById(R.id.mbnAllaRioItemContainer);
            if (container != null) {
                PhoneNumber item = (PhoneNumber) container.getTag();
                if (item.getMbnId() == mbnId) {
                    View progress = container.findViewById(R.id.itemInProgress);
                    progress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Account failures from the call bus are handled the same way as provisioning failures, and
     * are posted to the UI thread because the handler touches views.
     */
    @Override
    public void onEvent(String eventKey, Object sender, Object arg) throws Exception {
        if (eventKey.equalsIgnoreCase("EVENT_ACCOUNT_FAILURE")) {
            postToUi(this::onProvisioningFailure, arg);
        }
    }

    /**
     * Keys that are not listed fall through the switch and are ignored; each handled key is posted
     * to the UI thread.
     */
    @Override
    public void onUiEvent(String eventKey, Object arg) {
        switch (eventKey) {
            case "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING":
                postToUi(this::onProvisioningSuccess, arg);
                break;
            case "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE":
                postToUi(this::onProvisioningFailure, arg);
                break;
            case "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_RANDOM_SEED":
                postToUi(this::onRandomSeedReceived, arg);
                break;
        }
    }

    public final void resetAfterSuccess() {
        reloadSubscriptions();
        changeInProgress = false;
    }

    /**
     * Reloading the list shows the new route state taken from the store.
     */
    @UiThread
    public final void onProvisioningSuccess(@Nullable Object arg) {
        if (isFinishing()) {
            return;
        }
        Logger3.v(TAG, LogCategory.Voice, "MBN SIM Provisioning Success");
        resetAfterSuccess();
        changeInProgress = false;
    }

    /**
     * A failed change is shown as a toast and the list is reloaded, which puts the toggle back to
     * the stored route.
     */
    @UiThread
    public final void onProvisioningFailure(@Nullable Object arg) {
        if (isFinishing()) {
            return;
        }

        Logger3.error(TAG, LogCategory.Voice, "MBN SIM Provisioning Failed");
        Toast.makeText(CTAppExtension.getAppContext(), R.string.changeMbnAllaRioFailure, Toast.LENGTH_SHORT).show();
        reloadSubscriptions();
        changeInProgress = false;
    }

    /**
     * Shows ValidationDialog with data.routeType unless the contact found by data.number has a
     * verified, non-empty SIM number equal to data.simNumber. With no contact or no verified
     * number, the dialog is shown; with a verified but different number, it is shown; with a
     * verified, equal number, nothing happens.
     */
    @UiThread
    public final void onRandomSeedReceived(@Nullable Object arg) {
        if (isFinishing()) {
            return;
        }
        if (arg == null) {
            Logger3.error(TAG, LogCategory.Voice, "ProfileUpdateMbnAllaRioRandomSeed: data is null");
            return;
        }


        String simNumberToValidate = null;
        ProfileEventHandler.AllaRioData data = (ProfileEventHandler.AllaRioData) arg;
        Logger3.d(TAG, LogCategory.Voice, "Random Seed Received => " + data.routeType);
        PhoneNumber contact = ContactStore.getInstance().findContact(subscriptionId, data.number);
        if (contact != null && contact.simPhoneNumberVerified) {
            simNumberToValidate = contact.simPhoneNumber;
        }

        boolean shouldValidateSimChanges = simNumberToValidate != null && !simNumberToValidate.isEmpty();
        if (shouldValidateSimChanges) {
            if (!simNumberToValidate.equals(data.simNumber)) {
                ValidationDialog dlg = ValidationDialog.newInstance(data.routeType);
                DialogUtils.showDialog(this, ValidationDialog.TAG, dlg);
                Logger3.d(TAG, null, "simPhoneNumberValidation(1). Displayed Validation dialog with code=" + data.routeType);
            }
        } else {
            ValidationDialog dlg = ValidationDialog.newInstance(data.routeType);
            DialogUtils.showDialog(this, ValidationDialog.TAG, dlg);
            Logger3.d(TAG, null, "simPhoneNumberValidation(2). Displayed Validation dialog with code=" + data.routeType);
        }
    }

    /**
     * Adds or removes the same three UI keys, plus EVENT_ACCOUNT_FAILURE on the call bus, so the
     * calls in onCreate and onDestroy stay symmetric.
     */
    public final void registerEvents(boolean register) {
        String[] events = {
                "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING",
                "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE",
                "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_RANDOM_SEED",
        };
        if (register) {
            EventBus.getInstance().addListeners(events, this);
            app.call.EventBus.getInstance().addListener("EVENT_ACCOUNT_FAILURE", this);
        } else {
            EventBus.getInstance().removeListeners(events, this);
            app.call.EventBus.getInstance().removeListener("EVENT_ACCOUNT_FAILURE", this);
        }
    }

    /**
     * SIM presence is checked before the call count, so with no SIM only that toast appears;
     * either failure makes the caller stop.
     */
    public final boolean checkPreconditions() {
        if (!DeviceInfo.isSimAvailable(this)) {
            Toast.makeText(this, R.string.simNotAvailable, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (VoiceCall.countCalls() != 0) {
            Toast.makeText(this, R.string.changeMbnVoiceCallInProgress, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public final void showHintPopup(@NonNull View anchor) {
        // Closing any earlier popup first keeps at most one open.
        dismissHintPopup();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.ct_hint_popup, null);
        PopupWindow popupWindow = new PopupWindow(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Being outside-touchable and focusable lets a tap outside the popup or Back close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(20);
        TextView hintText = itemView.findViewById(R.id.text1);
        hintText.setText(getString(R.string.changeMbnAllaRioHint));

        hintPopup = popupWindow;
        hintPopup.showAsDropDown(anchor);
    }

    /**
     * Can be called repeatedly: it returns early once hintPopup is null, and it clears the field
     * after dismissing.
     */
    public final void dismissHintPopup() {
        PopupWindow popupWindow = hintPopup;
        if (popupWindow == null) {
            return;
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        hintPopup = null;
    }

    /**
     * Dispatches by view id. A toggle tap needs network first, then no pending change; a SIM
     * button tap needs no pending change, then the SIM and call preconditions.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.backButton) {
            finish();
        } else if (viewId == R.id.helpButton) {
            showHintPopup(v);
        } else if (viewId == R.id.callViaSimToggle) {
            //Check internet connection
            if (!FeatureToggles.getInstance().isNetworkAvailable()) {
                showError(BulkDeleteResult.NO_INTERNET_CONNECTION);
            } else if (!changeInProgress) {
                onToggleClicked(v);
            } else {
                Toast.makeText(this, R.string.changeMbnAllaRioInProgress, Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.simPhoneNumberButton) {
            if (!changeInProgress) {
                if (checkPreconditions()) {
                    startForcedSimDialog(v);
                }
            } else {
                Toast.makeText(this, R.string.changeMbnAllaRioInProgress, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void startForcedSimDialog(View v) {

        if (!ensureSimSlotHelper()) return;
        PhoneNumber mbn = (PhoneNumber) v.getTag();
        // false in the bundle marks the dialog as a number edit, not an enable request.
        Bundle callbackBundle = createDialogBundle(mbn, false);
        SelectSimNumberDialog simNumberDialog = SelectSimNumberDialog.newInstance(subscriptionId, simSlotHelper, mbn.getSimPhoneNumber(), callbackBundle);
        DialogUtils.showDialog(this, SelectSimNumberDialog.TAG, simNumberDialog);
        Logger3.d(TAG, null, "simPhoneNumber. Force Setting up SIM number dialog is displayed.");
    }

    /**
     * Builds the SIM slot helper once. Returns false when requestPhonePermissions returns false or
     * the helper's constructor throws SecurityException; the helper then stays null, and the next
     * call tries again.
     */
    public final boolean ensureSimSlotHelper() {
        if (simSlotHelper == null) {
            if (!PermissionManager.requestPhonePermissions(this, 0)) {
                return false;
            } else {
                try {
                    simSlotHelper = new AppIdentifierFactory(this);
                } catch (SecurityException e) {
                    Logger3.d(TAG, null, "SecurityException to analyze sim slots:" + e.getMessage());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs when the dialog returns a number. A missing bundle, PhoneNumber or enable key stops
     * here with a log. An enable request sends the route change with the typed number. Otherwise,
     * an unchanged number does nothing. When the row is routed SIM_CALLING, it must pass the
     * preconditions and the network check before a disable request is sent. Finally, the number is
     * written through setDisplayName and the list is reloaded.
     */
    @Override
    public void onNumberSubmitted(@NonNull String simPhoneNumber, @Nullable Bundle callbackData) {
        if (callbackData == null) {
            Logger3.d(TAG, null, "Bundle is null from Dialog.");
            return;
        }
        PhoneNumber mbn = (PhoneNumber) callbackData.getSerializable(mbnCallbackKey);
        if (mbn == null) {
            Logger3.d(TAG, null, "Sim Number is null from Dialog Bundle.");
            return;
        }
        // containsKey is needed because getBoolean returns false for a missing key, which would
        // look the same as a number edit.
        boolean hasEnableKey = callbackData.containsKey(enableAllaRioKey);
        if (!hasEnableKey) {
            Logger3.d(TAG, null, "Enable Sim Calling is null from Dialog Bundle.");
            return;
        }

        boolean allaRioEnabled = callbackData.getBoolean(enableAllaRioKey);
        if (allaRioEnabled) {
            Logger3.d(TAG, null, "simPhoneNumber. Sim Phone number provided by the user in dialog. Switch MBN and send API request.");
            requestRouteChange(mbn, true, simPhoneNumber);
            return;
        }

        if (simPhoneNumber.equals(mbn.getSimPhoneNumber())) {
            Logger3.d(TAG, null, "simPhoneNumber. Sim Phone number provided by the user in dialog. But MBN is not enabled for SIM calling. User preserved previous phone number. Do nothing.");
            return;
        }

        if (mbn.getRouteType().equals(MbnRouteType.SIM_CALLING)) {
            Logger3.d(TAG, null, "simPhoneNumber. Current route type is Sim Calling.");
            if (!checkPreconditions()) {
                Logger3.d(TAG, null, "simPhoneNumber. can't change state of route type.");
                return;
            }

            //Check internet connection
            if (!NetworkChecker.Companion.isConnected(this)) {
                showError(BulkDeleteResult.NO_INTERNET_CONNECTION);
                Logger3.d(TAG, null, "simPhoneNumber. no network.");
                return;
            }

            requestRouteChange(mbn, false, null);
            Logger3.d(TAG, null, "simPhoneNumber. Sent request to make RouteType=Default.");
        }

        Logger3.d(TAG, null, "simPhoneNumber. Sim Phone number provided by the user in dialog. But MBN is not enabled for SIM calling. Just change phone number.");
        ContactStore.getInstance().setDisplayName(mbn.getMbnId(), simPhoneNumber);
        reloadSubscriptions();
    }


    @NonNull
    public final Bundle createDialogBundle(@NonNull PhoneNumber mbn, boolean enableAllaRio) {
        Bundle callbackBundle = new Bundle();
        callbackBundle.putSerializable(mbnCallbackKey, mbn);
        callbackBundle.putBoolean(enableAllaRioKey, enableAllaRio);
        return callbackBundle;
    }

    /**
     * A cancelled dialog reloads the list, which undoes the toggle flip made in onToggleClicked,
     * and clears the busy flag.
     */
    @Override
    public void onDismissRequested() {
        Logger3.d(TAG, null, "simPhoneNumber. Sim Phone number dialog was cancelled. States are reset to previous.");
        reloadSubscriptions();
        changeInProgress = false;
    }
}
