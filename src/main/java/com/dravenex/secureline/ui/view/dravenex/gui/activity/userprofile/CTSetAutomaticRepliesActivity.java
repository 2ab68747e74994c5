/*
 * Lets the user view and edit automatic reply settings: whether replies are sent, an optional
 * start/end date-time window, and separate messages for inside and outside the organization.
 * onCreate loads the settings from the server through MemberService and the EventBus when online,
 * or from local contact storage when offline, and applySettings copies them into the widgets. Date
 * and time pickers report back through listener callbacks that go through setDateText and
 * setTimeText, which keep the four range fields and their labels in step. Saving copies those
 * fields and the message texts into a SettingsDraft, validates it, turns it into an
 * UpdateAutomaticRepliesRequest, and then waits for the update success or failure event.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.AutoReplyInfo;
import app.contacts.ContactDataFacade;
import app.brilemex.EventBus;
import app.brilemex.UiEventListener;
import app.dialog.DatePickerDialog;
import app.dialog.TimePickerDialog;
import app.log.Logger3;
import app.request.DefaultGetMyProfileRequest;
import app.request.UpdateAutomaticRepliesRequest;
import app.tasks.MemberService;

import com.dravenex.secureline.ui.view.dravenex.component.ViewClickCallback;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureAppCompatEditText;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import logging.ConfigLogger;

import mime.DialogUtils;
import mime.PhoneFormatter;
import mime.TimeFormatter;

import model.DateValue;
import model.TimeValue;

import util.AppPreferences;
import util.NetworkChecker;

import java.util.Calendar;

/**
 * Auto replies settings screen.
 */
public class CTSetAutomaticRepliesActivity extends BaseActivity implements UiEventListener, DatePickerDialog.DatePickerListener, TimePickerDialog.TimeSelectionListener, View.OnClickListener {

  private static final String TAG = CTSetAutomaticRepliesActivity.class.getSimpleName();

  /**
   * The ordinal is the requestFrom code given to the date and time pickers and compared in their
   * callbacks: FROM is 0 and TO is 1.
   */
  private enum RangeBound {
    FROM, TO
  }

  /** Current settings, as last loaded. */
  @Nullable
  private AutoReplyInfo currentSettings;

  /** Maximum amount of characters that user is allowed to type into an auto reply message. */
  private int maxCharacters;

  /**
   * Read in onCreate from AppPreferences.getLegacyLong. It is sent as memberId on both the get and
   * update requests and is the key for the local fetch.
   */
  private long accountId;

  /**
   * Draft of an auto reply settings, that is used to collect and validate currently selected options.
   * Additionally, it is used to hold intermediate options, that aren't present on a final settings object.
   */
  private static class SettingsDraft {
    @Nullable
    public DateValue startDate;
    @Nullable
    public TimeValue startTime;
    @Nullable
    public DateValue endDate;
    @Nullable
    public TimeValue endTime;
    @Nullable
    public String insideMessage;
    @Nullable
    public String outsideMessage;

    /**
     * enabled mirrors the send-replies radio and timeRangeEnabled mirrors the time-range checkbox;
     * when enabled is false, validate checks only the range order.
     */
    public boolean enabled;
    public boolean timeRangeEnabled;

    public SettingsDraft(boolean enabled, boolean timeRangeEnabled) {
      this.enabled = enabled;
      this.timeRangeEnabled = timeRangeEnabled;
    }

    /**
     * Range times go into the request only when both flags are true, and each bound is set only if
     * its date is present. A missing start time defaults to now and a missing end time to 00:00,
     * and these defaults are written back into the draft. For example, a start date with a null
     * start time at 14:30 gives a request start of that date at 14:30, while a null end date
     * leaves the request end unset.
     */
    public UpdateAutomaticRepliesRequest toSettings() {
      UpdateAutomaticRepliesRequest request = new UpdateAutomaticRepliesRequest();
      request.enabled = enabled;
      if (enabled && timeRangeEnabled) {
        if (startDate != null) {
          if (startTime == null) {
            startTime = TimeValue.now();
          }
          // getInstance starts from the current moment in the default time zone, and set()
          // replaces only year through minute, so seconds and milliseconds keep the values from
          // that moment.
          Calendar calendar = Calendar.getInstance();
          calendar.set(startDate.year, startDate.month, startDate.day, startTime.hour, startTime.minute);
          request.setStartTimeMillis(calendar.getTimeInMillis());
        }
        if (endDate != null) {
          if (endTime == null) {
            endTime = new TimeValue(0, 0);
          }
          Calendar calendar = Calendar.getInstance();
          calendar.set(endDate.year, endDate.month, endDate.day, endTime.hour, endTime.minute);
          request.setEndTimeMillis(calendar.getTimeInMillis());
        }
      }
      request.insideReply = insideMessage;
      request.outsideReply = outsideMessage;
      return request;
    }

    /**
     * Returns the first error message found, or null when the draft may be saved. Range order is
     * checked before anything else and even when replies are off. The check needs all four parts;
     * for example, a start of 12:00 and an end of 10:00 on the same day returns the
     * end-time-is-lower error. Equal start and end pass, because before() is strict.
     */
    @Nullable
    public String validate(Context context) {
      if (startDate != null && startTime != null && endDate != null && endTime != null) {
        Calendar start = Calendar.getInstance();
        start.set(startDate.year, startDate.month, startDate.day, startTime.hour, startTime.minute);
        Calendar end = Calendar.getInstance();
        end.set(endDate.year, endDate.month, endDate.day, endTime.hour, endTime.minute);
        if (end.before(start)) {
          return context.getString(R.string.sendAutoRepliesEndTimeIsLower);
        }
      }

      if (enabled) {
        // With the range switched on, any one missing part fails here, before either message is
        // looked at.
        if (timeRangeEnabled && (startDate == null || startTime == null || endDate == null || endTime == null)) {
          return context.getString(R.string.sendAutoRepliesTimeEmpty);
        } else if (insideMessage == null || insideMessage.isEmpty()) {
          return context.getString(R.string.sendAutoRepliesInsideMessageEmpty);
        } else if (outsideMessage == null || outsideMessage.isEmpty()) {
          return context.getString(R.string.sendAutoRepliesOutsideMessageEmpty);
        }
      }

      return null;
    }
  }

  private View scrollView;
  private View initializeProgressBar;
  private View backButton;
  private View settingsContainer;
  private RadioButton doNotSendRepliesRadio;
  private RadioButton sendRepliesRadio;
  private View sendRepliesContainer;
  private CheckBox onlySendTimeRangeCheckBox;
  private View timeRangeContainer;

  private SecureTextView startMinutesView;
  private SecureTextView endMinutesView;
  private SecureTextView startHoursView;
  private SecureTextView endHoursView;
  private SecureTextView startDateView;
  private SecureTextView endDateView;

  private TabLayout messageTypeTabLayout;
  /**
   * Tab positions used to map a selected tab to the inside or outside message.
   */
  private int insideTabIndex = 0;
  private int outsideTabIndex = 1;

  private SecureAppCompatEditText insideOrganizationEditText;
  private TextInputLayout insideOrganizationInputLayout;
  private SecureAppCompatEditText outsideOrganizationEditText;
  private TextInputLayout outsideOrganizationInputLayout;

  private SecureTextView charactersLeftView;
  private AppCompatButton saveChangesButton;
  private View saveChangesProgressBar;
  private SecureTextView offlineDisclaimerView;

  /**
   * Currently chosen range parts, with null meaning not chosen. setDateText and setTimeText update
   * each one together with its label, and saveSettings and the pickers read them from here.
   */
  @Nullable
  private DateValue startDate;
  @Nullable
  private DateValue endDate;
  @Nullable
  private TimeValue startTime;
  @Nullable
  private TimeValue endTime;

  /**
   * The save button gets its own callback instead of onClick; the id check keeps it tied to the
   * save view only.
   */
  private ViewClickCallback saveClickCallback = new ViewClickCallback() {
    @Override
    public void onViewClick(View v) {
      if (v.getId() == R.id.saveChanges) {
        saveSettings();
      }
    }
  };

  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Chooses which field's count to show by whether the inside editor is visible, so typing in
      // either field refreshes the count of the field on display.
      updateCharactersLeft(insideOrganizationEditText.getVisibility() == View.VISIBLE);
    }
  };

  private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
      // Any position other than insideTabIndex is treated as the outside message.
      showMessageTab(tab.getPosition() == insideTabIndex);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
  };

  /**
   * Must run after setContentView. Until it does, every view field is null, and bindListeners and
   * the other methods depend on it.
   */
  private void findViews() {
    scrollView = findViewById(R.id.scrollView);
    initializeProgressBar = findViewById(R.id.initializeProgressBar);
    backButton = findViewById(R.id.backButton);
    settingsContainer = findViewById(R.id.settingsContainer);
    doNotSendRepliesRadio = findViewById(R.id.doNotSendRepliesRadio);
    sendRepliesRadio = findViewById(R.id.sendRepliesRadio);
    sendRepliesContainer = findViewById(R.id.sendRepliesContainer);
    onlySendTimeRangeCheckBox = findViewById(R.id.onlySendTimeRange);
    timeRangeContainer = findViewById(R.id.timeRangeContainer);
    startMinutesView = findViewById(R.id.startTimeMinutes);
    endMinutesView = findViewById(R.id.endTimeMinutes);
    startHoursView = findViewById(R.id.startTimeHours);
    endHoursView = findViewById(R.id.endTimeHours);
    startDateView = findViewById(R.id.startTimeDate);
    endDateView = findViewById(R.id.endTimeDate);
    messageTypeTabLayout = findViewById(R.id.messageTypeTabLayout);
    insideOrganizationEditText = findViewById(R.id.insideOrganizationText);
    insideOrganizationInputLayout = findViewById(R.id.insideOrganizationInputLayout);
    outsideOrganizationEditText = findViewById(R.id.outsideOrganizationText);
    outsideOrganizationInputLayout = findViewById(R.id.outsideOrganizationInputLayout);
    charactersLeftView = findViewById(R.id.charactersLeft);
    saveChangesButton = findViewById(R.id.saveChanges);
    saveChangesProgressBar = findViewById(R.id.saveChangesProgressBar);
    offlineDisclaimerView = findViewById(R.id.offlineDisclaimer);
  }

  /**
   * Radios, the checkbox and the six date/time labels all go to onClick. Both editors share one
   * TextWatcher, which works out for itself which field to count.
   */
  private void bindListeners() {
    backButton.setOnClickListener(this);

    doNotSendRepliesRadio.setOnClickListener(this);
    sendRepliesRadio.setOnClickListener(this);

    onlySendTimeRangeCheckBox.setOnClickListener(this);
    startDateView.setOnClickListener(this);
    endDateView.setOnClickListener(this);
    startHoursView.setOnClickListener(this);
    startMinutesView.setOnClickListener(this);
    endHoursView.setOnClickListener(this);
    endMinutesView.setOnClickListener(this);

    messageTypeTabLayout.addOnTabSelectedListener(tabSelectedListener);

    saveChangesButton.setOnClickListener(saveClickCallback);

    insideOrganizationEditText.addTextChangedListener(textWatcher);
    outsideOrganizationEditText.addTextChangedListener(textWatcher);
  }

  /**
   * Before any text is counted, the full limit is passed both as the plural quantity and as the
   * two format arguments.
   */
  private void showCharacterLimit() {
    charactersLeftView.setText(getResources().getQuantityString(R.plurals.sendAutoRepliesCharactersLeft, maxCharacters, maxCharacters, maxCharacters));
  }

  /**
   * Stores the settings as currentSettings and fills the widgets from them. When replies are off,
   * or the range is off, the range fields are not read from the settings here;
   * refreshSendRepliesVisibility below clears them if the checkbox ends up unchecked. A missing
   * start date or time defaults to now, while a missing end date or time stays null and shows its
   * hint.
   */
  private void applySettings(AutoReplyInfo settings, boolean isReceivedFromBOApiCall) {
    Logger3.d(TAG, null, "Received Auto Reply settings=" + settings.toString());

    currentSettings = settings;

    if (settings.isEnabled()) {
      sendRepliesRadio.setChecked(true);

      // The checkbox is set before refreshSendRepliesVisibility runs, so that call shows the range
      // container instead of clearing the values just applied.
      onlySendTimeRangeCheckBox.setChecked(settings.isTimeRangeEnabled());
      if (settings.isTimeRangeEnabled()) {
        startDate = settings.getStartDate();
        endDate = settings.getEndDate();
        startTime = settings.getStartTime();
        endTime = settings.getEndTime();

        if (startDate == null) {
          startDate = DateValue.now();
        }
        if (startTime == null) {
          startTime = TimeValue.now();
        }

        setDateText(true, startDate);
        setDateText(false, endDate);
        setTimeText(true, startTime);
        setTimeText(false, endTime);
      }
    } else {
      doNotSendRepliesRadio.setChecked(true);
    }

    // A null reply becomes empty text, so the editor never keeps text from an earlier state.
    if (settings.getInsideReply() == null) {
      insideOrganizationEditText.setText("");
    } else {
      insideOrganizationEditText.setText(settings.getInsideReply());
    }
    if (settings.getOutsideReply() == null) {
      outsideOrganizationEditText.setText("");
    } else {
      outsideOrganizationEditText.setText(settings.getOutsideReply());
    }

    // The settings container is hidden until this point and is shown only after a successful
    // apply.
    refreshSendRepliesVisibility();
    settingsContainer.setVisibility(View.VISIBLE);

    // Local data gets a disclaimer that includes the time of its last update.
    if (!isReceivedFromBOApiCall) {
      offlineDisclaimerView.setVisibility(View.VISIBLE);
      offlineDisclaimerView.setText(getString(R.string.sendAutoRepliesOfflineDisclaimer,
          TimeFormatter.formatDate(CTSetAutomaticRepliesActivity.this, settings.getLastUpdateTime(), 7)));
    }
  }

  /**
   * Clearing a date also clears the time of the same bound.
   */
  @Override
  public void onDateCleared(int requestFrom) {
    setDateText(requestFrom == RangeBound.FROM.ordinal(), null);
    setTimeText(requestFrom == RangeBound.FROM.ordinal(), null);
  }

  /**
   * When "do not send" is chosen, it hides the send options, unchecks the range box, switches to
   * the inside tab and disables both editors. Because the box is then unchecked, the second block
   * clears all four range parts. Switching replies off therefore discards any picked range.
   */
  private void refreshSendRepliesVisibility() {
    if (sendRepliesRadio.isChecked()) {

      // The parameter is named disabled, so passing false enables both message editors.
      setOrganizationEnabled(false);

      sendRepliesContainer.setVisibility(View.VISIBLE);
    } else {
      sendRepliesContainer.setVisibility(View.GONE);

      onlySendTimeRangeCheckBox.setChecked(false);

      showMessageTab(true);
      setOrganizationEnabled(true);
      // Moves focus off the inside editor that showMessageTab has just focused and that has now
      // been disabled.
      sendRepliesRadio.requestFocus();
    }

    if (onlySendTimeRangeCheckBox.isChecked()) {
      timeRangeContainer.setVisibility(View.VISIBLE);
    } else {
      timeRangeContainer.setVisibility(View.GONE);

      setDateText(true, null);
      setDateText(false, null);
      setTimeText(true, null);
      setTimeText(false, null);
    }
  }

  /**
   * requestFrom is the RangeBound ordinal given to openTimePicker.
   */
  @Override
  public void onTimeSubmitted(TimeValue timeValue, int requestFrom) {
    setTimeText(requestFrom == RangeBound.FROM.ordinal(), timeValue);
  }

  /**
   * Sets the picked date, then fills the missing parts of the range with defaults. For example,
   * picking only a start date at 09:15 sets the start time to 09:15 and copies that date and time
   * to the end. Picking only an end date sets the end time to 00:00, and the start to today at the
   * current time.
   */
  @Override
  public void onDateSelected(DateValue date, int requestFrom) {

    setDateText(requestFrom == RangeBound.FROM.ordinal(), date);

    // Fill in missing parts of the range with defaults once one bound is picked.
    if (requestFrom == RangeBound.FROM.ordinal()) {

      if (startTime == null) {
        setTimeText(true, TimeValue.now());
      }

      // Copies are cloned so that later changes to one bound cannot alter the other. Only a
      // completely empty end side is filled in.
      if (endTime == null && endDate == null && startDate != null && startTime != null) {
        setDateText(false, startDate.clone());
        setTimeText(false, startTime.clone());
      }

    } else {

      // An end date with no time defaults to 00:00, which is the same default toSettings uses.
      if (endTime == null) {
        setTimeText(false, new TimeValue(0, 0));
      }

      if (startDate == null && startTime == null && endDate != null && endTime != null) {
        setDateText(true, DateValue.now());
        setTimeText(true, TimeValue.now());
      }
    }
  }

  /**
   * Despite its name, the parameter works in reverse: true disables both editors and false enables
   * them.
   */
  private void setOrganizationEnabled(boolean disabled) {
    outsideOrganizationEditText.setEnabled(!disabled);
    insideOrganizationEditText.setEnabled(!disabled);
  }

  /**
   * When offline, it only shows the not-connected notice and returns, leaving every field
   * unchanged. Otherwise it builds and validates a draft. An error is shown as a toast and nothing
   * is sent. On success, the request is sent and the save button stays disabled until an update
   * event comes back.
   */
  private void saveSettings() {
    if (!NetworkChecker.connectivityChecker.isConnected(this)) {
      NetworkChecker.connectivityChecker.notifyNotConnected(this);
      return;
    }

    SettingsDraft draft = new SettingsDraft(sendRepliesRadio.isChecked(), onlySendTimeRangeCheckBox.isChecked());
    draft.startDate = startDate;
    draft.startTime = startTime;
    draft.endDate = endDate;
    draft.endTime = endTime;
    if (sendRepliesRadio.isChecked()) {
      // Trimming makes a message of only whitespace count as empty in validate.
      draft.insideMessage = insideOrganizationEditText.getText().toString().trim();
      draft.outsideMessage = outsideOrganizationEditText.getText().toString().trim();
    } else if (currentSettings != null) {
      draft.insideMessage = currentSettings.getInsideReply();
      draft.outsideMessage = currentSettings.getOutsideReply();
    } else {
      draft.insideMessage = "No message provided";
      draft.outsideMessage = "No message provided";
    }

    String validationError = draft.validate(this);
    if (validationError != null) {
      Toast.makeText(this, validationError, Toast.LENGTH_LONG).show();
      return;
    }

    UpdateAutomaticRepliesRequest autoReplySettings = draft.toSettings();
    autoReplySettings.memberId = accountId;
    // Auto reply messages must not be empty, so empty ones get a stub message.
    fillEmptyMessages(autoReplySettings);
    // Listeners are registered before the async call so that a fast reply event is not missed.
    registerUpdateEvents(true);
    MemberService.getInstance().updateMemberAutomaticRepliesAsync(autoReplySettings);
    // Blocks repeated saves; handleUpdateSuccess and handleUpdateFailure enable the button again.
    saveChangesButton.setEnabled(false);
    saveChangesProgressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Fills empty reply messages with a generic text.
   */
  private void fillEmptyMessages(UpdateAutomaticRepliesRequest request) {
    // TextUtils.isEmpty treats null and "" alike. When replies are on, validate has already
    // rejected empty messages, so this changes the request only when replies are off.
    if (TextUtils.isEmpty(request.getInsideReply())) {
      request.setInsideReply(getString(R.string.sendAutoRepliesMessageStub));
    }
    if (TextUtils.isEmpty(request.getOutsideReply())) {
      request.setOutsideReply(getString(R.string.sendAutoRepliesMessageStub));
    }
  }


  /**
   * Maps each bus event name to its handler, and ignores names it does not know. The get-success
   * handler takes a second argument, so it is wrapped in a lambda that marks the data as coming
   * from the server; the other three take only the value.
   */
  @Override
  public void onUiEvent(final String event, final Object value) {
    switch (event) {
      case "EVENT_PROFILE_GET_AUTOMATIC_REPLY":
        executeOnUiThread(() -> handleSettingsReceived(value, true));
        break;

      case "EVENT_PROFILE_GET_AUTOMATIC_REPLY_FAILURE":
        handleOnUiThread(this::handleSettingsFailure, value);
        break;

      case "EVENT_PROFILE_UPDATE_AUTOMATIC_REPLY_SUCCESS":
        handleOnUiThread(this::handleUpdateSuccess, value);
        break;

      case "EVENT_PROFILE_UPDATE_AUTOMATIC_REPLY_FAILURE":
        handleOnUiThread(this::handleUpdateFailure, value);
        break;

      default:
        break;
    }
  }

  /**
   * Loads auto reply settings from server, if internet connection is available, or locally otherwise.
   */
  private void loadSettings() {
    // When offline, it shows the not-connected notice and falls back to the local copy.
    if (NetworkChecker.connectivityChecker.isConnected(this)) {
      requestSettings();
    } else {
      NetworkChecker.connectivityChecker.notifyNotConnected(this);
      fetchSettingsLocally();
    }
  }

  /**
   * Requests auto reply settings from server.
   */
  private void requestSettings() {
    // The get events are registered before the request is sent, and onDestroy removes them.
    registerSettingsEvents(true);
    DefaultGetMyProfileRequest request = new DefaultGetMyProfileRequest(0);
    request.memberId = accountId;
    MemberService.getInstance().getAutomaticRepliesAsync(request);
  }

  /**
   * Fetches auto reply settings stored locally.
   */
  private void fetchSettingsLocally() {
    // Results arrive in onSettingsFetched through a method reference.
    ContactDataFacade.getInstance().fetchRecordAsync(accountId, this::onSettingsFetched);
  }

  /**
   * With no stored settings, only the progress bar is hidden; the settings container stays hidden
   * because only applySettings shows it.
   */
  private void onSettingsFetched(AutoReplyInfo settings) {
    if (isFinishing()) {
      return;
    }

    if (settings != null) {
      handleSettingsReceived(settings, false);
    } else {
      initializeProgressBar.setVisibility(View.GONE);
    }
  }

  private void onGetSettingsSuccess(final Object response) {
    handleSettingsReceived(response, true);
  }

  /**
   * Called for both server and local results. The flag chooses whether applySettings shows the
   * offline disclaimer. Any response that is not an AutoReplyInfo, including null, is ignored.
   */
  @Keep
  public void handleSettingsReceived(@Nullable final Object response, final boolean isReceivedFromBOApiCall) {
    if (isFinishing()) {
      return;
    }
    if (response instanceof AutoReplyInfo) {
      ConfigLogger.logBoolean("GetAutomaticReplyReceived. isReceivedFromBOApiCall=", isReceivedFromBOApiCall, TAG, null);

      initializeProgressBar.setVisibility(View.GONE);
      applySettings((AutoReplyInfo) response, isReceivedFromBOApiCall);
    }
  }

  /**
   * A String response is shown as a toast. The progress bar is hidden in every case, and the
   * settings container stays hidden.
   */
  @Keep
  public void handleSettingsFailure(@Nullable final Object response) {
    if (isFinishing()) {
      return;
    }

    Logger3.d(TAG, null, "GetAutomaticReplyReceivedFailure: ");

    if (response instanceof String) {
      Toast.makeText(CTSetAutomaticRepliesActivity.this, (String) response, Toast.LENGTH_LONG).show();
    }
    initializeProgressBar.setVisibility(View.GONE);
  }

  /**
   * Restores the save button and hides its progress bar so the user can try again. A String value
   * is shown as a toast.
   */
  @Keep
  public void handleUpdateFailure(@Nullable final Object value) {
    if (isFinishing()) {
      return;
    }

    Logger3.d(TAG, null, "UpdateAutomaticReplyFailure: ");

    if (value instanceof String) {
      Toast.makeText(CTSetAutomaticRepliesActivity.this, (String) value, Toast.LENGTH_LONG).show();
    }
    saveChangesProgressBar.setVisibility(View.GONE);
    saveChangesButton.setEnabled(true);
  }

  /**
   * Restores the save controls in the same way as a failure, then confirms the save with a short
   * toast.
   */
  @Keep
  public void handleUpdateSuccess(@Nullable final Object value) {
    if (isFinishing()) {
      return;
    }

    Logger3.d(TAG, null, "UpdateAutomaticReplySuccess: ");

    saveChangesProgressBar.setVisibility(View.GONE);
    saveChangesButton.setEnabled(true);
    Toast.makeText(CTSetAutomaticRepliesActivity.this, getString(R.string.sendAutoRepliesChangesSaved), Toast.LENGTH_SHORT).show();
  }

  /**
   * Clears only the time; the date of that bound stays selected.
   */
  @Override
  public void onTimeCleared(int requestFrom) {
    setTimeText(requestFrom == RangeBound.FROM.ordinal(), null);
  }


  /**
   * Selects the matching tab, shows only that message's input layout, focuses its editor, opens
   * the keyboard and refreshes the character count for it.
   */
  private void showMessageTab(boolean isInsideMessage) {
    if (isInsideMessage) {
      messageTypeTabLayout.selectTab(messageTypeTabLayout.getTabAt(insideTabIndex));
      insideOrganizationInputLayout.setVisibility(View.VISIBLE);
      insideOrganizationEditText.requestFocus();
      PhoneFormatter.showKeyboard(insideOrganizationEditText);
      outsideOrganizationInputLayout.setVisibility(View.GONE);
    } else {
      messageTypeTabLayout.selectTab(messageTypeTabLayout.getTabAt(outsideTabIndex));
      outsideOrganizationInputLayout.setVisibility(View.VISIBLE);
      outsideOrganizationEditText.requestFocus();
      PhoneFormatter.showKeyboard(outsideOrganizationEditText);
      insideOrganizationInputLayout.setVisibility(View.GONE);
    }

    updateCharactersLeft(isInsideMessage);
  }

  /**
   * The start date picker cannot go before today. The end date picker cannot go before the start
   * date, or before today when there is no start date. Time pickers open at the current value,
   * which may be null.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.backButton) {
      finish();
    } else if (id == R.id.doNotSendRepliesRadio || id == R.id.sendRepliesRadio) {
      refreshSendRepliesVisibility();
    } else if (id == R.id.onlySendTimeRange) {
      refreshSendRepliesVisibility();
    } else if (id == R.id.startTimeDate) {
      openDatePicker(DateValue.now(), startDate, RangeBound.FROM);
    } else if (id == R.id.endTimeDate) {
      openDatePicker(startDate != null? startDate : DateValue.now(), endDate, RangeBound.TO);
    } else if (id == R.id.startTimeHours || id == R.id.startTimeMinutes) {
      openTimePicker(startTime, RangeBound.FROM);
    } else if (id == R.id.endTimeHours || id == R.id.endTimeMinutes) {
      openTimePicker(endTime, RangeBound.TO);
    }
  }

  /**
   * The order matters: views must be found before listeners are bound, maxCharacters must be read
   * before showCharacterLimit uses it, and loading comes last because its callbacks write to the
   * views.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ct_set_automatic_replies_activity);
    findViews();
    bindListeners();
    setupScrollView(scrollView, true);

    maxCharacters = getResources().getInteger(R.integer.autoReplyMaxCharacters);
    accountId = AppPreferences.getLegacyLong(this);
    showCharacterLimit();

    loadSettings();
  }

  /**
   * Both event groups are removed, even if a save was never started, so the bus no longer calls
   * this activity.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();

    messageTypeTabLayout.clearOnTabSelectedListeners();
    registerSettingsEvents(false);
    registerUpdateEvents(false);
  }


  /**
   * The RangeBound ordinal comes back as requestFrom in onDateSelected or onDateCleared.
   */
  private void openDatePicker(@NonNull DateValue minDate, @Nullable DateValue selectedDate, RangeBound requestFrom) {
    DatePickerDialog dialog = new DatePickerDialog().newInstance(minDate, selectedDate, requestFrom.ordinal());
    DialogUtils.showDialog(this, DatePickerDialog.LOG_TAG, dialog);
  }

  private void openTimePicker(@Nullable TimeValue initialTime, RangeBound requestFrom) {
    TimePickerDialog dialog = new TimePickerDialog().newInstanceWithPosition(initialTime, requestFrom.ordinal());
    DialogUtils.showDialog(this, TimePickerDialog.TAG, dialog);
  }


  private void registerSettingsEvents(boolean register) {
    String[] eventNames = {"EVENT_PROFILE_GET_AUTOMATIC_REPLY", "EVENT_PROFILE_GET_AUTOMATIC_REPLY_FAILURE"};
    if (register) {
      EventBus.getInstance().addListeners(eventNames, this);
    } else {
      EventBus.getInstance().removeListeners(eventNames, this);
    }
  }

  private void registerUpdateEvents(boolean register) {
    String[] eventNames = {"EVENT_PROFILE_UPDATE_AUTOMATIC_REPLY_SUCCESS", "EVENT_PROFILE_UPDATE_AUTOMATIC_REPLY_FAILURE"};
    if (register) {
      EventBus.getInstance().addListeners(eventNames, this);
    } else {
      EventBus.getInstance().removeListeners(eventNames, this);
    }
  }


  /**
   * Remaining count is the limit minus the current field length. For example, a limit of 500 with
   * 120 characters typed shows 380. The result drives both the plural form and the first format
   * argument.
   */
  private void updateCharactersLeft(boolean isInsideText) {
    int symbolsRemaining = maxCharacters - (isInsideText ? insideOrganizationEditText.getText().length() : outsideOrganizationEditText.getText().length());
    charactersLeftView.setText(getResources().getQuantityString(R.plurals.sendAutoRepliesCharactersLeft, symbolsRemaining, symbolsRemaining, maxCharacters));
  }

  /**
   * This is where a date field changes together with its label. A date shows formatted in the
   * determined color, while null shows the hint in the default color. The accessibility
   * description follows whichever is shown.
   */
  private void setDateText(boolean isStart, @Nullable DateValue date) {
    SecureTextView dateView = isStart ? startDateView : endDateView;

    if (isStart) {
      startDate = date;
    } else {
      endDate = date;
    }

    if (date != null) {
      dateView.setText(date.format(getString(R.string.sendAutoRepliesDatePattern)));
      dateView.setTextColor(getColor(R.color.autoRepliesDeterminedDateTimeTextColor));
      dateView.setContentDescription(getString(isStart ? R.string.startDate : R.string.endDate) + " " + dateView.getText());
    } else {
      dateView.setText(getString(R.string.sendAutoRepliesDateHint));
      dateView.setTextColor(getColor(R.color.autoRepliesDefaultDateTimeTextColor));
      dateView.setContentDescription(getString(isStart ? R.string.startDate : R.string.endDate) + " " + getString(R.string.not_selected));
    }
  }

  /**
   * formatParts returns hours and minutes as two strings, which fill the separate hour and minute
   * views. A null time restores both hints and the "not selected" descriptions.
   */
  private void setTimeText(boolean isStart, @Nullable TimeValue time) {
    SecureTextView hoursView = isStart ? startHoursView : endHoursView;
    SecureTextView minutesView = isStart ? startMinutesView : endMinutesView;

    if (isStart) {
      startTime = time;
    } else {
      endTime = time;
    }

    if (time != null) {
      String[] text = time.formatParts(getString(R.string.sendAutoRepliesTimePattern));
      hoursView.setText(text[0]);
      minutesView.setText(text[1]);
      hoursView.setTextColor(getColor(R.color.autoRepliesDeterminedDateTimeTextColor));
      minutesView.setTextColor(getColor(R.color.autoRepliesDeterminedDateTimeTextColor));

      hoursView.setContentDescription(getString(isStart ? R.string.startHours : R.string.endHours) + " " + hoursView.getText());
      minutesView.setContentDescription(getString(isStart ? R.string.startMinutes : R.string.endMinutes) + " " + minutesView.getText());
    } else {
      hoursView.setText(getString(R.string.sendAutoRepliesHoursHint));
      minutesView.setText(getString(R.string.sendAutoRepliesMinutesHint));
      hoursView.setTextColor(getColor(R.color.autoRepliesDefaultDateTimeTextColor));
      minutesView.setTextColor(getColor(R.color.autoRepliesDefaultDateTimeTextColor));

      hoursView.setContentDescription(getString(isStart ? R.string.startHours : R.string.endHours) + " " + getString(R.string.not_selected));
      minutesView.setContentDescription(getString(isStart ? R.string.startMinutes : R.string.endMinutes) + " " + getString(R.string.not_selected));
    }
  }

}
