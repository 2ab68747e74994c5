/*
 * Hosts the screen for creating, updating or cloning a scheduled message, with a navigation graph
 * that moves between a message details step and an existing-conversations selection step. The
 * values that seed the form are read from Intent extras by the getter methods and passed once to
 * the presenter in onCreate; the presenter builds the form model, which fragments reach through
 * getFormModel. The activity listens for destination changes to set the title and show or hide the
 * submit button. Back and submit clicks go to the fragment on screen or to the navigation back
 * stack.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.add_update_scheduled_msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import app.phone.ToastUtils;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.scheduledmessages.details.ScheduledMessageDetailsFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.scheduledmessages.existing_conversations.UpdateExistingConversationsFragment;
import com.dravenex.sl2.R;

import kotlin.Unit;

import dialogs.NewConversationDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mime.DialogUtils;

import entities.OrgUnitItem;
import scheduled.ScheduledMessage;

import forms.ScheduledMessageFormModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.List;

public class AddUpdateScheduledMessageActivity extends BaseActivity implements AddUpdateScheduledMessageContract.View2,
        NavController.OnDestinationChangedListener, NewConversationDialog.Listener, View.OnClickListener {

    public SecureTextView titleView;
    public AddUpdateScheduledMessageContract.Presenter presenter;

    public View backButton, submitButton;
    public NavController navController;

    public static final int NEW_CONV_TYPE_0 = 0;
    public static final int NEW_CONV_TYPE_1 = 1;
    public static final int NEW_CONV_TYPE_2 = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScheduledMessageMode {
    }

    /**
     * Intent extra keys read by the getters below; whoever starts this screen must put values
     * under the same keys, and the two ID extras treat -1 as absent.
     */
    public static final String EXTRA_SCHEDULED_MESSAGE_ID_TO_UPDATE = "SCHEDULED_MESSAGE_ID_TO_UPDATE_EXTRA";
    public static final String EXTRA_SCHEDULED_MESSAGE_CLONE_REQUESTED = "SCHEDULED_MESSAGE_CLONE_REQUESTED_EXTRA";
    public static final String EXTRA_SELECTED_CONVERSATION_ID = "SELECTED_CONVERSATION_ID_EXTRA";
    public static final String EXTRA_SELECTED_DATE = "SELECTED_DATE_EXTRA";
    public static final String EXTRA_SELECTED_MESSAGE = "SELECTED_MESSAGE_EXTRA";
    public static final String EXTRA_SELECTED_URGENT_STATUS = "SELECTED_URGENT_STATUS_EXTRA";
    public static final String EXTRA_SELECTED_NEW_CONV_TYPE = "SELECTED_NEW_CONV_TYPE_EXTRA";
    public static final String EXTRA_SELECTED_NEW_CONV_SUBJECT = "SELECTED_NEW_CONV_SUBJECT_EXTRA";
    public static final String EXTRA_SELECTED_NEW_CONV_PARTICIPANTS = "SELECTED_NEW_CONV_PARTICIPANTS_EXTRA";
    public static final String ARG_NEW_CONV_TYPE = "NEW_CONV_TYPE_ARG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_update_scheduled_message);
        bindViews();
        setClickListeners();
        setupNavHost();
        // Views, click listeners and the nav host are set up before the presenter is built, and
        // every presenter argument comes straight from the launching Intent through the getters
        // below.
        presenter = new AddUpdateScheduledMessagePresenter(this, getUpdateMessageId(), isCloneRequested(), getConversationId(),
                getNewConvSubject(), getNewConvParticipants(), getNewConvType(), getSelectedMessage(), isUrgent(), getSelectedDate());
        // The handler is passed as a Kotlin function type, so createBackHandler must return
        // Unit.INSTANCE after running the same handleBack used by the on-screen back button.
        ToastUtils.addBackHandler(this, true, this::createBackHandler);
    }

    @NonNull
    private Unit createBackHandler() {
        handleBack();
        return Unit.INSTANCE;
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in setupNavHost and stops the presenter, which drops its
        // reference to this view, before the activity is torn down.
        navController.removeOnDestinationChangedListener(this);
        if (presenter != null) presenter.stop();
        super.onDestroy();
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.backButton);
        submitButton = findViewById(R.id.submitButton);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void setupNavHost() {
        // The cast requires the layout's nav_host_fragment to be a NavHostFragment. AndroidX calls
        // a newly added destination listener at once if a destination is already current, so the
        // title can be set on first display.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();
        navController.addOnDestinationChangedListener(this);
    }

    @Override
    public void onConfirmed() {
    }

    @Override
    public void onCancelled() {
        // A cancelled dialog finishes through finishWithResult(false), which sets no result, so
        // the caller gets the activity's default canceled result.
        finishWithResult(false);
    }

    public void setNewScheduledTitle() {
        titleView.setText(R.string.newScheduledMessage);
    }

    public void finishWithResult(boolean success) {
        if (success) {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    @Nullable
    public final Fragment getCurrentFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (frag != null) {
            // A NavHostFragment keeps the displayed destination's fragment in its child fragment
            // manager, and the first entry of that list is taken as the fragment on screen.
            return frag.getChildFragmentManager().getFragments().get(0);
        }
        return null;
    }

    @Override
    public boolean isAvailable() {
        return !isFinishing();
    }

    @Nullable
    public final NavDestination getCurrentDestination() {
        return navController.getCurrentDestination();
    }

    @Nullable
    public final Long getUpdateMessageId() {
        Intent intent = getIntent();
        // -1 is the sentinel for a missing extra: with no extra the default -1 is returned and the
        // method gives null, while a stored 42 gives 42.
        long intExtra = intent.getLongExtra(EXTRA_SCHEDULED_MESSAGE_ID_TO_UPDATE, -1L);
        if (intExtra != -1) {
            return intExtra;
        }
        return null;
    }

    @Nullable
    public final Boolean isCloneRequested() {
        Intent intent = getIntent();
        // Checking hasExtra keeps an absent flag (null) apart from an explicit false; the
        // presenter later treats null as false.
        if (intent.hasExtra(EXTRA_SCHEDULED_MESSAGE_CLONE_REQUESTED)) {
            return intent.getBooleanExtra(EXTRA_SCHEDULED_MESSAGE_CLONE_REQUESTED, false);
        }
        return null;
    }

    @Nullable
    public final Long getConversationId() {
        Intent intent = getIntent();
        long intExtra = intent.getLongExtra(EXTRA_SELECTED_CONVERSATION_ID, -1L);
        if (intExtra != -1) {
            return intExtra;
        }
        return null;
    }

    @Nullable
    public final Calendar getSelectedDate() {
        Intent intent = getIntent();
        Object obj = intent.getSerializableExtra(EXTRA_SELECTED_DATE);
        if (obj instanceof Calendar) {
            return (Calendar) obj;
        }
        return null;
    }

    @Nullable
    public final String getSelectedMessage() {
        Intent intent = getIntent();
        return intent.getStringExtra(EXTRA_SELECTED_MESSAGE);
    }

    @Nullable
    public final List<OrgUnitItem> getNewConvParticipants() {
        Intent intent = getIntent();
        Object obj = intent.getSerializableExtra(EXTRA_SELECTED_NEW_CONV_PARTICIPANTS);
        // A list is returned only when it is non-empty and its first element is an OrgUnitItem, so
        // an empty list gives null just like a missing extra; later elements are not checked.
        if (obj instanceof List) {
            List list = (List) obj;
            if (!list.isEmpty() && list.get(0) instanceof OrgUnitItem) {
                return list;
            }
            return null;
        }
        return null;
    }

    @Nullable
    public final String getNewConvSubject() {
        Intent intent = getIntent();
        return intent.getStringExtra(EXTRA_SELECTED_NEW_CONV_SUBJECT);
    }

    @Nullable
    public final ScheduledMessage.Type getNewConvType() {
        Intent intent = getIntent();
        int newConvTypeOrdinal = intent.getIntExtra(EXTRA_SELECTED_NEW_CONV_TYPE, -1);
        // The extra holds an enum ordinal, and the bounds check turns the default -1, or any value
        // from values().length upward, into null instead of an index error.
        if (newConvTypeOrdinal >= 0 && newConvTypeOrdinal < ScheduledMessage.Type.values().length) {
            return ScheduledMessage.Type.values()[newConvTypeOrdinal];
        }
        return null;
    }

    public final boolean isUrgent() {
        // A missing extra reads as not urgent.
        return getIntent().getBooleanExtra(EXTRA_SELECTED_URGENT_STATUS, false);
    }


    public ScheduledMessageFormModel getFormModel() {
        return presenter.getFormModel();
    }

    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
        int destinationId = destination.getId();

        // Title on the details step: an update ID plus a clone flag of true shows the "new" title,
        // since the clone becomes a new message; an update ID alone shows the "update" title; with
        // no update ID the "new" title is used.
        if (destinationId == R.id.messageDetails) {
            Boolean cloneRequested = isCloneRequested();
            Long updateMessageId = getUpdateMessageId();
            if (updateMessageId != null && (cloneRequested != null && cloneRequested)) {
                titleView.setText(R.string.newScheduledMessage);
            } else if (updateMessageId != null) {
                titleView.setText(R.string.updateScheduledMessage);
            } else {
                titleView.setText(R.string.newScheduledMessage);
            }
            // Submit is only shown on the existing-conversations step, the one place where
            // handleSubmit does anything.
            submitButton.setVisibility(View.GONE);
        } else if (destinationId == R.id.updateExistingConversations) {
            titleView.setText(R.string.selectExistingConversations);
            submitButton.setVisibility(View.VISIBLE);
        }

        // Keep Activity.getTitle() in sync
        setTitle(titleView.getText());
    }

    public void showDisclaimerDialog() {
        NewConversationDialog newConversationDialog = NewConversationDialog.newInstance();
        DialogUtils.show(this, NewConversationDialog.TAG, newConversationDialog);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submitButton) {
            handleSubmit();
        } else if (id == R.id.backButton) {
            handleBack();
        }
    }

    public final void handleBack() {

        NavDestination currentDestination = getCurrentDestination();
        if (currentDestination == null) return;

        int destinationId = currentDestination.getId();

        // Away from the details step, back returns to the previous destination; on the details
        // step it is passed to the details fragment's cancel, and a null current destination makes
        // back do nothing.
        if (destinationId != R.id.messageDetails) {
            navController.popBackStack();
        } else {
            Fragment frag = getCurrentFragment();
            if (frag instanceof ScheduledMessageDetailsFragment) {
                ((ScheduledMessageDetailsFragment) frag).cancel();
            }
        }
    }

    public final void handleSubmit() {
        Fragment frag = getCurrentFragment();
        // The fragment's presenter is refreshed while it is still the current destination, and
        // only then is the back stack popped to leave the selection step.
        if (frag instanceof UpdateExistingConversationsFragment) {
            ((UpdateExistingConversationsFragment) frag).refreshPresenter();
            navController.popBackStack();
        }
    }
}
