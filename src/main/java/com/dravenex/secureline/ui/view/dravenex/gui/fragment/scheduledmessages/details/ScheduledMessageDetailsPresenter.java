/*
 * Drives the add, clone and update form for a scheduled message, as the presenter half of
 * ScheduledMessageDetailsView. All values live in the form model taken from the repository at
 * construction. View callbacks write into that form, and showForm and showRecipient redraw from
 * it. loadDetails fetches the stored message once when a stored message id is set, and fillForm
 * copies it in. submit runs validate, builds a ScheduledMessage and either updates it at once or
 * adds it with a callback, both ending in finishSubmit. stop nulls the view, so code that reaches
 * the view checks hasView first, either itself or through its caller.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.scheduledmessages.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.add_update_scheduled_msg.AddUpdateScheduledMessageActivity;
import com.dravenex.sl2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.sync.BulkDeleteResult;
import binding.OrgUnitActivityBinding;
import entities.OrgUnitItem;
import forms.ScheduledMessageFormModel;
import model.DateValue;
import model.TimeValue;
import scheduled.ScheduledMessage;
import scheduling.ScheduledRecipient;

/**
 * Runs the scheduled-message form: fills it from the launch values or the stored message, checks
 * it (body, date and time in the future, at least one conversation) and adds, clones or updates the
 * message.
 */
public class ScheduledMessageDetailsPresenter implements ScheduledMessageDetailsView.Presenter {
    /**
     * Only reported to the view through getBodyMaxLength; validate does not check the body's
     * length.
     */
    public static final int BODY_MAX_LENGTH = 1000;

    @Nullable
    private ScheduledMessageDetailsView.Listener view;
    @NonNull
    private final OrgUnitActivityBinding repository;
    @NonNull
    private final ScheduledMessageFormModel form;
    /**
     * True from the moment submit hands a message to the repository until finishSubmit runs. A
     * second submit in between returns at once.
     */
    private boolean submitting;

    public ScheduledMessageDetailsPresenter(@NonNull ScheduledMessageDetailsView.Listener view, @NonNull OrgUnitActivityBinding repository) {
        this.view = view;
        this.repository = repository;
        this.form = repository.getFormModel();
    }

    /**
     * Callbacks can arrive after stop has nulled the view or after the view has detached, so view
     * calls are guarded by this check.
     */
    private boolean hasView() {
        return view != null && view.isViewAttached();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        view = null;
    }

    @Override
    public void loadDetails() {
        if (!hasView()) return;
        // If isUpdate is true the update label wins, even over a clone. When neither flag is set,
        // the add label is shown.
        if (form.isUpdate()) view.showUpdateLabel();
        else if (form.isClone()) view.showCloneLabel();
        else view.showAddLabel();

        // The message is loaded only once. When loaded is already set, for instance on a second
        // call, the form goes straight to showForm, and the stored message does not overwrite the
        // user's edits.
        if (form.updateMessageId != null && form.loaded == null) {
            view.setLoading(true);
            repository.loadMessage(form.updateMessageId, message -> {
                if (!hasView()) return;
                view.setLoading(false);
                // A missing message is shown as an error, and the screen is told the submit ended
                // without success.
                if (message == null) {
                    view.showToast(repository.getContext().getString(R.string.errorOccurredTryAgain));
                    view.onSubmitFinished(false);
                    return;
                }
                fillForm(message);
                showForm();
            });
        } else {
            showForm();
        }
    }

    /** Takes the stored message into the form (a clone keeps its content but not its time). */
    private void fillForm(@NonNull ScheduledMessage message) {
        // Kept so that showForm can show the status rows and buildMessage can copy the id,
        // creation time and status on an update.
        form.loaded = message;
        form.body = message.body;
        form.urgent = message.urgent;
        // For a clone the stored time is skipped, so the date and time stay as the form already
        // had them.
        if (!form.cloneRequested) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(message.scheduledTime);
            form.date = new DateValue(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            form.time = new TimeValue(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        }
        form.conversationIds = new ArrayList<>();
        List<OrgUnitItem> participants = new ArrayList<>();
        for (ScheduledRecipient recipient : message.getRecipients()) {
            // A recipient whose conversation id is 0 is taken as a participant of the new
            // conversation; any other id is an existing conversation.
            if (recipient.conversationId != 0) form.conversationIds.add(recipient.conversationId);
            else participants.add(OrgUnitItem.fromRecipient(recipient));
        }
        form.newConversationType = message.newConversationType;
        form.newConversationSubject = message.newConversationSubject;
        // An empty participant list is stored as null, which validate counts as having no new
        // conversation.
        form.newConversationParticipants = participants.isEmpty() ? null : participants;
    }

    private void showForm() {
        if (!hasView()) return;
        view.setBodyText(form.body == null ? "" : form.body);
        view.setUrgentChecked(form.urgent);
        if (form.date != null) view.showDate(form.date);
        else view.showDateHint();
        if (form.time != null) view.showTime(form.time);
        else view.showHoursMinutesHint();
        showRecipient();
        // Runs asynchronously. A null result leaves the shown list as it was.
        repository.loadConversations(form.conversationIds, conversations -> {
            if (hasView() && conversations != null) view.setExistingConversations(conversations);
        });

        ScheduledMessage loaded = form.loaded;
        // Status rows are shown only for an update whose message has loaded; add and clone hide
        // them.
        if (loaded != null && form.isUpdate()) {
            view.showStatusRows();
            view.showStatus(loaded.status);
            view.showFailedStatus(loaded.failed);
            if (loaded.failed && loaded.failureReason != null) view.showFailureReason(loaded.failureReason);
            else view.hideFailureReason();
            // A processed message also gets the block view; any other status hides it.
            if (loaded.status == ScheduledMessage.Status.Processed) view.showBlockView();
            else view.hideBlockView();
        } else {
            view.hideStatusRows();
            view.hideBlockView();
        }
    }

    private void showRecipient() {
        if (!hasView()) return;
        if (form.newConversationType == null) {
            view.showNoRecipient();
            return;
        }
        String subject = form.newConversationSubject == null ? "" : form.newConversationSubject;
        // Group and Dispatch show the subject, which falls back to an empty string when it is
        // unset.
        switch (form.newConversationType) {
            case OneToOne:
                List<OrgUnitItem> members = form.newConversationParticipants;
                // Only the first participant counts for a one-to-one conversation. Its name, which
                // may be null, is shown at once and may be replaced below.
                OrgUnitItem member = members == null || members.isEmpty() ? null : members.get(0);
                view.showOneToOneRecipient(member == null ? null : member.name);
                // a pick carries only the contact's id: its name is read from the stored contacts
                app.contacts.Callback<String> named = name -> {
                    if (hasView() && name != null && !name.isEmpty()) view.showOneToOneRecipient(name);
                };
                // Secure members and other members are named through different lookups. A member
                // that already has a name is not looked up.
                if (member != null && member.name == null && member.secure) app.contacts.ContactStore.getInstance().getSecureDisplayNameAsync(member.id, named);
                else if (member != null && member.name == null) app.contacts.ContactStore.getInstance().getDisplayNameAsync(member.id, named);
                break;
            case Group:
                view.showGroupRecipient(subject);
                break;
            case Dispatch:
                view.showDispatchRecipient(subject);
                break;
        }
    }

    @Override
    public int getBodyMaxLength() {
        return BODY_MAX_LENGTH;
    }

    @Override
    public void onBodyChanged(@NonNull String body) {
        form.body = body;
        // A blank body does not raise the error here; that is left to validate.
        if (hasView() && !body.trim().isEmpty()) view.hideBodyError();
    }

    @Override
    public void onUrgentChanged(boolean urgent) {
        form.urgent = urgent;
    }

    @Nullable
    @Override
    public DateValue getSelectedDate() {
        return form.date;
    }

    @NonNull
    @Override
    public DateValue getMinimumDate() {
        // Today's date, returned as the earliest date that can be picked. Whether the exact time
        // is in the future is checked in validate.
        return DateValue.now();
    }

    @Nullable
    @Override
    public TimeValue getSelectedTime() {
        return form.time;
    }

    @Override
    public void onDateSelected(@NonNull DateValue date) {
        // Stored even when there is no view, so a pick made while detached is not lost.
        form.date = date;
        if (!hasView()) return;
        view.showDate(date);
        view.hideDateTimeError();
    }

    @Override
    public void onDateCleared() {
        form.date = null;
        if (hasView()) view.showDateHint();
    }

    @Override
    public void onTimeSelected(@NonNull TimeValue time) {
        form.time = time;
        if (!hasView()) return;
        view.showTime(time);
        view.hideDateTimeError();
    }

    @Override
    public void onTimeCleared() {
        form.time = null;
        if (hasView()) view.showHoursMinutesHint();
    }

    @Override
    public void removeExistingConversation(long conversationId) {
        // Conversation details are loaded again for the remaining ids, and the list is redrawn
        // from them.
        form.conversationIds.remove(conversationId);
        repository.loadConversations(form.conversationIds, conversations -> {
            if (hasView() && conversations != null) view.setExistingConversations(conversations);
        });
    }

    @Override
    public void editNewConversation() {
        if (hasView() && form.newConversationType != null) {
            // The code passed is 2 minus the type's ordinal: ordinals 0, 1 and 2 give codes 2, 1
            // and 0.
            view.openNewConversation(2 - form.newConversationType.ordinal());
        }
    }

    @Override
    public void removeNewConversation() {
        // All three fields are cleared together, so showRecipient below falls into the
        // no-recipient case.
        form.newConversationType = null;
        form.newConversationSubject = null;
        form.newConversationParticipants = null;
        showRecipient();
    }

    @Nullable
    @Override
    public List<OrgUnitItem> getNewConversationMembers() {
        return form.newConversationParticipants;
    }

    @Nullable
    @Override
    public String getNewConversationName() {
        return form.newConversationSubject;
    }

    /** The form's other values, as the add/update screen's extras, for the screen that picks the new conversation. */
    @NonNull
    @Override
    public Bundle getNewConversationOptions() {
        Bundle extras = new Bundle();
        // The id and the clone flag are passed only when the form is editing a stored message.
        if (form.updateMessageId != null) {
            extras.putLong(AddUpdateScheduledMessageActivity.EXTRA_SCHEDULED_MESSAGE_ID_TO_UPDATE, form.updateMessageId);
            extras.putBoolean(AddUpdateScheduledMessageActivity.EXTRA_SCHEDULED_MESSAGE_CLONE_REQUESTED, form.cloneRequested);
        }
        // Only the first existing conversation is passed on.
        if (!form.conversationIds.isEmpty()) {
            extras.putLong(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_CONVERSATION_ID, form.conversationIds.get(0));
        }
        extras.putString(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_MESSAGE, form.body);
        extras.putBoolean(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_URGENT_STATUS, form.urgent);
        // The date extra is left out unless both the date and the time are set.
        Calendar when = scheduledCalendar();
        if (when != null) extras.putSerializable(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_DATE, when);
        return extras;
    }

    @Nullable
    private Calendar scheduledCalendar() {
        // Needs both parts. For example, a date with the time 14:30 gives that day with
        // HOUR_OF_DAY 14 and MINUTE 30; other fields stay as toCalendar set them.
        if (form.date == null || form.time == null) return null;
        Calendar c = form.date.toCalendar();
        c.set(Calendar.HOUR_OF_DAY, form.time.hour);
        c.set(Calendar.MINUTE, form.time.minute);
        return c;
    }

    /** Shows each fault of the form; true when there is none. */
    private boolean validate() {
        // Every check runs even after one has failed, so all faults show at once. The view is used
        // here without a guard, because submit calls validate only after hasView has passed.
        boolean valid = true;
        if (form.body == null || form.body.trim().isEmpty()) {
            view.showBodyEmptyError();
            valid = false;
        } else {
            view.hideBodyError();
        }
        Calendar when = scheduledCalendar();
        if (form.date == null && form.time == null) {
            view.showDateTimeEmptyError();
            valid = false;
        } else if (form.date == null) {
            view.showDateEmptyError();
            valid = false;
        } else if (form.time == null) {
            view.showTimeEmptyError();
            valid = false;
        } else if (when.getTimeInMillis() <= System.currentTimeMillis()) {
            view.showDateInPastError();
            valid = false;
        } else {
            view.hideDateTimeError();
        }
        // A new conversation counts only when it has a type and at least one participant.
        boolean hasNewConversation = form.newConversationType != null && form.newConversationParticipants != null
                && !form.newConversationParticipants.isEmpty();
        if (form.conversationIds.isEmpty() && !hasNewConversation) {
            view.showConvError();
            valid = false;
        } else {
            view.hideConvError();
        }
        return valid;
    }

    @NonNull
    private ScheduledMessage buildMessage() {
        ScheduledMessage message = new ScheduledMessage();
        // Only an update keeps the stored id, creation time and status; an add or a clone starts
        // from a fresh message.
        if (form.isUpdate() && form.loaded != null) {
            message.id = form.loaded.id;
            message.createdAt = form.loaded.createdAt;
            message.status = form.loaded.status;
        }
        long memberId = repository.getCurrentMemberId();
        message.currentMemberId = memberId;
        message.createdByMemberId = memberId;
        // The body is trimmed here, matching validate, which checked that the trimmed body is not
        // empty.
        message.body = form.body == null ? "" : form.body.trim();
        message.urgent = form.urgent;
        // Not null here, because submit builds the message only after validate has passed, and
        // validate needs both the date and the time.
        message.scheduledTime = scheduledCalendar().getTimeInMillis();
        // Existing conversations are added first, then the new conversation's participants.
        for (Long conversationId : form.conversationIds) {
            message.recipients.add(ScheduledRecipient.forConversation(conversationId));
        }
        if (form.newConversationType != null && form.newConversationParticipants != null) {
            message.newConversationType = form.newConversationType;
            message.newConversationSubject = form.newConversationSubject;
            for (OrgUnitItem participant : form.newConversationParticipants) {
                message.recipients.add(participant.toRecipient());
            }
        }
        return message;
    }

    @Override
    public void submit() {
        // The submitting flag stops a second submit while one is still pending. validate shows the
        // faults when it rejects the form.
        if (!hasView() || submitting || !validate()) return;
        ScheduledMessage message = buildMessage();
        // Set before the repository call, so a tap made while an add is still in flight is
        // ignored.
        submitting = true;
        view.loseSubmit();
        if (form.isUpdate()) {
            // An update returns its result at once and carries no error text.
            finishSubmit(repository.update(message), null);
        } else {
            // For an add, the error is null only when meta reports success. Otherwise it is meta's
            // own message, or the generic error string when meta is null or has no message.
            repository.add(message, (result, meta) -> finishSubmit(result, meta != null && meta.isSuccess() ? null
                    : meta != null && meta.getErrorMessage() != null ? meta.getErrorMessage()
                    : repository.getContext().getString(R.string.errorOccurredTryAgain)));
        }
    }

    private void finishSubmit(BulkDeleteResult result, @Nullable String error) {
        // Cleared before the view check, so a later submit is still possible even if the view has
        // gone.
        submitting = false;
        if (!hasView()) return;
        // Any result other than SUCCESS is shown as a network error, and this takes precedence
        // over any error text.
        if (result != BulkDeleteResult.SUCCESS) {
            view.regainControls();
            view.showNoNetworkError();
        } else if (error != null) {
            view.regainControls();
            view.showToast(error);
        } else {
            view.onSubmitFinished(true);
        }
    }

    /** Asks whether to leave the form. */
    @Override
    public void cancel() {
        // Nothing happens when no view is attached.
        if (hasView()) view.resetActivity();
    }
}
