/*
 * Runs the screen that starts a conversation inside a shared group. A navigation host switches
 * between a main page and a group-selection page, and a single toolbar action button either
 * submits the draft or confirms the chosen group. onCreate reads the share parcel and shared group
 * from the intent extras, builds the presenter with a fresh draft and starts it before wiring
 * navigation; onDestroy undoes this in reverse. The presenter drives the UI through the View2
 * methods, such as toasts, the progress dialog and the channel and template pickers. The pickers
 * report back through fragment result listeners, which feed the presenter's setChannel or
 * setTemplate and can resubmit the draft.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.new_distro_conversation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import app.dialog.ConversationChannelSelectorBottomDialog;

import app.conversation.ConversationChannel;

import conversationdraft.ConversationDraft;

import data.DataService;

import databinding.NewDistroConversationBinding;

import mime.DialogUtils;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTShareDialogActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.new_distro_conversation.main.NewDistroConversationMainFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.new_distro_conversation.select_group.NewDistroConversationSelectGroupFragment;
import com.dravenex.sl2.R;

import intents.IntentFactory;

import kotlin.Unit;

import template.MessagingTemplate;

import templates.MessagingTemplatesSelectorDialog;

import theme.ThemeColors;

import app.phone.ToastUtils;

import java.util.ArrayList;

public class NewDistroConversationActivity extends BaseActivity
        implements NewDistroConversationContracts.View2 {
    /**
     * Intent extra keys read in onCreate. The parcel is read as a Serializable, and the group id
     * as a long in which -1 means absent.
     */
    public static final String SHARE_PARCEL_EXTRA = "SHARE_PARCEL_EXTRA";
    public static final String SHARED_GROUP_NAME_EXTRA = "SHARED_GROUP_NAME_EXTRA";
    public static final String SHARED_GROUP_ID_EXTRA = "SHARED_GROUP_ID_EXTRA";
    /**
     * Kept in a field so that onDestroy removes the same listener instance that setupNavigation
     * added.
     */
    public final NavController.OnDestinationChangedListener destinationListener =
            (controller, destination, arguments) ->
                    onDestinationChanged(controller, destination, arguments);

    /**
     * Non-null only while a dialog created by showProgress exists; dismissProgressDialog sets it
     * back to null.
     */
    @Nullable
    public ProgressDialog progressDialog;

    public NewDistroConversationBinding binding;
    public NavController navController;
    public NewDistroConversationContracts.Presenter presenter;

    @Nullable
    private Fragment findCurrentFragment() {
        // The first child of the navigation host's child fragment manager is the page on screen;
        // the method returns null only when the host fragment is not found.
        Fragment navFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (navFragment != null) {
            return navFragment.getChildFragmentManager().getFragments().get(0);
        }
        return null;
    }

    @Nullable
    private NavDestination getCurrentDestination() {
        return navController.getCurrentDestination();
    }

    /**
     * Sets the title and action button for each page. On main the button reads start and begins
     * disabled; on the group picker it reads done and is enabled. Any other destination leaves
     * both unchanged.
     */
    public final void onDestinationChanged(
            @NonNull NavController controller,
            @NonNull NavDestination destination,
            @Nullable Bundle arguments
    ) {
        int fragmentId = destination.getId();
        if (fragmentId == R.id.main) {
            setTitleText(R.string.sharedMessageTitle);
            setActionButtonText(R.string.start);
            setActionButtonEnabled(false);
        } else if (fragmentId == R.id.selectGroup) {
            setTitleText(R.string.addSharedGroup);
            setActionButtonText(R.string.done);
            setActionButtonEnabled(true);
        }
    }

    /**
     * Adapts handleBack to the Kotlin function type the back callback expects, which has to return
     * Unit.
     */
    private Unit handleBackCallback() {
        handleBack();
        return Unit.INSTANCE;
    }

    /**
     * Back on the group picker pops to the previous page, and back on main closes the activity. It
     * does nothing while navigation has no current destination.
     */
    private void handleBack() {
        NavDestination currentDestination = getCurrentDestination();
        if (currentDestination == null) {
            return;
        }
        int fragmentId = currentDestination.getId();
        if (fragmentId != R.id.main) {
            navController.navigateUp();
        } else {
            closeScreen();
        }
    }

    private void setupClickListeners() {
        binding.backButton.setOnClickListener(this::onNavigationClick);
        binding.actionButton.setOnClickListener(this::onActionButtonClick);
    }

    /**
     * Must run after setContentView, because the host fragment is looked up by id in the inflated
     * layout and cast to NavHostFragment.
     */
    private void setupNavigation() {
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();
        navController.addOnDestinationChangedListener(destinationListener);
    }

    @Override
    public void showSubjectEmptyError() {
        Toast.makeText(this, R.string.errSubjectEmpty, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showParticipantsLimitError(int limit) {
        // limit is passed both as the plural quantity and as the format argument, so the wording
        // matches the number and the number appears in the text.
        String errorText = getResources().getQuantityString(R.plurals.standardParticipantsCountExceedsMaxValue, limit, limit);
        Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTemplateSelector(long groupId) {
        // The listener is registered before the dialog is shown, under the request key the dialog
        // uses for its result. Registering again for the same key replaces the earlier listener,
        // so repeated calls never stack handlers.
        getSupportFragmentManager()
                .setFragmentResultListener("MessagingTemplatesSelectorDialog_REQUEST_KEY", this, this::onTemplateSelected);
        DialogUtils.showDialog(this, MessagingTemplatesSelectorDialog.TAG, MessagingTemplatesSelectorDialog.newInstance(groupId));
    }

    @Override
    public void showSharedGroupNotSelected() {
        Toast.makeText(this, R.string.sharedGroupIsNotSelected, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSubjectInvalid() {
        ToastUtils.showToast(this, R.string.subjectIsNotValidAlert, Toast.LENGTH_LONG);
    }

    @Override
    public void showConversationChannelSelector(@NonNull ArrayList<ConversationChannel> channels) {
        // Same pattern as the template selector: the result comes back under this request key to
        // onConversationChannelSelected while the activity is alive.
        getSupportFragmentManager()
                .setFragmentResultListener("SELECTED_CONVERSATION_CHANNEL_REQUEST_KEY", this, this::onConversationChannelSelected);
        DialogUtils.showDialog(this, "ConversationChannelSelectorBottomDialog",
                ConversationChannelSelectorBottomDialog.Companion.newInstance(channels));
    }

    @Override
    public void showNoNetworkError() {
        Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isAvailable() {
        return !isFinishing();
    }

    @Override
    public void showSharedGroupNotFound() {
        Toast.makeText(this, R.string.sharedGroupIsNotFound, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Any existing dialog is dismissed first, so repeated calls never leave two dialogs on
        // screen; nothing new is shown while the activity is finishing.
        dismissProgressDialog();
        if (isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.createNewChatProgress));
        // Cannot be cancelled by the user; only presenter calls to dismissProgressDialog, or
        // onDestroy, remove it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void showUnknownServerError() {
        Toast.makeText(this, R.string.unknownServerErrorErrMsg, Toast.LENGTH_SHORT).show();
    }

    public void setActionButtonText(@StringRes int resId) {
        String text = getString(resId);
        binding.actionButton.setText(text);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    public void setTitleText(@StringRes int resId) {
        String text = getString(resId);
        binding.titleText.setText(text);
    }

    @Override
    public void dismissProgressDialog() {
        // Can be called any number of times. It dismisses only a dialog that is showing and always
        // clears the field.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void openConversation(long conversationId) {
        // Opens the new conversation, then finishes this screen so that back does not return to
        // the creation form.
        startActivity(IntentFactory.createConversationIntent(this, conversationId, true, false, 0L));
        finish();
    }

    @Override
    public void showErrorMessage(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @NonNull
    public ConversationDraft getDraft() {
        return presenter.getDraft();
    }

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void setActionButtonEnabled(boolean enabled) {
        binding.actionButton.setEnabled(enabled);

        // The label colour follows the enabled state: the theme's colorOnActionBar when enabled,
        // the secondary text colour when disabled, with mainGrayColor passed as the fallback.
        int defaultColor = getColor(R.color.mainGrayColor);
        int primaryTextColor = enabled ?
                ThemeColors.resolveColor(this, R.attr.colorOnActionBar, defaultColor)
                : ThemeColors.resolveColor(this, android.R.attr.textColorSecondary, defaultColor);
        binding.actionButton.setTextColor(primaryTextColor);
    }

    public final void onConversationChannelSelected(String key, Bundle bundle) {
        // A result bundle that yields no channel is ignored, and the draft keeps its current
        // channel.
        ConversationChannel channel = ConversationChannelSelectorBottomDialog.Companion.getSelectedChannel(bundle);
        if (channel != null) {
            presenter.setChannel(channel);
        }
    }

    @Override
    public void showContactNotSelected() {
        Toast.makeText(this, R.string.standardContactIsNotSelected, Toast.LENGTH_SHORT).show();
    }

    public final void onTemplateSelected(String key, Bundle args) {
        MessagingTemplate template = MessagingTemplatesSelectorDialog.getTemplate(args);

        // Without a template the user is told one is required, and the draft is left unchanged.
        if (template != null) {
            presenter.setTemplate(template);
        } else {
            ToastUtils.showToast(this, R.string.selectMessagingTemplateToStartWhatsappConversation, Toast.LENGTH_SHORT);
        }
    }

    public final void onNavigationClick(View view) {
        handleBack();
    }

    public final void onActionButtonClick(View view) {
        // The action depends on the page on screen. Main submits through the presenter; the group
        // picker confirms its selection and then navigates back to main. Any other fragment, or
        // none, does nothing.
        Fragment currentFragment = findCurrentFragment();
        if (currentFragment instanceof NewDistroConversationMainFragment) {
            presenter.submitConversation();
        }

        if (currentFragment instanceof NewDistroConversationSelectGroupFragment) {
            ((NewDistroConversationSelectGroupFragment) currentFragment).confirmSelection();
            navController.navigateUp();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = NewDistroConversationBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);

        CTShareDialogActivity.ShareParcel shareParcel =
                (CTShareDialogActivity.ShareParcel) getIntent().getSerializableExtra(SHARE_PARCEL_EXTRA);
        String sharedGroupName = getIntent().getStringExtra(SHARED_GROUP_NAME_EXTRA);
        // getLongExtra cannot return null, so the -1 default is turned into null. A missing extra
        // therefore reaches the presenter as no group.
        Long sharedGroupId = getIntent().getLongExtra(SHARED_GROUP_ID_EXTRA, -1L);
        if (sharedGroupId == -1L) {
            sharedGroupId = null;
        }
        presenter = new NewDistroConversationPresenter(
                this, new DataService(0), new ConversationDraft(), shareParcel,
                sharedGroupId, sharedGroupName
        );
        // Starting here subscribes the presenter to data-service events before any navigation or
        // click can trigger a submission.
        presenter.start();

        setupNavigation();
        setupClickListeners();

        // System back is routed to the same handleBack as the toolbar back button, so both behave
        // the same.
        ToastUtils.addBackCallback(this, true, this::handleBackCallback);
    }

    @Override
    public void onDestroy() {
        // The presenter's stop also nulls its view, so server results that arrive after this point
        // are dropped.
        navController.removeOnDestinationChangedListener(destinationListener);

        if (presenter != null) {
            presenter.stop();
        }

        dismissProgressDialog();
        super.onDestroy();
    }
}
