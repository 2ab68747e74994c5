/*
 * Lets the signed-in account switch its own presence between Available and Busy and shows which
 * state is current. onCreate reads the account id, loads the stored status from the contact facade
 * and paints the views. A row click goes to changePresenceStatus, which raises the changingStatus
 * flag, shows the progress view and submits an async request to the member service. Outcomes
 * arrive as event-bus events registered in onStart; onUiEvent routes each one to a UI-thread
 * handler, which updates presenceStatus and the views and lowers the flag.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import app.contacts.ContactDataFacade;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import androidx.annotation.UiThread;

import account.AccountData;
import app.presence.PresenceState;

import util.AppPreferences;


import app.request.ChangePresenceStatusRequest;

import app.tasks.MemberService;

import theme.ThemeColors;

public class SetMyStatusScreen extends BaseActivity implements UiEventListener, View.OnClickListener {
    public static final String TAG = "SetMyStatusScreen";
    public ImageView availableCheck;
    public ImageView busyCheck;
    public SecureTextView statusText;
    public View availableLayout;
    public View busyLayout;
    public View progressView;

    public PresenceState presenceStatus;

    public long accountId;

    public boolean changingStatus;

    /**
     * Uses the account's stored integer as an index into PresenceState.values(). A missing
     * account, or an index below 0 or at or past the number of constants, falls back to Available.
     * For example, with four constants a stored 4 or -1 yields Available.
     */
    public final void loadPresenceStatus() {
        AccountData account = ContactDataFacade.getInstance().getContactById(accountId);
        if (account != null &&  account.presenceStatus >=0 && account.presenceStatus < PresenceState.values().length) {
            presenceStatus = PresenceState.values()[account.presenceStatus];
        } else {
            presenceStatus = PresenceState.Available;
        }
    }

    /**
     * Must run after setContentView so the lookups find the inflated views. The activity itself is
     * the click listener for the back button and both rows; onClick tells them apart by view id.
     */
    private void initViews() {
        View backButton = findViewById(R.id.backButton);
        availableLayout = findViewById(R.id.available_messages_layout);
        busyLayout = findViewById(R.id.busy_messages_layout);
        progressView = findViewById(R.id.changeStatusProgress);
        statusText = findViewById(R.id.messages_status_text);
        availableCheck = findViewById(R.id.available_messages_check);
        busyCheck = findViewById(R.id.busy_messages_check);

        backButton.setOnClickListener(this);
        availableLayout.setOnClickListener(this);
        busyLayout.setOnClickListener(this);
    }

    /**
     * Applies only request payloads whose member id matches this account, so changes for other
     * members leave the screen untouched. The new status is taken from the echoed request rather
     * than re-read from the facade. The isFinishing guard keeps a closing activity's views from
     * being touched.
     */
    @UiThread
    public final void onPresenceStatusChanged(@Nullable Object eventData) {
        if (isFinishing()) {
            return;
        }
        if (eventData instanceof ChangePresenceStatusRequest) {
            ChangePresenceStatusRequest request = (ChangePresenceStatusRequest) eventData;
            if (request.getMemberId() == accountId) {
                this.presenceStatus = request.getStatus();
                updateStatusViews();
                changingStatus = false;
                updateProgressVisibility();
            }
        }
    }

    /**
     * Leaves presenceStatus and the views as they were, and clears only the pending flag so the
     * user can try again.
     */
    @UiThread
    public final void onPresenceStatusChangeFailure(@Nullable Object data) {
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, R.string.changingPresenceStatusFailed, Toast.LENGTH_SHORT).show();
        changingStatus = false;
        updateProgressVisibility();
    }

    /**
     * Re-reads the status from the facade instead of using the payload, and does not touch
     * changingStatus, so a pending change keeps its progress view.
     */
    @UiThread
    public final void onMemberStatusUpdated(@Nullable Object data) {
        if (isFinishing()) {
            return;
        }
        loadPresenceStatus();
        updateStatusViews();
    }

    /**
     * The label comes from PresenceState.fromStatus on the current ordinal; if that returns null
     * the text keeps its previous value. The switch then picks the visible check mark, appends the
     * "selected" string to the chosen row's accessibility text, and colors the label: error color
     * for Busy, green for Available, neutral for LastSeenAt and Offline.
     */
    public final void updateStatusViews() {
        PresenceState presenceState = PresenceState.fromStatus(presenceStatus.ordinal());
        if(presenceState != null) {
            statusText.setText(presenceState.textRes);
            statusText.setContentDescription(getString(R.string.currentPresenceStatusParam,statusText.getText()));
        }
        switch (presenceStatus) {
            case Busy:
                availableCheck.setVisibility(View.GONE);
                busyCheck.setVisibility(View.VISIBLE);
                availableLayout.setContentDescription(getString(R.string.textAvailable));
                busyLayout.setContentDescription(getString(R.string.textBusy)+ ". " + getString(R.string.selected));
                statusText.setTextColor(ThemeColors.getColor(this, R.attr.colorError, getColor(R.color.errorColorDark)));
                break;
            case Available:
                availableCheck.setVisibility(View.VISIBLE);
                busyCheck.setVisibility(View.GONE);
                availableLayout.setContentDescription(getString(R.string.textAvailable)+ ". " + getString(R.string.selected));
                busyLayout.setContentDescription(getString(R.string.textBusy));
                statusText.setTextColor(ThemeColors.getColor(this, R.attr.greenColorOnBackground, getColor(R.color.green_toggle_on)));
                break;
            // Neither row is selectable for these states, so both checks are hidden and the row
            // descriptions keep whatever they last held.
            case LastSeenAt:
            case Offline:
                availableCheck.setVisibility(View.GONE);
                busyCheck.setVisibility(View.GONE);
                statusText.setTextColor(ThemeColors.getColor(this, R.attr.colorOnBackground, getColor(R.color.mainGrayColor)));
                break;
        }
    }

    /**
     * Only one request may be pending. The flag is raised before submitting so progress shows at
     * once. The request carries an empty status message. If handleRequestResult reports false, the
     * flag and progress are rolled back here instead of waiting for an event. A click during a
     * pending change only shows a toast and is not queued.
     */
    public final void changePresenceStatus(PresenceState presenceStatus) {
        if (!changingStatus) {
            changingStatus = true;
            updateProgressVisibility();
            ChangePresenceStatusRequest request = new ChangePresenceStatusRequest();
            request.memberId = accountId;
            request.statusMessage = "";
            request.status = presenceStatus;
            if (!handleRequestResult(MemberService.getInstance().changePresenceStatusAsync(request))){
                changingStatus = false;
                updateProgressVisibility();
            }
        } else {
            Toast.makeText(this, R.string.changingPresenceStatusInProgress, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The null check covers any call that happens before initViews has run.
     */
    public final void updateProgressVisibility() {
        if (progressView != null) {
            progressView.setVisibility(changingStatus ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onUiEvent(String eventType, Object data) {
        switch (eventType) {
            case "EVENT_PRESENCE_STATUS_CHANGED":
                dispatchOnUi(this::onPresenceStatusChanged, data);
                break;
            case "EVENT_MEMBER_STATUS_UPDATED":
                dispatchOnUi(this::onMemberStatusUpdated, data);
                break;
            case "EVENT_PRESENCE_STATUS_CHANGE_FAILURE":
                dispatchOnUi(this::onPresenceStatusChangeFailure, data);
                break;
        }
    }

    /**
     * Clicking the row of the status already shown sends no request.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backButton) {
            finish();
        } else if (id == R.id.available_messages_layout) {
            if (!presenceStatus.equals(PresenceState.Available)) {
                changePresenceStatus(PresenceState.Available);
            }
        } else if (id == R.id.busy_messages_layout) {
            if (!presenceStatus.equals(PresenceState.Busy)) {
                changePresenceStatus(PresenceState.Busy);
            }
        }
    }

    /**
     * The order matters: views must exist before updateStatusViews, and accountId must be set
     * before loadPresenceStatus reads the facade.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_my_status_screen);

        initViews();
        accountId = AppPreferences.getLegacyLong(this);
        loadPresenceStatus();
        updateStatusViews();
        changingStatus = false;
    }

    /**
     * Listeners are removed only on destroy, so the screen keeps receiving the three events while
     * it is stopped in the background.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().removeListener("EVENT_PRESENCE_STATUS_CHANGED", this);
        EventBus.getInstance().removeListener("EVENT_PRESENCE_STATUS_CHANGE_FAILURE", this);
        EventBus.getInstance().removeListener("EVENT_MEMBER_STATUS_UPDATED", this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().addListener("EVENT_PRESENCE_STATUS_CHANGED", this);
        EventBus.getInstance().addListener("EVENT_PRESENCE_STATUS_CHANGE_FAILURE", this);
        EventBus.getInstance().addListener("EVENT_MEMBER_STATUS_UPDATED", this);
    }
}
