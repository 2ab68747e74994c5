package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import androidx.annotation.UiThread;
import androidx.annotation.Nullable;

import app.chat.model.ProfileSettings;
import app.brilemex.EventBus;
import app.brilemex.UiEventListener;
import app.request.UpdateDisclaimerRequest;
import app.tasks.MemberService;

import com.dravenex.secureline.ui.view.dravenex.component.ViewClickCallback;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureAppCompatEditText;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;
import com.google.android.material.textfield.TextInputLayout;

import util.AppPreferences;
import util.NetworkChecker;

/**
 * Set or change the user's personal signature.
 */
public class CTSetPersonalSignatureActivity extends BaseActivity implements UiEventListener, View.OnClickListener {

	private static final String TAG = CTSetPersonalSignatureActivity.class.getSimpleName();

	private View initializeProgressBar;
	private View updateRemoveProgressBar;
	private AppCompatButton updateButton;
	private AppCompatButton removeButton;
	private View backButton;
	private View container;

	private SecureAppCompatEditText signatureInput;
	private TextInputLayout signatureInputLayout;
	private SecureTextView charactersLeftView;

	private int maxCharacters;
	private long memberId;

	/**
	 * Binds a listener to view click events.
	 */
	private final ViewClickCallback buttonClickListener = new ViewClickCallback() {
		@Override
		public void onViewClick(View view) {
			int id = view.getId();
			if (id == R.id.updateSignatureButton) {
				requestUpdateSignature();
			} else if (id == R.id.removeSignatureButton) {
				requestRemoveSignature();
			}
		}

	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The untrimmed length is counted, so spaces use up the cap. With a cap of 100 and 12
			// characters typed, 88 is both the plural quantity and the first format argument, and
			// the cap is the second.
			int charsLeft = maxCharacters - signatureInput.getText().length();
			charactersLeftView.setText(getResources().getQuantityString(R.plurals.personalSignatureCharactersLeft, charsLeft, charsLeft, maxCharacters));
			// This uses the trimmed text, so input made only of whitespace still leaves update
			// disabled.
			updateButton.setEnabled(!isInputEmpty());
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	};

	/**
	 * Binds members to their layout views.
	 */
	private void bindViews() {
		initializeProgressBar = findViewById(R.id.initializeProgressBar);
		updateRemoveProgressBar = findViewById(R.id.updateRemoveSignatureProgressBar);
		updateButton = findViewById(R.id.updateSignatureButton);
		removeButton = findViewById(R.id.removeSignatureButton);
		backButton = findViewById(R.id.backButton);
		container = findViewById(R.id.container);
		signatureInput = findViewById(R.id.personalSignatureInput);
		signatureInputLayout = findViewById(R.id.personalSignatureInputLayout);
		charactersLeftView = findViewById(R.id.charactersLeft);
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		updateButton.setOnClickListener(this.buttonClickListener);
		removeButton.setOnClickListener(this.buttonClickListener);
		signatureInput.addTextChangedListener(this.textWatcher);
	}

	/**
	 * Initializes the characters/cap text.
	 */
	private void updateCharactersLeft() {
		// Before any text is loaded, all of the cap is left, so the cap is the quantity and both
		// format arguments.
		charactersLeftView.setText(getResources().getQuantityString(R.plurals.personalSignatureCharactersLeft, this.maxCharacters, this.maxCharacters, this.maxCharacters));
	}

	/**
	 * Subscribes / un-subscribes this references to various events that are of interest to CTSetPersonalSignatureActivity.
	 * <p>Upon subscribing:
	 * <ul>
	 * <li>it is imperative that the method {@link #onUiEvent(String, Object)} is implemented
	 * since this is how events posted to this listener will be disseminated.</li>
	 * </ul>
	 */
	private void subscribeEvents(boolean state) {
		// The same array is passed to add and remove, so events subscribed here are always the
		// ones later unsubscribed.
		String[] eventList = new String[]{"EVENT_PROFILE_GET_MEMBER_DISCLAIMER_TEXT", "EVENT_PROFILE_GET_MEMBER_DISCLAIMER_TEXT_FAILURE",
			"EVENT_PROFILE_UPDATE_MEMBER_DISCLAIMER_TEXT_SUCCESS", "EVENT_PROFILE_UPDATE_MEMBER_DISCLAIMER_TEXT_FAILURE",
			"EVENT_PROFILE_DELETE_MEMBER_DISCLAIMER_TEXT_SUCCESS", "EVENT_PROFILE_DELETE_MEMBER_DISCLAIMER_TEXT_FAILURE"};
		if (state) {
			EventBus.getInstance().addListeners(eventList, this);
		} else {
			EventBus.getInstance().removeListeners(eventList, this);
		}
	}

	/**
	 * Handles all events posted to this listener.
	 *
	 * @param event  event type.
	 * @param object event data.
	 */
	@Override
	public void onUiEvent(String event, Object object) {
		// Every handler touches views, so each one runs through postToUiThread. Events not listed
		// here are ignored.
		switch (event) {
			case "EVENT_PROFILE_GET_MEMBER_DISCLAIMER_TEXT":
				postToUiThread(payload -> onSignatureLoaded(payload), object);
				break;
			case "EVENT_PROFILE_GET_MEMBER_DISCLAIMER_TEXT_FAILURE":
				postToUiThread(payload -> onSignatureLoadFailed(payload), object);
				break;
			case "EVENT_PROFILE_UPDATE_MEMBER_DISCLAIMER_TEXT_SUCCESS":
				postToUiThread(payload -> onUpdateSucceeded(payload), object);
				break;
			case "EVENT_PROFILE_UPDATE_MEMBER_DISCLAIMER_TEXT_FAILURE":
				postToUiThread(payload -> onUpdateFailed(payload), object);
				break;
			case "EVENT_PROFILE_DELETE_MEMBER_DISCLAIMER_TEXT_SUCCESS":
				postToUiThread(payload -> onSignatureRemoved(payload), object);
				break;
			case "EVENT_PROFILE_DELETE_MEMBER_DISCLAIMER_TEXT_FAILURE":
				postToUiThread(payload -> onRemoveFailed(payload), object);
				break;
		}
	}

	/**
	 * Makes the personal signature visible.
	 *
	 * @param personalSignature the signature to show. If <code>null</code> is passed,
	 *                          then there is no signature set in the profile; the edit text will be left empty.
	 */
	private void showSignature(@Nullable String personalSignature) {
		// Null becomes empty text. Setting the text fires the watcher, which refreshes the count
		// and the update button.
		signatureInput.setText(personalSignature == null ? "" : personalSignature);
		container.setVisibility(View.VISIBLE);
		initializeProgressBar.setVisibility(View.GONE);
		signatureInput.requestFocus();
	}

	/**
	 * Subscribes to the signature events and requests the current personal signature.
	 */
	private void loadSignature() {
		// Subscribing comes before the request so that a fast reply still reaches this listener.
		subscribeEvents(true);
		MemberService.getInstance().getMemberDisclaimerAsync(this.memberId);
	}

	/**
	 * Determines whether the personal signature text is empty.
	 *
	 * @return <code>true</code> if the text is empty, <code>false</code> otherwise.
	 */
	private boolean isInputEmpty() {
		// Trimming means whitespace-only input counts as empty.
		return TextUtils.isEmpty(signatureInput.getText().toString().trim());
	}

	/**
	 * Reads the user profile and configures the UI accordingly.
	 * <p>If the argument is not a profile, or if the activity is finishing, the call will have no effect.
	 *
	 * @param payload the profile, sent from the API.
	 */
	@UiThread
	private void onSignatureLoaded(@Nullable Object payload) {
		// A reply can arrive after the user has left. The finishing check stops it from touching a
		// closing screen.
		if (isFinishing() || !(payload instanceof ProfileSettings)) {
			return;
		}

		ProfileSettings profileSettings = (ProfileSettings) payload;
		showSignature(profileSettings.getDisclaimerText());
	}

	/**
	 * Displays an error message to the user.
	 * <p>Even in case of failure to load the profile, the UI must be enabled/revealed so that
	 * the user can use the same controls to type a new signature.
	 * <p>If the activity is finishing, the call will have no effect. A missing or empty message
	 * is replaced by a generic error message.
	 *
	 * @param payload the error message, sent from the API.
	 */
	@UiThread
	private void onSignatureLoadFailed(@Nullable Object payload) {
		if (!isFinishing()) {
			// The editor is revealed empty so the user can still type a new signature.
			showSignature(null);
			// A non-String payload or an empty message falls back to the generic server error.
			String errorMessage = payload instanceof String ? (String) payload : "";
			if (errorMessage.isEmpty()) {
				errorMessage = getString(R.string.unknownServerErrorErrMsg);
			}
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.backButton) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_set_personal_signature_activity);

		bindViews();
		setListeners();
		// Both updateCharactersLeft and the watcher's first run in showSignature depend on this
		// cap, so it must be set before either of them.
		this.maxCharacters = getResources().getInteger(R.integer.personalSignatureMaxCharacters);
		// Every get, update and delete request is sent with this id.
		this.memberId = AppPreferences.getLegacyLong(this);

		updateCharactersLeft();

		// When offline, loadSignature is skipped, so events are subscribed here for later updates.
		if (NetworkChecker.connectivityChecker.isConnected(this)) {
			loadSignature();
		} else {
			subscribeEvents(true);
			NetworkChecker.connectivityChecker.showNoConnectionMessage(this);
			showSignature(null); // show an empty signature so the controls are still usable
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener stops the bus from delivering events to a destroyed activity.
		subscribeEvents(false);
	}

	/**
	 * Displays a confirmation message to the user.
	 * <p>If the activity is finishing, the call will have no effect.
	 * <p>Empties out the EditText, where applicable.
	 *
	 * @param payload ignored.
	 */
	@UiThread
	private void onSignatureRemoved(@Nullable Object payload) {
		if (isFinishing()) {
			return;
		}
		setControlsEnabled(true);
		// Clearing the text fires the watcher, which disables update again.
		showSignature(null);
		Toast.makeText(this, getString(R.string.personalSignatureRemoved), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Displays an error message to the user.
	 * <p>If the activity is finishing, the call will have no effect. A missing or empty message
	 * is replaced by a generic error message.
	 *
	 * @param payload the error message, sent from the API.
	 */
	@UiThread
	private void onRemoveFailed(@Nullable Object payload) {
		if (isFinishing()) {
			return;
		}
		setControlsEnabled(true);
		String errorMessage = payload instanceof String ? (String) payload : "";
		if (errorMessage.isEmpty()) {
			errorMessage = getString(R.string.unknownServerErrorErrMsg);
		}
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Displays a confirmation message to the user.
	 * <p>If the activity is finishing, the call will have no effect.
	 *
	 * @param payload ignored.
	 */
	@UiThread
	private void onUpdateSucceeded(@Nullable Object payload) {
		if (isFinishing()) {
			return;
		}
		setControlsEnabled(true);
		Toast.makeText(this, getString(R.string.personalSignatureUpdated), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Displays an error message to the user.
	 * <p>If the activity is finishing, the call will have no effect. A missing or empty message
	 * is replaced by a generic error message.
	 *
	 * @param payload the error message, sent from the API.
	 */
	@UiThread
	private void onUpdateFailed(@Nullable Object payload) {
		if (isFinishing()) {
			return;
		}
		setControlsEnabled(true);
		String errorMessage = payload instanceof String ? (String) payload : "";
		if (errorMessage.isEmpty()) {
			errorMessage = getString(R.string.unknownServerErrorErrMsg);
		}
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Processes the 'remove personal signature' button action.
	 */
	private void requestRemoveSignature() {
		if (NetworkChecker.connectivityChecker.isConnected(this)) {
			// The progress bar is shown here because setControlsEnabled(false) only disables
			// controls and never shows it.
			this.updateRemoveProgressBar.setVisibility(View.VISIBLE);
			setControlsEnabled(false);
			MemberService.getInstance().deleteMemberDisclaimerTextAsync(this.memberId);
		} else {
			NetworkChecker.connectivityChecker.showNoConnectionMessage(this);
		}
	}

	/**
	 * Enables / disables the various controls in the layout.
	 *
	 * @param state <code>true</code> to enable the controls, <code>false</code> to disable them.
	 */
	private void setControlsEnabled(boolean state) {
		// Even when the controls are enabled, update stays off while the input is blank.
		this.updateButton.setEnabled(state && !isInputEmpty());
		this.removeButton.setEnabled(state);
		this.signatureInput.setEnabled(state);
		// The progress bar is hidden only on enable; callers show it themselves before disabling.
		if (state) {
			this.updateRemoveProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Processes the update personal signature  button action.
	 */
	private void requestUpdateSignature() {
		if (NetworkChecker.connectivityChecker.isConnected(this)) {
			this.updateRemoveProgressBar.setVisibility(View.VISIBLE);
			setControlsEnabled(false);
			// Only the trimmed text is sent, while the field still shows any surrounding spaces.
			UpdateDisclaimerRequest req = new UpdateDisclaimerRequest(signatureInput.getText().toString().trim());
			// The member id is set after construction, before the request is queued.
			req.memberId = this.memberId;
			MemberService.getInstance().updateMemberDisclaimerTextAsync(req);
		} else {
			NetworkChecker.connectivityChecker.showNoConnectionMessage(this);
		}
	}




}
