/*
 * Shows a dialog-style screen where the current account switches its presence between available
 * and busy. onCreate looks up the account's cached contact, renders its presence code, wires
 * click, swipe and back handlers, and subscribes to two event-bus events; onDestroy unsubscribes.
 * A click sends a ChangePresenceStatusRequest through MemberService. Only when handleResult
 * returns true does the screen mark that option and play the disappear animation, which finishes
 * the activity. Either bus event passes onStatusRefresh to runOnUi, which fetches the contact
 * asynchronously and re-renders the status unless the activity is finishing.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.domain;

import account.AccountData;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import binding.PresenceBinding;

import com.dravenex.secureline.ui.view.dravenex.component.AttachmentManager;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.contacts.ContactDataFacade;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import kotlin.Unit;

import app.phone.ToastUtils;

import app.presence.PresenceState;

import app.request.ChangePresenceStatusRequest;

import app.tasks.MemberService;

import mime.DialogUtils;

import util.AppPreferences;
import util.FeatureFlags2;

public class CTAvailableActivity extends BaseActivity implements UiEventListener {

    /**
     * Assigned in onCreate before any other method runs, and every view access goes through it.
     */
    public PresenceBinding binding;

    /**
     * Falls back to 0 when the contact is missing; no case in updatePresenceStatus matches 0, so
     * the options keep the state bindStatusOptions gave them.
     */
    public int presenceStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useDefaultSetup = false;
        super.onCreate(savedInstanceState);
        // The binding is inflated without a parent, so its root becomes the whole content view on
        // the next line.
        binding = PresenceBinding.inflate(getLayoutInflater(), null, false);

        setContentView(binding.root);


        if (FeatureFlags2.insetsEnabled) {
            ToastUtils.applyInsets(
                    binding.contentLayout,
                    false,
                    true,
                    false,
                    true,
                    false
            );
        }

        long accountId = AppPreferences.getLegacyLong(this);

        AccountData accountData = ContactDataFacade.getInstance().getContactById(accountId);
        // A null contact yields 0 rather than an exception.
        this.presenceStatus = accountData != null ? accountData.presenceStatus : 0;

        // The views are filled and the first status is rendered before the listeners and the bus
        // subscription are attached.
        initContent();
        setupClickListeners();
        registerEvents();

        // Back presses go through closeOnCallback, so back plays the same disappear animation as
        // the close button.
        ToastUtils.addBackCallback(this, true, this::closeOnCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EventBus is a singleton holding this activity as a listener, so without this step it
        // would keep calling into a destroyed screen.
        unregisterEvents();
    }

    private void initContent() {
        binding.header.title.setText(R.string.textPresenceStatus);

        // Sets the icons and labels with busy marked selected; the call below then corrects the
        // selection from the loaded status.
        bindStatusOptions();

        updatePresenceStatus(presenceStatus);

        startAppearAnimation();

        setupSwipeListener();
    }

    public final void setupSwipeListener() {
        // A bottom-to-top swipe on the swipe area closes the dialog through the same animated path
        // as the close button.
        binding.swipeArea.setOnTouchListener(new AttachmentManager(AttachmentManager.SlideDirection.BottomToTop) {
            @Override
            public void onSwiped() {
                CTAvailableActivity.dismissFromSwipe(CTAvailableActivity.this);
            }
        });
    }

    private void setupClickListeners() {
        binding.availableOption.root.setOnClickListener(this::onAvailableClicked);
        binding.busyOption.root.setOnClickListener(this::onBusyClicked);
        binding.closeButton.setOnClickListener(this::onCloseClicked);
        // Tapping outside the dialog closes it the same way as the close button.
        binding.outsideArea.setOnClickListener(this::onCloseClicked);
    }

    public final void startAppearAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.status_dialog_appear);
        binding.dialogContainer.startAnimation(animation);
    }

    //region Selectors
    // 1 = busy, 2 = available, 3 = last seen
    private void updatePresenceStatus(int status) {
        // Example: status 2 selects the available option, sets the available text and uses the
        // available icon. Status 3 leaves both options unselected. Any other value changes nothing
        // here.
        switch (status) {
            case 2:
                selectAvailable();
                binding.statusText.setText(R.string.textAvailable);
                binding.statusIcon.setImageDrawable(getDrawable(R.drawable.available));
                break;

            case 1:
                selectBusy();
                binding.statusText.setText(R.string.textBusy);
                binding.statusIcon.setImageDrawable(getDrawable(R.drawable.do_not_disturb));
                break;
            case 3:
                resetSelection();
                binding.statusText.setText(R.string.textLastSeen);
                binding.statusIcon.setImageDrawable(getDrawable(R.drawable.away));
                break;
        }
        // Built from the text currently shown, so for an unmatched code it reuses whatever text
        // was already there.
        binding.statusText.setContentDescription(
                getString(
                        R.string.currentPresenceStatusParam,
                        binding.statusText.getText()
                )
        );
    }

    public final void selectAvailable() {
        DialogUtils.markSelected(
                this,
                binding.availableOption.icon,
                binding.availableOption.label
        );

        DialogUtils.markUnselected(
                this,
                binding.busyOption.icon,
                binding.busyOption.label
        );
        // The selected option's spoken description is its label followed by ". " and the selected
        // string; the other option gets only its label.
        binding.availableOption.root.setContentDescription(binding.availableOption.label.getText() + ". " + getString(R.string.selected));
        binding.busyOption.root.setContentDescription(binding.busyOption.label.getText());
    }

    public final void selectBusy() {
        DialogUtils.markSelected(
                this,
                binding.busyOption.icon,
                binding.busyOption.label
        );

        DialogUtils.markUnselected(
                this,
                binding.availableOption.icon,
                binding.availableOption.label
        );

        binding.busyOption.root.setContentDescription(binding.busyOption.label.getText() + ". " + getString(R.string.selected));
        binding.availableOption.root.setContentDescription(binding.availableOption.label.getText());
    }

    /**
     * Used for the last-seen status, which has no option of its own, so both options show as
     * unselected.
     */
    public final void resetSelection() {
        DialogUtils.markUnselected(
                this,
                binding.busyOption.icon,
                binding.busyOption.label
        );

        DialogUtils.markUnselected(
                this,
                binding.availableOption.icon,
                binding.availableOption.label
        );

        binding.busyOption.root.setContentDescription(binding.busyOption.label.getText());
        binding.availableOption.root.setContentDescription(binding.availableOption.label.getText());
    }
    //endregion


    //region navigation
    private Unit closeOnCallback() {
        animateOutAndFinish();
        // The back callback is a Kotlin function type, so it has to return Unit.INSTANCE.
        return Unit.INSTANCE;
    }

    private void onCloseClicked(View v) {
        animateOutAndFinish();

    }

    /**
     * Static entry point used by the anonymous swipe listener.
     */
    public static void dismissFromSwipe(CTAvailableActivity activity){
        activity.animateOutAndFinish();
    }
    public final void animateOutAndFinish() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.status_dialog_disappear);
        binding.dialogContainer.startAnimation(animation);


        // The listener is attached right after the animation starts; finish runs only when the
        // animation ends.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
                // Zero animations suppress the window transition, so only the dialog's own
                // disappear animation is seen.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }
    //endregion


    @Override
    public void onUiEvent(String eventType, Object param) {
        // Both event types trigger the same refresh; all other events are ignored.
        switch (eventType) {
            case "EVENT_PRESENCE_STATUS_CHANGED":
            case "EVENT_MEMBER_STATUS_UPDATED":
                runOnUi(this::onStatusRefresh, param);
                break;
        }
    }

    //region Status loading

    public final boolean updatePresence(PresenceState status) {
        long accountId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
        ChangePresenceStatusRequest request = new ChangePresenceStatusRequest();
        request.memberId = accountId;
        // Sends an empty status message; only the state changes.
        request.statusMessage = "";
        request.status = status;

        // Whatever handleResult makes of the async call decides the boolean; the click handlers
        // update the screen and close only when it is true.
        return handleResult(MemberService.getInstance().changePresenceStatusAsync(request));
    }

    public final void bindStatusOptions() {
        binding.availableOption.icon.setImageResource(R.drawable.ct_sub_menu_available);
        binding.availableOption.label.setText(R.string.textAvailable);
        DialogUtils.markUnselected(
                this,
                binding.availableOption.icon,
                binding.availableOption.label
        );

        binding.busyOption.icon.setImageResource(R.drawable.ct_sub_menu_busy);
        binding.busyOption.label.setText(R.string.textBusy);
        binding.busyOption.label.setTextColor(getColor(R.color.dialpadSecureColor));
        DialogUtils.markSelected(
                this,
                binding.busyOption.icon,
                binding.busyOption.label
        );
    }


    public final void onAvailableClicked(View v) {
        // On a false result the dialog stays open and the selection is unchanged.
        if (updatePresence(PresenceState.Available)) {
            selectAvailable();
            animateOutAndFinish();
        }

    }

    public final void onBusyClicked(View v) {
        if (updatePresence(PresenceState.Busy)) {
            selectBusy();
            animateOutAndFinish();
        }
    }


    //endregion

    //region contact logic
    @Keep
    public final void onStatusRefresh(@Nullable Object param) {
        // Skips starting a fetch for a screen that is already closing.
        if (isFinishing()) {
            return;
        }
        long accountId = AppPreferences.getLegacyLong(this);
        ContactDataFacade.getInstance().fetchContactAsync(
                accountId,
                this::onPresenceLoaded
        );
    }


    public final void onPresenceLoaded(AccountData accountData) {

        // Checked again because the fetch is asynchronous and the activity may have started
        // finishing in the meantime.
        if (isFinishing() || accountData == null) {
            return;
        }
        this.presenceStatus = accountData.getPresenceStatus();
        updatePresenceStatus(presenceStatus);
    }
    //endregion

    //region Events
    public final void registerEvents() {
        // Must list the same events as unregisterEvents so that every registration is removed.
        String[] events = {"EVENT_MEMBER_STATUS_UPDATED", "EVENT_PRESENCE_STATUS_CHANGED"};
        EventBus.getInstance().addListeners(events, this);
    }

    public final void unregisterEvents() {
        String[] events = {"EVENT_MEMBER_STATUS_UPDATED", "EVENT_PRESENCE_STATUS_CHANGED"};
        EventBus.getInstance().removeListeners(events, this);
    }
    //endregion

}
