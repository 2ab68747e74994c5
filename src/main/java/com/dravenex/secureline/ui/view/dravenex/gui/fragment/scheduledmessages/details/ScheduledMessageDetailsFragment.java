/*
 * Shows and edits one scheduled message: body text, date and time, the urgent flag, recipients,
 * and read-only status rows. The fragment is a passive view. Widget events go to presenter
 * methods, and the presenter calls back the view methods here to fill fields, show errors, toggle
 * progress, and finish the host activity. The presenter is built from the host activity's form
 * model, then views are bound and listeners attached before loadDetails is requested, and the
 * presenter is stopped on detach. Date and time pickers report back through onActivityResult by
 * request code, while the new-conversation type chooser reports back through a child fragment
 * result listener.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.scheduledmessages.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseFragment;

import binding.OrgUnitActivityBinding;

import app.chat.model.ConversationBean;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureAppCompatEditText;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.add_update_scheduled_msg.AddUpdateScheduledMessageActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation.NewConversationActivity;
import com.dravenex.sl2.R;

import dialogs.ReportManager;

import app.phone.ToastUtils;

import intents.IntentFactory;

import scheduled.ScheduledMessage;

import model.DateValue;
import model.TimeValue;

import app.dialog.DatePickerDialog;
import app.dialog.TimePickerDialog;

import theme.ThemeColors;

import mime.DialogUtils;

import java.util.List;

/**
 * Implements the presenter's view contract and the adapter's listener, and is the click listener
 * for every tappable widget bound in bindViews.
 */
public class ScheduledMessageDetailsFragment extends BaseFragment implements View.OnClickListener, ScheduledMessageDetailsView.Listener, ExistingConversationsAdapter.Listener {

    /**
     * Passed to showDialogForResult and matched in onActivityResult to tell a date result from a
     * time result.
     */
    public final int requestCodeDate = 10;
    public final int requestCodeTime = 11;
    public final int requestCodeConversation = 12;

    /**
     * Survives view recreation: onViewCreated only builds one when this is null, so the same
     * presenter and its state are reused when the view is rebuilt.
     */
    public ScheduledMessageDetailsView.Presenter presenter;
    /**
     * Recreated on each setupExistingConvList call and released in onDestroyView, so it belongs to
     * the current view only.
     */
    public ExistingConversationsAdapter existingConversationsAdapter;

    public SecureAppCompatEditText bodyInput;
    public SecureTextView date;
    public SecureTextView charactersLeft;
    public SwitchCompat urgentToggle;
    public SecureTextView hours;
    public SecureTextView minutes;
    public AppCompatButton editButton;
    public AppCompatButton cancelButton;
    public View loadingProgress;
    public View addEditProgress;
    public View detailsContainer;
    public View addExistingConversations;
    public RecyclerView toExistingRecyclerView;
    public View createNewConv;
    public View newConvContainer;
    public View editNewConv;
    public View removeNewConv;
    public SecureTextView newConvSubject;
    public SecureTextView newConvType;

    /**
     * Shown over the form by showBlockView; tapping it shows a long toast with the
     * schedMsgCanNotEditProcessed string instead of letting the user edit.
     */
    public View blockView;

    public View scrollView;

    public SecureTextView dateTimeError;
    public SecureTextView bodyError;
    public SecureTextView chatError;

    //extra views for details
    public SecureTextView statusText;
    public SecureTextView failedText;
    public SecureTextView failureReason;
    public SecureTextView statusValue;
    public SecureTextView failedValue;

    public View failureReasonContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; all lookups and wiring happen in
        // onViewCreated.
        View v =  inflater.inflate(R.layout.fragment_scheduled_message_details, container, false);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Building the presenter only when none exists keeps start() to one call per presenter,
        // even if the view is created again.
        if(presenter == null) {
            // The cast requires the host to be AddUpdateScheduledMessageActivity; any other host
            // throws a ClassCastException here.
            presenter = new ScheduledMessageDetailsPresenter(this, new OrgUnitActivityBinding(((AddUpdateScheduledMessageActivity)requireActivity()).getFormModel()));
            presenter.start();
        }

        // Views must be bound before listeners, the list and the presenter callbacks, because all
        // of those dereference the fields set in bindViews.
        bindViews(view);
        bindListeners();
        setupExistingConvList();
        registerResultListener();

        applyWindowInsets(scrollView, true);

        // Requested last, so any view method the presenter calls back already finds bound widgets
        // and a ready adapter.
        presenter.loadDetails();
    }

    /**
     * Fills every widget field from the inflated layout; view methods called before this would hit
     * null fields.
     */
    private void bindViews(View view){
        editButton = view.findViewById(R.id.addUpdateSchedMsgButton);
        cancelButton = view.findViewById(R.id.cancelAddUpdateSchedMsgButton);
        addEditProgress = view.findViewById(R.id.addUpdateScheduledMessageProgress);
        loadingProgress = view.findViewById(R.id.loadingProgress);
        detailsContainer = view.findViewById(R.id.messageDetailsContainer);

        date = view.findViewById(R.id.date);
        hours = view.findViewById(R.id.hours);
        minutes = view.findViewById(R.id.minutes);
        urgentToggle = view.findViewById(R.id.isUrgentToggle);
        bodyInput = view.findViewById(R.id.bodyInput);
        charactersLeft = view.findViewById(R.id.charactersLeft);

        addExistingConversations = view.findViewById(R.id.addExistingConversations);
        toExistingRecyclerView = view.findViewById(R.id.toExistingConvList);
        createNewConv = view.findViewById(R.id.createNewConv);
        newConvContainer = view.findViewById(R.id.toNewConvContainer);
        newConvSubject = view.findViewById(R.id.newConvSubjectValue);
        newConvType = view.findViewById(R.id.newConvTypeValue);
        editNewConv = view.findViewById(R.id.editNewConv);
        removeNewConv = view.findViewById(R.id.removeNewConv);

        //Details extra info
        statusText = view.findViewById(R.id.statusText);
        statusValue = view.findViewById(R.id.statusValue);
        failedText = view.findViewById(R.id.failedText);
        failedValue = view.findViewById(R.id.failedValue);
        failureReasonContainer = view.findViewById(R.id.failureReasonContainer);
        failureReason = view.findViewById(R.id.failureReasonValue);

        /*Block view*/
        blockView = view.findViewById(R.id.blockView);

        scrollView = view.findViewById(R.id.scrollView);

        dateTimeError = view.findViewById(R.id.dateTimeError);
        bodyError = view.findViewById(R.id.bodyError);
        chatError = view.findViewById(R.id.convError);
    }

    private void setupExistingConvList(){
        // Vertical, non-reversed list of the existing conversations chosen as recipients.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        toExistingRecyclerView.setLayoutManager(linearLayoutManager);
        existingConversationsAdapter = new ExistingConversationsAdapter(getActivity(), this);
        toExistingRecyclerView.setAdapter(existingConversationsAdapter);

        // Lets the list scroll with the surrounding scroll view rather than scrolling on its own.
        toExistingRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Only afterTextChanged does work, so each edit reports the full current body once, after the
     * change is applied.
     */
    public TextWatcher bodyTextwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The presenter gets the whole body string, not the delta.
            presenter.onBodyChanged(s.toString());
            // Remaining characters are the max minus the current length. For example, a max of 160
            // with 40 characters typed gives the plural quantity 120, formatted with the args 120
            // and 160.
            charactersLeft.setText(getResources().getQuantityString(R.plurals.sendAutoRepliesCharactersLeft, presenter.getBodyMaxLength() - s.length(), (presenter.getBodyMaxLength() - s.length()), presenter.getBodyMaxLength()));
        }
    };


    private void bindListeners(){
        bodyInput.addTextChangedListener(bodyTextwatcher);
        date.setOnClickListener(this);
        hours.setOnClickListener(this);
        minutes.setOnClickListener(this);
        addExistingConversations.setOnClickListener(this);
        createNewConv.setOnClickListener(this);
        editNewConv.setOnClickListener(this);
        removeNewConv.setOnClickListener(this);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        blockView.setOnClickListener(this);
        // The urgent toggle is wired through setUrgentListener so setUrgentChecked can detach it
        // later.
        setUrgentListener(true);

        ToastUtils.regressInteractable(addExistingConversations);
        ToastUtils.regressInteractable(createNewConv);
    }

    /**
     * Attaches or removes the toggle listener; with active false, checked changes reach nobody.
     */
    public final void setUrgentListener(boolean active){
        if (active) {
            urgentToggle.setOnCheckedChangeListener((button, isChecked) -> presenter.onUrgentChanged(isChecked));
        } else {
            urgentToggle.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Dispatches by view id. The hours and minutes fields open the same time picker, and clicks
     * from ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.addUpdateSchedMsgButton){
            presenter.submit();
        } else if (v.getId() == R.id.cancelAddUpdateSchedMsgButton){
            presenter.cancel();
        } else if(v.getId() == R.id.date){
            openDatePicker();
        } else if(v.getId() == R.id.hours || v.getId() == R.id.minutes){
            openTimePicker();
        } else if(v.getId() == R.id.addExistingConversations){
            openExistingConversations();
        } else if(v.getId() == R.id.createNewConv){
            openNewConversationDialog();
        } else if(v.getId() == R.id.editNewConv) {
            presenter.editNewConversation();
        } else if(v.getId() == R.id.removeNewConv) {
            presenter.removeNewConversation();
        } else if(v.getId() == R.id.blockView) {
            Toast.makeText(getActivity(), R.string.schedMsgCanNotEditProcessed,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Public entry for the host; same effect as the cancel button.
     */
    public void cancel() {
        presenter.cancel();
    }

    @Override
    public void resetActivity() {
        if(getActivity() instanceof AddUpdateScheduledMessageActivity){
            ((AddUpdateScheduledMessageActivity)getActivity()).showDisclaimerDialog();
        }
    }

    /**
     * Registered on the child fragment manager because the type chooser is shown as a child
     * dialog. Passing this fragment as lifecycle owner ties delivery to this fragment's lifecycle.
     */
    public final void registerResultListener() {
        getChildFragmentManager().setFragmentResultListener("ScheduledMessageNewConversationBottomDialog_REQUEST_KEY",
            this, (requestKey, bundle) -> {
                // Results under another key or without a bundle are ignored.
                if(!requestKey.equals("ScheduledMessageNewConversationBottomDialog_REQUEST_KEY") || bundle == null) {
                    return;
                }

                // The chooser's bundle is read through the ReportManager companion; a null type
                // means no choice was made, so no screen opens.
                Integer type = ReportManager.Companion.getConversationType(bundle);

                if (type != null) {
                    openNewConversation(type);
                }
            });
    }

    /**
     * Seeded with the presenter's minimum and current dates; the pick returns through
     * onActivityResult with requestCodeDate.
     */
    public final void openDatePicker(){
        DatePickerDialog datePickerDialog = new DatePickerDialog().newInstance(presenter.getMinimumDate(), presenter.getSelectedDate());
        DialogUtils.showDialogForResult(this, DatePickerDialog.LOG_TAG, datePickerDialog, requestCodeDate);
    }

    /**
     * Seeded with the current time; the result returns under requestCodeTime.
     */
    public final void openTimePicker(){
        TimePickerDialog timePickerDialog = new TimePickerDialog().newInstance(presenter.getSelectedTime());
        DialogUtils.showDialogForResult(this, TimePickerDialog.TAG, timePickerDialog, requestCodeTime);
    }

    /**
     * Navigates inside nav_host_fragment. If this view is rebuilt on return, onViewCreated reuses
     * the existing presenter and loads the details again.
     */
    public final void openExistingConversations(){
        NavController navigator = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
        navigator.navigate(R.id.action_messageDetails_to_updateExistingConversations);
    }

    /**
     * The chosen type comes back through the listener set in registerResultListener, which then
     * calls openNewConversation.
     */
    public final void openNewConversationDialog(){
        ReportManager bottomDialog = new ReportManager();

        DialogUtils.showChildDialog(this, DatePickerDialog.LOG_TAG, bottomDialog);
    }

    @Override
    public void openNewConversation(int newConversationTypeCode){

        NewConversationActivity.ScreenType newConversationTypeScreen;

        switch (newConversationTypeCode){
            case 0:
                newConversationTypeScreen = NewConversationActivity.ScreenType.SCHEDULED_MSG_DISPATCH;
                break;
            case 1:
                newConversationTypeScreen = NewConversationActivity.ScreenType.SCHEDULED_MSG_GROUP;
                break;
            case 2:
                newConversationTypeScreen = NewConversationActivity.ScreenType.SCHEDULED_MSG_1_1;
                break;
            default:
                //todo report unexpected default
                newConversationTypeScreen = NewConversationActivity.ScreenType.SCHEDULED_MSG_1_1;
                break;
        }

        // The screen is prefilled with the presenter's current members, name and options, so
        // editing an already chosen new conversation starts from its saved values.
        Intent newConvIntent = IntentFactory.newConversationIntent(requireActivity(), newConversationTypeScreen, presenter.getNewConversationMembers(), presenter.getNewConversationName(), presenter.getNewConversationOptions());
        // Started with startActivity, not for a result, so nothing from that screen returns to
        // onActivityResult here.
        startActivity(newConvIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result is dropped whole, so a dismissed picker leaves the current selection
        // unchanged.
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        if(requestCode == requestCodeDate){
            // An OK result whose date extra is missing counts as an explicit clear, not as a
            // no-op.
            DateValue date = (DateValue) data.getSerializableExtra("SELECTED_DATE_VALUE_RESULT");
            if(date != null){
                presenter.onDateSelected(date);
            } else {
                presenter.onDateCleared();
            }
        } else if (requestCode == requestCodeTime){
            // Same rule as the date: a missing time on an OK result clears the stored time.
            TimeValue time = (TimeValue) data.getSerializableExtra("SELECTED_TIME_VALUE_RESULT");
                if(time != null){
                    presenter.onTimeSelected(time);
                } else {
                    presenter.onTimeCleared();
                }

        }
    }

    @Override
    public void loseSubmit() {
        addEditProgress.setVisibility(View.VISIBLE);
        editButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    @Override
    public void onSubmitFinished(boolean success) {
        if(requireActivity() instanceof AddUpdateScheduledMessageActivity){
            ((AddUpdateScheduledMessageActivity)requireActivity()).finishWithResult(success);
        } else {
            requireActivity().finish();
        }
    }

    @Override
    public void regainControls(){
        addEditProgress.setVisibility(View.GONE);
        editButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoNetworkError(){
        Toast.makeText(getActivity(), R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAddLabel(){
        editButton.setText(R.string.add);
    }

    @Override
    public void showCloneLabel(){
        editButton.setText(R.string.clone);
    }

    @Override
    public void showUpdateLabel(){
        editButton.setText(R.string.update);
    }

    @Override
    public void showBodyEmptyError() {
        bodyError.setVisibility(View.VISIBLE);
        bodyError.setText(R.string.errSchedMsgBodyEmpty);
    }

    @Override
    public void hideBodyError() {
        bodyError.setVisibility(View.GONE);
    }

    @Override
    public void showDateHint() {
        date.setText(getString(R.string.sendAutoRepliesDateHint));
        date.setTextColor(getActivity().getColor(R.color.autoRepliesDefaultDateTimeTextColor));

        date.setContentDescription(getString(R.string.no) + " " + getString(R.string.scheduledDate));
    }

    @Override
    public void showHoursMinutesHint() {
        hours.setText(getString(R.string.sendAutoRepliesHoursHint));
        minutes.setText(getString(R.string.sendAutoRepliesMinutesHint));
        hours.setTextColor(getActivity().getColor(R.color.autoRepliesDefaultDateTimeTextColor));
        minutes.setTextColor(getActivity().getColor(R.color.autoRepliesDefaultDateTimeTextColor));
        hours.setContentDescription(getString(R.string.no) + " " + getString(R.string.scheduledHours));
        minutes.setContentDescription(getString(R.string.no) + " " + getString(R.string.scheduledMinutes));
    }

    @Override
    public void showDateEmptyError() {
        // The date, time, combined and past-time errors all share one text view, so whichever is
        // shown last replaces the earlier message.
        dateTimeError.setVisibility(View.VISIBLE);
        dateTimeError.setText(R.string.errDateEmptySchedMsg);
    }

    @Override
    public void showTimeEmptyError() {
        dateTimeError.setVisibility(View.VISIBLE);
        dateTimeError.setText(R.string.errTimeEmptySchedMsg);
    }

    @Override
    public void showDateTimeEmptyError() {
        dateTimeError.setVisibility(View.VISIBLE);
        dateTimeError.setText(R.string.errDateTimeEmptySchedMsg);
    }

    @Override
    public void showDateInPastError() {
        dateTimeError.setVisibility(View.VISIBLE);
        dateTimeError.setText(R.string.errDateTimeLowerNow);
    }

    @Override
    public void hideDateTimeError() {
        dateTimeError.setVisibility(View.GONE);
    }

    @Override
    public void showConvError() {

        chatError.setVisibility(View.VISIBLE);
        chatError.setText(R.string.errAnyConvSelectedSchedMsg);
    }

    @Override
    public void hideConvError() {
        chatError.setVisibility(View.GONE);
    }

    @Override
    public void showDate(@NonNull DateValue dateValue) {
        // The content description is built after setText, so it reads the newly formatted date.
        date.setText(dateValue.format(getString(R.string.sendAutoRepliesDatePattern)));
        date.setTextColor(getActivity().getColor(R.color.autoRepliesDeterminedDateTimeTextColor));
        date.setContentDescription(getString(R.string.scheduledDate) + " " + date.getText());
    }

    @Override
    public void showTime(@NonNull TimeValue timeValue) {
        // formatParts splits the formatted time; element 0 fills hours and element 1 fills
        // minutes.
        String[] content = timeValue.formatParts(getString(R.string.sendAutoRepliesTimePattern));
        hours.setText(content[0]);
        minutes.setText(content[1]);
        hours.setTextColor(getActivity().getColor(R.color.autoRepliesDeterminedDateTimeTextColor));
        minutes.setTextColor(getActivity().getColor(R.color.autoRepliesDeterminedDateTimeTextColor));
        hours.setContentDescription(getString(R.string.scheduledHours) + " " + hours.getText());
        minutes.setContentDescription(getString(R.string.scheduledMinutes) + " " + minutes.getText());
    }

    @Override
    public void setUrgentChecked(boolean alertRecipient){
        // The listener is removed around setChecked, so a value pushed by the presenter is not
        // echoed back to it as a user change.
        setUrgentListener(false);
        urgentToggle.setChecked(alertRecipient);
        setUrgentListener(true);
    }

    @Override
    public void setBodyText(String body){
        // setText also fires bodyTextwatcher, so the presenter gets onBodyChanged and the counter
        // refreshes for the text it pushed.
        bodyInput.setText(body);
        // Places the cursor at the end of the new body.
        bodyInput.setSelection(bodyInput.getText().length());
    }

    @Override
    public void setDetailsVisible(boolean isDetails) {
        detailsContainer.setVisibility(isDetails ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isViewAttached(){
        // Lets the presenter check, before touching the view, whether the fragment is still added,
        // for example after async work.
        return isAdded();
    }

    @Override
    public void refreshActivityTitle(){
        // Only that host activity can refresh its title; other hosts ignore the call.
        if(getActivity() instanceof AddUpdateScheduledMessageActivity){
            ((AddUpdateScheduledMessageActivity)getActivity()).setNewScheduledTitle();
        }
    }

    @Override
    public void showStatusRows() {
        statusText.setVisibility(View.VISIBLE);
        statusValue.setVisibility(View.VISIBLE);
        failedText.setVisibility(View.VISIBLE);
        failedValue.setVisibility(View.VISIBLE);
        failureReasonContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStatusRows() {
        statusText.setVisibility(View.GONE);
        statusValue.setVisibility(View.GONE);
        failedText.setVisibility(View.GONE);
        failedValue.setVisibility(View.GONE);
        failureReasonContainer.setVisibility(View.GONE);
    }

    @Override
    public void showFailedStatus(boolean failed) {
        failedValue.setText(failed ? R.string.yes : R.string.no);
        // The fallback color is dark error for failed and main green otherwise. It is passed to
        // ThemeColors.resolveColor with the colorError attribute or the green color id.
        int defColor = requireContext().getColor(failed ? R.color.errorColorDark : R.color.mainGreenColor);
        int newColor = ThemeColors.resolveColor(requireContext(),failed ? android.R.attr.colorError : R.color.mainGreenColor, defColor);

        failedValue.setTextColor(newColor);
    }

    @Override
    public void showStatus(@NonNull ScheduledMessage.Status scheduledMessageStatus) {
        // The label and color both come from the status value itself, given the activity as
        // context.
        statusValue.setText(scheduledMessageStatus.getLabel(getActivity()));
        statusValue.setTextColor(scheduledMessageStatus.getColor(getActivity()));
    }

    @Override
    public void setExistingConversations(@NonNull List<ConversationBean> existingConversations) {
        // Hands the whole list to the adapter, which shows the current set of
        // existing-conversation recipients.
        existingConversationsAdapter.setConversations(existingConversations);
    }

    /**
     * The selection change is applied in the adapter only; the presenter is not told here.
     */
    @Override
    public void onExistingConversationToggled(long conversationId) {
        existingConversationsAdapter.toggleConversation(conversationId);
    }

    /**
     * Removal goes to the presenter, which owns the recipient state.
     */
    @Override
    public void onExistingConversationRemoved(long conversationId) {
        presenter.removeExistingConversation(conversationId);
    }

    @Override
    public void showOneToOneRecipient(@Nullable String newConversationName) {
        newConvContainer.setVisibility(View.VISIBLE);
        // A null name shows the chatUnknownUserName label instead.
        newConvSubject.setText(newConversationName == null ? getString(R.string.chatUnknownUserName) : newConversationName);
        newConvType.setText(R.string.oneToOne);

        createNewConv.setVisibility(View.GONE);
    }

    @Override
    public void showGroupRecipient(@NonNull String newGroupName) {
        newConvContainer.setVisibility(View.VISIBLE);
        newConvSubject.setText(newGroupName);
        newConvType.setText(R.string.group);

        createNewConv.setVisibility(View.GONE);
    }

    @Override
    public void showDispatchRecipient(@NonNull String newDispatchName) {
        newConvContainer.setVisibility(View.VISIBLE);
        newConvSubject.setText(newDispatchName);
        newConvType.setText(R.string.dispatch);

        createNewConv.setVisibility(View.GONE);
    }

    @Override
    public void showNoRecipient() {
        newConvContainer.setVisibility(View.GONE);
        // Clears the texts so no stale subject or type remains in the hidden row.
        newConvSubject.setText("");
        newConvType.setText("");

        createNewConv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailureReason(String failureInformation) {
        // Shows the reason row with the given text; hideFailureReason hides only this row.
        failureReasonContainer.setVisibility(View.VISIBLE);
        failureReason.setText(failureInformation);
    }

    @Override
    public void hideFailureReason() {
        failureReasonContainer.setVisibility(View.GONE);
    }

    @Override
    public void showBlockView() {
        blockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBlockView() { blockView.setVisibility(View.GONE); }

    @Override
    public void onDestroyView() {
        // Detaches the watcher from the old EditText and releases the adapter; the presenter is
        // kept for the next view.
        bodyInput.removeTextChangedListener(bodyTextwatcher);
        existingConversationsAdapter.release();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Null when the view was never created; stop() pairs with the start() done in
        // onViewCreated.
        if(presenter != null){
            presenter.stop();
        }
        super.onDetach();
    }
}
