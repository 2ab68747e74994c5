/*
 * Drives a phone dialpad screen. Keypad presses put digits into the input, and a long press on
 * zero puts a plus sign there. A text watcher turns the typed number into a contact search, and
 * the result shows a secure, standard or multi-choice hint. The call button sends the number down
 * one of several paths: an emergency intent, an international-prefix confirmation, a contact call,
 * or a plain or conference call. loadProfile runs on view creation and on tab resume and fills the
 * shared state that the search and call paths read: profileId, suggestedNumbers, countryCode and
 * lastCall. An event-bus subscription held from attach to detach refreshes the badges, the
 * last-call row, the call button and the SIM calling switch.
 */
package app.conversation3;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.call.CallEventHandler;
import app.call.ProfileEventHandler;
import app.call2.NetworkQualityMonitor;
import calls.dialog.SelectSimNumberOfDeviceBottomDialog;
import app.chat.model.CallItem;
import app.chat.model.ContactBean;
import app.chat.model.ConversationBean;
import app.chat.model.PhoneNumber;
import app.contacts.CallLogRepository;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.contacts.ConversationGateway;
import app.contacts.ModuleLastSyncDao;
import app.contacts.SyncType;
import app.brilemex.EventBus;
import app.brilemex.UiEventListener;
import app.dialog.ConfirmDialog;
import app.dialog.PickHintsFragment;
import app.dialog.WarningDialogFragment;
import model.ContactKinds;
import profile.ContactProfile;
import executor.BackgroundExecutor;
import app.feature.FeatureConfigCache;
import app.gateway.CallFacade;
import app.gateway.ComponentRegistry;
import intents.IntentFactory;
import app.log.Logger3;
import settings.NameOrder;
import app.notifications.NetworkUtils;
import app.phone.PhoneNumberStringKt;
import app.request.GetMyProfileRequest;
import app.request.UpdateMbnAllaRioRequest;
import app.allario.AllaRioStatus;
import app.tasks.MemberService;
import theme.ThemeColors;
import network.FeatureToggles;
import app.root.Pair2;
import app.ui.binding.FragmentDialpadBinding;
import app.voice.VoiceManager2;
import app.voip.VoiceCall;

import com.dravenex.secureline.ui.view.dravenex.component.ViewClickCallback;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import mime.CallUtils;
import mime.ContactHint;
import mime.CountryFlagLoader;
import mime.DialogUtils;
import mime.PhoneFormatter;
import mime.ShortcutUpdater;

import util.AppPreferences;
import util.FeatureFlags2;

/**
 * Implements UiEventListener so that EventBus can deliver the names registered in
 * setEventListening to onUiEvent.
 */
public class DialpadFragment extends BaseGroupFragment implements UiEventListener {

    public static final String TAG = "o0";

    /**
     * Set in onCreateView and set back to null in onDestroyView, so callbacks that can arrive
     * after the view is gone must check it before touching views.
     */
    public FragmentDialpadBinding binding;

    /**
     * Becomes true in onStart and is never reset here; until then loadNetworkQuality returns
     * without starting monitoring.
     */
    public boolean started = false;

    /**
     * Numbers from fetchCodeListAsync with separators stripped and duplicates removed; passed to
     * CallUtils.searchCallInfos with every search started by textWatcher.
     */
    @NonNull
    public List<String> suggestedNumbers = new ArrayList<>();

    /**
     * Starts as "US" and is replaced only by a non-null label from fetchLabelAsync or
     * setCountryCode; the typed-number search passes it on.
     */
    @NonNull
    public String countryCode = "US";
    /**
     * Read from settings in onCreateView; chooses first-last or last-first labels in
     * onSuggestionsLoaded and updateLastCall.
     */
    @NonNull
    public NameOrder nameFormat = NameOrder.defaultOrder();

    /**
     * The contact a call goes to when set. It comes from the first search hint, a hint event or
     * the last call, and is cleared when the input drops below eight characters or moves away from
     * its display number.
     */
    @Nullable
    public ContactHint selectedContact;
    /**
     * The call-log entry built by loadLastCall, or null when the query returns nothing; it feeds
     * the last-call row and the empty-input path of placeCall.
     */
    @Nullable
    public ContactHint lastCall;
    /**
     * The hint mode now on screen; applyContactStateTo compares against it and returns without
     * touching views when the mode is unchanged.
     */
    public ContactHint.ContactHintType secureMode = ContactHint.ContactHintType.NONE;

    /**
     * Set from getTimestamp at the start of loadProfile and used as the member id for the contact,
     * call-log and SIM calling lookups.
     */
    public long profileId;

    /**
     * Works only in afterTextChanged. lastText holds the last stripped text it handled, so a later
     * callback whose text differs only in separators does no work.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @NonNull
        private String lastText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            final String text = PhoneNumberStringKt.stripSeparatorsKeepComma(editable.toString().trim());
            if (lastText.equals(text)) {
                return;
            }
            lastText = text;
            // Only eight or more stripped characters start a search. For example, a seventh digit
            // gives length 7 and resets the hint to NONE; the eighth digit starts the lookup.
            if (text.length() >= 8) {
                // Once the text no longer equals the chosen contact's display number, that choice
                // and its hint are dropped before the new search result arrives.
                if (selectedContact != null && !text.equals(selectedContact.getDisplayNumber())) {
                    applyContactStateTo(null, ContactHint.ContactHintType.NONE);
                    selectedContact = null;
                }
                // The search goes through runInBackground, and its result is posted back together
                // with the text it was made for, so onSuggestionsLoaded can throw away results for
                // input that has since changed.
                runInBackground(() -> {
                    final List<ContactHint> suggestions = CallUtils.searchCallInfos(profileId, text,
                            false, countryCode, suggestedNumbers);
                    runOnMainThread(() -> onSuggestionsLoaded(text, suggestions));
                });
            } else {
                applyContactStateTo(null, ContactHint.ContactHintType.NONE);
                selectedContact = null;
            }
        }
    };
    @Nullable
    public PhoneNumber pendingCall = null;
    /**
     * True while the SIM calling switch is replaced by its progress indicator; while it is true,
     * updateAllaRioLabel shows the neutral label whatever state it is given.
     */
    public boolean allaRioActive = false;

    /**
     * Written by loadAllaRioState before it posts updateVoicemailVisibility, which reads it on the
     * main thread.
     */
    public boolean hasVoicemail = false;

    /**
     * Attached next to textWatcher in setTextWatchers, so the field shows formatted numbers while
     * textWatcher works on the stripped form.
     */
    public final PhoneNumberFormattingTextWatcher phoneNumberFormatter = new PhoneNumberFormattingTextWatcher();
    /**
     * Shared by the call button and the bottom frames, and dispatches on the view id. The isAdded
     * guard drops clicks that land after detach, and setCallButtonEnabled takes it off the call
     * button when the voice service is not started.
     */
    public final ViewClickCallback clickListener = new ViewClickCallback() {
        @Override
        public void onViewClick(View v) {
            if (!isAdded()) {
                return;
            }
            final int id = v.getId();
            if (id == R.id.callButton) {
                onCallClick(v);
            } else if (id == R.id.voicemailFrame) {
                fetchVoicemailCount();
            } else if (id == R.id.recentFrame) {
                openRecentsScreen();
            } else if (id == R.id.contactsFrame) {
                openContactsScreen();
            } else if (id == R.id.lastCallContainer) {
                callVoicemail();
            } else if (id == R.id.callRecipient) {
                showRecipient(v);
            }
        }
    };

    /**
     * Built when the field is initialized, from app-wide singletons; each SIM calling query goes
     * through it with profileId: voicemail state, enabled flag, pending action and pending number.
     */
    public AllaRioStatus allaRioManager = new AllaRioStatus(
            CTAppExtension.getAppContext(),
            ContactDataFacade.getInstance(),
            ContactStore.getInstance(),
            FeatureConfigCache.getInstance());

    /**
     * Kept so that onDetach can dismiss a snackbar that handleSimStatusClick showed.
     */
    public Snackbar snackbar = null;

    public DialpadFragment() {
        super(0);
    }

    /**
     * Clears the reference even when the snackbar is no longer shown, so a later call finds
     * nothing to dismiss.
     */
    private void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        snackbar = null;
    }

    public final void setTextWatchers(boolean attached) {
        binding.dialInput.addTextChangedListener(attached ? textWatcher : null);
        binding.dialInput.addTextChangedListener(attached ? phoneNumberFormatter : null);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Event listening spans attach to detach rather than the life of the view, so handlers
        // that touch views check isAdded and, in many cases, binding.
        setEventListening(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before the click listeners, watchers and input setup below, since
        // each of them reads it.
        binding = FragmentDialpadBinding.inflate(inflater, container, false);
        bindClickListeners();
        setTextWatchers(true);
        DialogUtils.configureInput(binding.dialInput);

        nameFormat = NameOrder.fromSettings(CTAppExtension.getAppContext());

        // When requireSignedIn returns false, the view comes back without a profile load and
        // without bindKeypad, so the digit keys have no click handlers in that state.
        if (!requireSignedIn()) {
            return binding.getRoot();
        }
        loadProfile();
        bindKeypad();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Result listeners go on the child fragment manager with this fragment as lifecycle owner;
        // the two dialogs opened here report back through them.
        registerFragmentResults();
    }

    /**
     * Each key's view tag holds the character to insert, and onKeyClick reads it. Only zero also
     * gets a long-press handler, which inserts the plus sign.
     */
    public final void bindKeypad() {
        if (binding == null) {
            return;
        }
        binding.keypad.key1.setOnClickListener(this::onKeyClick);
        binding.keypad.key2.setOnClickListener(this::onKeyClick);
        binding.keypad.key3.setOnClickListener(this::onKeyClick);
        binding.keypad.key4.setOnClickListener(this::onKeyClick);
        binding.keypad.key5.setOnClickListener(this::onKeyClick);
        binding.keypad.key6.setOnClickListener(this::onKeyClick);
        binding.keypad.key7.setOnClickListener(this::onKeyClick);
        binding.keypad.key8.setOnClickListener(this::onKeyClick);
        binding.keypad.key9.setOnClickListener(this::onKeyClick);
        binding.keypad.key0.setOnClickListener(this::onKeyClick);
        binding.keypad.keyStar.setOnClickListener(this::onKeyClick);
        binding.keypad.keyPound.setOnClickListener(this::onKeyClick);
        binding.keypad.key0.setOnLongClickListener(this::onZeroLongClick);
    }

    /**
     * Returning true consumes the long press, so Android does not also deliver the click that
     * would insert a 0. Any other tag returns false and leaves the normal click in place.
     */
    private boolean onZeroLongClick(View v) {
        if (!this.isAdded()) return false;
        if (binding == null) return false;
        if (!(v.getTag() instanceof String)) return false;

        String number = (String) v.getTag();
        if (number.equals("0")) {
            int startSelection = binding.dialInput.getSelectionStart();
            // With no cursor position (-1) or no editable text, the plus sign goes at the end;
            // otherwise it is inserted at the cursor. For example, cursor 0 in "4412" gives
            // "+4412".
            if (startSelection < 0 || binding.dialInput.getText() == null) {
                binding.dialInput.append("+");
            } else {
                binding.dialInput.getText().insert(startSelection, "+");
            }
            return true;
        }
        return false;
    }

    /**
     * Inserts the key's character at the cursor and sends the same character as a DTMF tone
     * through the config provider.
     */
    private void onKeyClick(View v) {
        if (!this.isAdded()) return;
        if (binding == null) return;
        if (!(v.getTag() instanceof String)) return;

        String number = (String) v.getTag();
        int startSelection = binding.dialInput.getSelectionStart();
        // A selection start of -1 means the field has no cursor; then neither the tone nor the
        // digit is sent, though the haptic tap below still fires.
        if (startSelection >= 0) {
            ComponentRegistry.getInstance().getConfigProvider().sendDtmf(number);

            if (binding.dialInput.getText() == null) {
                binding.dialInput.append(number);
            } else {
                binding.dialInput.getText().insert(startSelection, number);
            }
        }

        // FLAG_IGNORE_GLOBAL_SETTING asks for the tap feedback regardless of the user's global
        // haptic setting.
        v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * Runs on view creation and on onTabResume. profileId is set first because every later step
     * reads it.
     */
    public final void loadProfile() {
        profileId = getTimestamp();
        // refreshContact and refreshCounts start async loads of the last call and of both badges.
        // The two facade fetches below answer through callbacks, so countryCode and
        // suggestedNumbers can still hold older values for a number typed right away.
        refreshContact();
        refreshCounts();
        ContactDataFacade.getInstance().fetchCodeListAsync(profileId, this::onSuggestionsReceived);
        // A null label leaves countryCode as it was, which at first is "US".
        ContactDataFacade.getInstance().fetchLabelAsync(profileId, label -> {
            if (label != null) {
                countryCode = label;
            }
        });
        updateCallButton();
        refreshCallState();
        loadSimNumbers();
        syncProfilesIfNeeded(profileId);
        // openContactNumber asks for a pending number off the main thread and, when there is one,
        // opens the SIM number dialog.
        runInBackground(this::openContactNumber);
    }

    /**
     * A null list keeps the previous one. Entries that differ only in separators collapse into one
     * after stripping, and distinct keeps the first occurrence in its place.
     */
    public final void onSuggestionsReceived(List<String> numbers) {
        if (numbers != null) {
            suggestedNumbers = numbers.stream()
                    .map(PhoneNumberStringKt::stripSeparators)
                    .distinct()
                    .collect(Collectors.toList());
        }
    }

    public final void syncProfilesIfNeeded(long profileId) {
        // The whole profile sync is skipped while FeatureToggles disables it.
        if (FeatureToggles.getInstance().isProfileSyncDisabled()) {
            return;
        }
        BackgroundExecutor.getInstance().executeAsync(() -> {
            // A null last-sync time sends no request. For example, a last sync 240000 ms ago is
            // under the 300000 ms limit and does nothing, while one 301000 ms ago sends a request.
            final Long lastTime = ModuleLastSyncDao.INSTANCE.getLastSync(profileId, SyncType.Profiles);
            // Request the profile again only when the last sync is older than five minutes
            if (lastTime != null && System.currentTimeMillis() - lastTime > 5 * 60 * 1000) {
                final GetMyProfileRequest request = new GetMyProfileRequest(profileId);
                // The request asks for the profile and summary parts to be left out.
                request.includeProfile = false;
                request.includeSummary = false;
                MemberService.getInstance().getMyProfileAsync(request);
            }
        });
    }

    /**
     * Follows the same null rule as the label callback in loadProfile: null keeps the current
     * code.
     */
    public final void setCountryCode(String countryCode) {
        if (countryCode != null) {
            this.countryCode = countryCode;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The LiveData observer is bound to the view lifecycle, so it stops delivering once the
        // view is destroyed.
        observeNetworkQuality();

        // On first creation started is still false here, because onStart comes later, so this call
        // returns early; onStart then starts the monitoring.
        loadNetworkQuality();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        loadNetworkQuality();
    }

    @Override
    public void onResume() {
        super.onResume();

        updatePermissionBanner();
    }

    /**
     * Both the banner visibility and the one-time request dialog follow NetworkUtils.canUseFullScreenIntent. The
     * dialog opens at most once, as recorded in AppPreferences.
     */
    public final void updatePermissionBanner() {
        if (binding == null) {
            return;
        }

        final boolean hasFullScreenPermission = NetworkUtils.canUseFullScreenIntent(requireContext());
        binding.permissionBanner.setVisibility(hasFullScreenPermission ? View.GONE : View.VISIBLE);

        if (!hasFullScreenPermission &&
                !AppPreferences.isFullScreenPermissionRequestShown(requireActivity())) {
            requestFullScreenPermission();
            // The flag is written right after the dialog is shown, so later resumes show only the
            // banner, and a banner click is the way to open the dialog again.
            AppPreferences.setFullScreenPermissionRequestShown(requireActivity(), true);
        }
    }

    /**
     * Checks the permission again at click time, since it can change in settings after the banner
     * was shown.
     */
    public final void onPermissionBannerClick() {
        if (!NetworkUtils.canUseFullScreenIntent(requireContext())) {
            requestFullScreenPermission();
        }
    }

    public final void requestFullScreenPermission() {
        // Shown through the activity's dialog host under WarningDialogFragment.LOG_TAG, not as a
        // child of this fragment.
        final WarningDialogFragment dialog = WarningDialogFragment.buildInstance(requireActivity(),
                R.string.permissionFullScreenNotificationsRequired,
                WarningDialogFragment.SettingsTarget.FULL_SCREEN_INTENT_ALLOWED,
                0);
        DialogUtils.showDialog(requireActivity(), WarningDialogFragment.LOG_TAG, dialog);
    }

    public void observeNetworkQuality() {
        NetworkQualityMonitor.getQualityLiveData().observe(getViewLifecycleOwner(), this::onNetworkQualityChanged);
    }

    /**
     * Null values from the LiveData are ignored; the icon and its spoken description come from the
     * quality's icon and label resources.
     */
    public final void onNetworkQualityChanged(NetworkQualityMonitor.NetworkQuality quality) {
        if (quality != null) {
            Logger3.debug(TAG, null, "call quality to update UI=" + quality.name());
            if (binding != null) {
                binding.networkQualityIcon.setImageResource(quality.icon);
                binding.networkQualityIcon.setContentDescription(getString(R.string.networkQualityParam, getString(quality.label)));
            }
        }
    }

    /**
     * Needs both started and a view. onStart, onActivityCreated and the internet-change event call
     * it, and each passing call starts monitoring again with a new listener.
     */
    public final void loadNetworkQuality() {
        if (!started) {
            return;
        }
        if (this.getView() == null) {
            return;
        }
        // The listener writes to the same icon as onNetworkQualityChanged; when quality is
        // unavailable it shows the NO_CONNECTION icon and label.
        NetworkQualityMonitor.startMonitoring(CTAppExtension.getAppContext(), true, new NetworkQualityMonitor.Listener() {
            @Override
            public void onQualityChanged(NetworkQualityMonitor.NetworkQuality quality) {
                if (binding != null) {
                    binding.networkQualityIcon.setImageResource(quality.icon);
                    binding.networkQualityIcon.setContentDescription(getString(R.string.networkQualityParam, getString(quality.label)));
                }
            }

            @Override
            public void onQualityUnavailable() {
                if (binding != null) {
                    binding.networkQualityIcon.setImageResource(NetworkQualityMonitor.NetworkQuality.NO_CONNECTION.icon);
                    binding.networkQualityIcon.setContentDescription(getString(R.string.networkQualityParam, getString(NetworkQualityMonitor.NetworkQuality.NO_CONNECTION.label)));
                }
            }
        });
    }

    /**
     * Runs through refreshContact: loadLastCall reads the call log where it runs, and only the row
     * update is posted to the main thread.
     */
    public final void loadCallHistory() {
        loadLastCall();
        runOnMainThread(this::refreshLastCallView);
    }

    /**
     * Rebuilds lastCall from one call-log entry for the current member. With a linked contact it
     * copies the names, ids, number, SIM number and secure or standard type. Without one it keeps
     * either the number and label, or only the SIM number.
     */
    public final void loadLastCall() {
        CallLogRepository.CallsListQuery query = new CallLogRepository.CallsListQuery();
        query.memberId = getTimestamp();
        // With a page size of 1, only the first entry the repository returns is used.
        query.pageSize = 1;
        ArrayList<CallItem> items = (ArrayList<CallItem>) CallLogRepository.getInstance().getCallsForQuery(query);
        if (items.isEmpty()) {
            lastCall = null;
            return;
        }
        final CallItem call = items.get(0);
        lastCall = new ContactHint();
        // When the call has contacts, the first one alone supplies every name and id field.
        if (call.getContacts() != null && !call.getContacts().isEmpty()) {
            final ContactBean contact = call.getContacts().get(0);
            lastCall.setDisplayName(contact.getDisplayName());
            lastCall.setAlternativeName(contact.getAlternativeName());
            lastCall.setMemberId(contact.getMemberId());
            lastCall.setStandardId(contact.getStandardId());
            lastCall.setGlobalId(contact.getGlobalId());
            lastCall.setNumber(call.getPhoneNumber());
            lastCall.setSimNumber(call.getTargetMbn());
            lastCall.setHintType(call.isSecure() ? ContactHint.ContactHintType.SECURE : ContactHint.ContactHintType.STANDARD);

            // Country data is looked up only when the call has a number.
            if (lastCall.getNumber() != null) {
                boolean matched = false;
                // Looks for the contact's stored number whose mbn string equals the call's number
                // exactly. The country id and code of that number win, and an empty code is
                // derived from the country id.
                for (PhoneNumber phoneNumber : ContactStore.getInstance().getContactList(contact.getMemberId())) {
                    if (!phoneNumber.getMbn().equals(lastCall.getNumber())) {
                        continue;
                    }
                    int countryId = phoneNumber.getCountryId();
                    String countryCode = phoneNumber.getCountryCode();
                    if (TextUtils.isEmpty(countryCode)) {
                        countryCode = CountryFlagLoader.countryCodeFor(countryId);
                    }

                    lastCall.setCountryId(countryId);
                    lastCall.setCountryCode(countryCode);
                    matched = true;
                    break;
                }

                // No stored number matched, so the contact's location id supplies both the country
                // id and the country code.
                if (!matched) {
                    lastCall.setCountryId(contact.getLocationId());
                    lastCall.setCountryCode(CountryFlagLoader.countryCodeFor(contact.getLocationId()));
                }
            }

        } else {
            // Number-only entries keep the number and label; other entries without a contact keep
            // only the SIM number and hint type NONE.
            if (call.isNumberOnly()) {
                lastCall.setNumber(call.getPhoneNumber());
                lastCall.setLabel(call.getLabel());

            } else {
                lastCall.setSimNumber(call.getTargetMbn());
                lastCall.setHintType(ContactHint.ContactHintType.NONE);
            }
        }

        // The call date is copied in every non-empty case; onSuggestionsLoaded later hands it on
        // to a hint with the same number.
        lastCall.setCallDate(call.getCallDate());
    }

    public final void openContactNumber() {
        final PhoneNumber number = allaRioManager.getPendingNumber(profileId);
        if (number != null) {
            runOnMainThread(() -> openSimNumberDialog(number));
        }
    }

    public final void openSimNumberDialog(PhoneNumber number) {
        // Opened as a child dialog; onSimNumberResult listens for its result on the child fragment
        // manager.
        final SelectSimNumberOfDeviceBottomDialog dialog = SelectSimNumberOfDeviceBottomDialog.Companion.newInstance(number.getMbnId(), false, true);
        DialogUtils.showChildDialog(this, "SelectSimNumberOfDeviceBottomDialog", dialog);
    }

    /**
     * The voice connection lookup answers through updateSimBanner: a null number shows the SIM
     * hint and any number hides it.
     */
    public final void loadSimNumbers() {
        ContactStore.getInstance().getVoiceConnectionAsync(profileId, false,
                this::updateSimBanner);
    }

    public final void updateSimBanner(PhoneNumber voiceNumber) {
        if (!isAdded() || binding == null) return;
        binding.simNumberHint.setVisibility(voiceNumber != null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // binding is set to null only after the watcher call, so the async callbacks that come
        // later see null and skip their view work.
        setTextWatchers(false);
        binding = null;
    }

    @Override
    public void onDetach() {
        // The snackbar is dismissed before the super call, and the event listeners are removed
        // after it.
        dismissSnackbar();
        super.onDetach();
        setEventListening(false);
    }

    @Override
    public void onTabPause() {
    }

    /**
     * Coming back to this tab reloads everything loadProfile loads, including the last call, both
     * badges and the SIM calling state.
     */
    @Override
    public void onTabResume() {
        loadProfile();
    }

    @Override
    public void onTabStart() {
    }

    @Override
    public void onFilterChanged(@NonNull String searchQuery) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onTabDestroy() {
    }

    @Override
    public void onTabStop() {
    }

    /**
     * Clearing the text goes through textWatcher, which resets the hint when the stripped text
     * changed. The explicit reset covers the case where textWatcher returns early because its last
     * text was already empty.
     */
    public final boolean onClearLongClick(View v) {
        binding.dialInput.setText("");
        applyContactStateTo(null, ContactHint.ContactHintType.NONE);
        return true;
    }

    /**
     * Puts the cursor after the last character; placeCall uses it after filling in the last call's
     * number.
     */
    public final void moveCursorToEnd() {
        int length = binding.dialInput.getText().length();
        if (length >= 0) {
            binding.dialInput.setSelection(length);
        }
    }

    public final void onBackspaceClick(View v) {
        // A single DEL key-down makes the input delete as the backspace key would.
        binding.dialInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Trims the input, strips separators but keeps commas, and treats a null result as empty. It
     * stops when the international-prefix check opened its dialog; otherwise the number goes to
     * placeCall.
     */
    public final void onCallClick(View v) {
        String phone = binding.dialInput.getText() != null ? binding.dialInput.getText().toString().trim() : "";
        phone = PhoneNumberStringKt.stripSeparatorsKeepComma(phone);
        if (handleOutgoing011(phone != null ? phone : "")) {
            return;
        }
        this.placeCall(phone != null ? phone : "");
    }

    /**
     * Tries its paths in this order: emergency number, empty input with a last call, a selected
     * contact, a typed number that matches a saved contact, then a plain or conference call. Any
     * result other than VOICE_SUCCESS shows an error; the emergency and fill-in paths return
     * before that check.
     */
    public final void placeCall(@NonNull String phone) {
        // Every call started here is marked as voice, not video.
        ComponentRegistry.getInstance().getStatusProvider().setVideoCall(false);
        CallFacade.CallResult result = CallFacade.CallResult.VOICE_SUCCESS;

        // Emergency numbers skip every lookup and go straight to the system call intent, started
        // from the application context.
        if (VoiceManager2.isPrimaryEmergencyNumber(phone)) {
            final Intent intent = IntentFactory.createCallIntent(phone);
            CTAppExtension.getAppContext().startActivity(intent);
            return;
        }

        // Empty input with no last call does nothing.
        if (phone.isEmpty()) {
            if (lastCall == null) {
                return;
            }

            // selectedContact points at the last call from here on; when the fill-in rule below
            // does not apply, the call goes to it through the selected-contact branch.
            selectedContact = lastCall;
            // A dialable last call is first put into the input instead of being called
            if (lastCall.getId() != -2L &&
                    selectedContact.getId() != -3L &&
                    !TextUtils.isEmpty(lastCall.getNumber()) &&
                    !CallUtils.isUnknownNumber(selectedContact.getNumber()) &&
                    !lastCall.getNumber().contains(",")) {
                binding.dialInput.setText("");
                // The number then passes through textWatcher like typed input, so eight or more
                // characters start a contact search.
                binding.dialInput.setText(lastCall.getNumber());
                moveCursorToEnd();
                clickListener.suppressClick = true;
                return;
            }
        }

        // Read again from getTimestamp, the same source that loadProfile uses for profileId.
        long memberId = getTimestamp();

        if (selectedContact != null) {
            final String fromNumber = ContactStore.getInstance().getVoiceNumber(memberId, false);
            // A selected contact is called through placeCallForUser, with the member's voice
            // number as the number to call from.
            result = CallUtils.placeCallForUser(memberId, selectedContact, fromNumber);
        } else {
            final CallEventHandler callEventHandler = new CallEventHandler();
            final CallEventHandler.UserData userData = callEventHandler.new UserData();

            userData.createMethod = "makeCall";
            // The typed number is put into international form using the member's label from the
            // facade, not the countryCode field; the lookups below use the converted number.
            userData.phoneNumber = CallUtils.toInternationalFormat(phone, ContactDataFacade.getInstance().getLabel(memberId));
            userData.isFromContactList = false;
            userData.isSecure = false;
            userData.isGuid = false;

            phone = userData.phoneNumber;

            // A converted number that belongs to a saved contact is called through
            // placeCallForUser, with call info built for that contact id.
            Long contactId = ContactStore.getInstance().findContactId(profileId, phone, false);
            if (contactId != null) {
                final String fromNumber = ContactStore.getInstance().getVoiceNumber(memberId, false);
                final ContactHint info = CallUtils.createCallInfo(phone, true, null, contactId, null);
                result = CallUtils.placeCallForUser(memberId, info, fromNumber);

            } else {
                // Otherwise, a number that VoiceCall.hasCPrefix accepts is treated as a
                // conference: the part after stripPrefix is parsed as a long and used to look up
                // the conversation.
                if (VoiceCall.hasCPrefix(phone)) {
                    userData.isSecure = false;
                    userData.conferenceId = Long.parseLong(VoiceCall.stripPrefix(phone));

                    ConversationBean message = ConversationGateway.getInstance().getMessage(userData.conferenceId, profileId);
                    // reservedFlag is set when the conversation is unknown, has no owner, or is owned
                    // by another member.
                    if (message == null || message.ownerId == null || memberId != message.ownerId) {
                        userData.reservedFlag = true;
                    }

                    // The conversation's secure flag replaces the default false only when it is
                    // known.
                    if (message != null && message.isSecure != null) {
                        userData.isSecure = message.isSecure;
                    }
                }

                // Plain numbers and conference numbers both go out through placeCallWithExtension
                // with the user data filled in above.
                result = CallUtils.placeCallWithExtension(memberId, null, phone, userData);
            }
        }

        if (result != CallFacade.CallResult.VOICE_SUCCESS) {
            CallUtils.showVoiceCallError(requireActivity(), result);
        }
    }

    /**
     * When CallUtils.isInternationalDialing accepts the number, a confirmation dialog opens and
     * the caller must stop. The number travels in the dialog's arguments and comes back through
     * onCallNumberResult, which calls placeCall directly, so the check does not run again.
     */
    public final boolean handleOutgoing011(@NonNull String phone) {
        if (CallUtils.isInternationalDialing(phone)) {

            final Bundle args = new Bundle();
            args.putString("011_PHONE_NUMBER_TO_CALL", phone);

            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder();
            // This key must match the one registerFragmentResults listens on, or the confirmation
            // never reaches onCallNumberResult.
            builder.requestKey = "011_PHONE_NUMBER_TO_CALL_REQUEST_KEY";

            builder.message = getString(R.string.outgoing011PrefixCallAlert);
            builder.positiveButtonText = R.string.outgoing011PrefixCallAlertProceed;
            final Context context = binding.callButton.getContext();
            builder.messageColor = ThemeColors.resolveColor(context, R.attr.colorError, context.getColor(R.color.errorColorDark));
            DialogUtils.showChildDialog(this, ConfirmDialog.DIALOG_TAG, ConfirmDialog.READER.buildDialog(builder, args));

            return true;
        }
        return false;
    }

    /**
     * Bound to the last-call row. The empty number sends placeCall down its last-call path: a
     * number that passes the fill-in rule is put into the input for the call button, and any other
     * last call is called at once.
     */
    public final void callVoicemail() {
        placeCall("");
    }

    /**
     * The call button gets clickListener here, and updateCallButton can later remove it.
     */
    private void bindClickListeners() {
        binding.backspaceButton.setOnClickListener(this::onBackspaceClick);
        binding.backspaceButton.setOnLongClickListener(v -> onClearLongClick(v));
        binding.callButton.setOnClickListener(clickListener);
        binding.voicemailFrame.setOnClickListener(clickListener);
        binding.recentFrame.setOnClickListener(clickListener);
        binding.contactsFrame.setOnClickListener(clickListener);
        binding.lastCallContainer.setOnClickListener(clickListener);
        binding.callRecipient.setOnClickListener(clickListener);
        binding.permissionBanner.setOnClickListener(v -> onPermissionBannerClick());
    }

    public final void onSimNumberClick(final View view) {
        onPermissionBannerClick();
    }

    private void registerFragmentResults() {
        this.getChildFragmentManager().setFragmentResultListener("SelectSimNumberOfDeviceBottomDialog_REQUEST_KEY", this, this::onSimNumberResult);
        this.getChildFragmentManager().setFragmentResultListener("011_PHONE_NUMBER_TO_CALL_REQUEST_KEY", this, this::onCallNumberResult);
    }

    public final void onSimNumberResult(String requestKey, Bundle result) {
        if ("SelectSimNumberOfDeviceBottomDialog_REQUEST_KEY".equals(requestKey)) {
            // Only a result that carries a bound number counts; a result without one changes
            // nothing.
            if (SelectSimNumberOfDeviceBottomDialog.Companion.getBoundNumberResult(result) != null) {
                refreshCallState();

                // The result can also ask to turn SIM calling on, which starts the enable flow
                // with its progress indicator.
                boolean enableAllaRio = SelectSimNumberOfDeviceBottomDialog.Companion.getEnableAllaRio(result);
                if (enableAllaRio) {
                    enableAllaRio();
                }
            }
        }
    }

    public final void onCallNumberResult(String requestKey, Bundle result) {
        // Only a confirmed dialog carries a result; the stored number is then called without the
        // international-prefix check.
        if (ConfirmDialog.READER.hasResult(result)) {
            BaseBundle args = ConfirmDialog.READER.readResult(result);
            if (args != null) {
                String phone = args.getString("011_PHONE_NUMBER_TO_CALL");
                if (phone != null) {
                    placeCall(phone);
                }
            }
        }
    }

    /**
     * The same list is used for adding and removing, so onDetach removes exactly what onAttach
     * added; each of the thirteen names has a case in onUiEvent.
     */
    private void setEventListening(boolean listening) {
        final String[] events = new String[]{
                "EVENT_OUTGOING_CALL_INITIATED",
                "EVENT_INTERNET_CONNECTION_CHANGED",
                "EVENT_MISSED_CALLS_COUNT_UPDATED",
                "EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED",
                "EVENT_CORE_VOICE_STATUS_UPDATED",
                "EVENT_CALL_HINT_SELECTED",
                "EVENT_ADD_STANDARD_CONTACT",
                "EVENT_PROFILE_DETAILS_RECEIVED",
                "EVENT_OUTGOING_SIM_CALL_INITIATED",
                "EVENT_CALL_FINISHED_PUSH",
                "EVENT_PROFILE_UPDATE_MBN_ROUTE_TYPE_UPDATED",
                "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE",
                "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_RANDOM_SEED",
        };
        if (listening) {
            EventBus.getInstance().addListeners(events, this);
        } else {
            EventBus.getInstance().removeListeners(events, this);
        }
    }

    @Deprecated
    public final void updateCallButton() {
        // While the feature flag is set, the button keeps its layout background and its click
        // listener.
        if (FeatureFlags2.callButtonDisabled || binding == null) {
            return;
        }

        // With the service running, the button turns green and gets clickListener; otherwise it
        // turns gray and loses the listener, so taps do nothing.
        if (CallFacade.getInstance().isServiceStarted()) {
            binding.callButton.setBackgroundResource(R.drawable.ct_green_phone);
            setCallButtonEnabled(true);
        } else {
            binding.callButton.setBackgroundResource(R.drawable.ct_gray_phone);
            setCallButtonEnabled(false);
        }
    }

    private void setCallButtonEnabled(boolean enabled) {
        binding.callButton.setOnClickListener(enabled ? clickListener : null);
    }

    /**
     * Each handler goes through dispatchToMainThread. Names without a case are ignored.
     */
    @Override
    public void onUiEvent(String name, Object payload) {
        // Several names share one handler. Outgoing, finished and SIM outgoing calls all clear the
        // input, and the three SIM calling profile updates all go to onSimStateChanged.
        switch (name) {
            case "EVENT_CORE_VOICE_STATUS_UPDATED": {
                dispatchToMainThread(this::onCoreVoiceStatus, payload);
            }
            break;
            case "EVENT_OUTGOING_CALL_INITIATED":
            case "EVENT_CALL_FINISHED_PUSH":
            case "EVENT_OUTGOING_SIM_CALL_INITIATED": {
                dispatchToMainThread(this::onOutgoingCall, payload);
            }
            break;
            case "EVENT_ADD_STANDARD_CONTACT": {
                dispatchToMainThread(this::onContactAdded, payload);
            }
            break;
            case "EVENT_CALL_HINT_SELECTED": {
                dispatchToMainThread(this::onCallHintSelected, payload);
            }
            break;
            case "EVENT_MISSED_CALLS_COUNT_UPDATED": {
                dispatchToMainThread(this::onMissedCallsUpdated, payload);
            }
            break;
            case "EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED": {
                dispatchToMainThread(this::onMissedCalls, payload);
            }
            break;
            case "EVENT_INTERNET_CONNECTION_CHANGED": {
                dispatchToMainThread(this::onInternetChanged, payload);
            }
            break;
            case "EVENT_PROFILE_DETAILS_RECEIVED": {
                dispatchToMainThread(this::onProfileDetails, payload);
            }
            break;
            case "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE":
            case "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_RANDOM_SEED":
            case "EVENT_PROFILE_UPDATE_MBN_ROUTE_TYPE_UPDATED": {
                dispatchToMainThread(this::onSimStateChanged, payload);
            }
            break;
        }
    }

    public final void refreshCallState() {
        runInBackground(this::loadAllaRioState);
    }

    /**
     * Runs through refreshCallState. It reads voicemail availability and the enabled flag for
     * profileId, and posts a separate view update for each.
     */
    public final void loadAllaRioState() {
        hasVoicemail = allaRioManager.voicemailState.hasVoicemail(profileId);
        runOnMainThread(DialpadFragment.this::updateVoicemailVisibility);

        // This local shadows the allaRioActive field; only setAllaRioMode changes the field.
        final boolean allaRioActive = allaRioManager.isAllaRioEnabled(profileId);
        runOnMainThread(() -> updateAllaRioSwitch(allaRioActive));
    }

    /**
     * A hint chosen elsewhere becomes the selected contact and is called at once with its number;
     * a payload that is not a ContactHint is ignored.
     */
    @Keep
    public final void onCallHintSelected(@Nullable Object arg) {
        if (!isAdded()) {
            return;
        }
        if (!(arg instanceof ContactHint)) {
            return;
        }
        selectedContact = (ContactHint) arg;
        placeCall(selectedContact.getNumber());
    }

    public final void openRecentsScreen() {
        final Intent intent = IntentFactory.createCallLogIntent(requireActivity(), 0L, false);
        startActivity(intent);
    }

    public final void openContactsScreen() {
        final Intent intent = IntentFactory.createContactsPickerIntent(requireActivity());
        startActivity(intent);
    }

    /**
     * Shows the progress indicator first, then runs handleAllaRioEnable through runInBackground.
     */
    public final void enableAllaRio() {
        if (!isAdded() || binding == null) return;
        setAllaRioMode(true);
        runInBackground(DialpadFragment.this::handleAllaRioEnable);
    }

    /**
     * The flag passed on turns false only when an enable request succeeded. The progress then
     * stays until a SIM calling profile event calls setAllaRioMode(false). In every other case
     * the state is reloaded and the progress hidden.
     */
    public final void handleAllaRioEnable() {
        // Only a pending ENABLE_SIM_CALLING action sends a request here; any other action, or
        // none, leaves the flag true, which reloads state and hides the progress.
        final Pair2<PhoneNumber, AllaRioStatus.Action> pending = allaRioManager.getPendingAction(profileId);
        boolean isAllaRioEnabled = true;
        if (pending != null) {
            final PhoneNumber number = pending.first;
            if (pending.second == AllaRioStatus.Action.ENABLE_SIM_CALLING) {
                final UpdateMbnAllaRioRequest request = new UpdateMbnAllaRioRequest(profileId);
                request.mbnId = number.getMbnId();
                request.setAllaRio(true);
                request.routeData = new ProfileEventHandler.AllaRioData(number.getMbnId(), number.getMbn());
                if (checkPermission(MemberService.getInstance().updateMbnAllaRioAsync(request))) {
                    isAllaRioEnabled = false;
                }
            }
        }

        // Copied into a final local so that the lambda can capture it.
        final boolean allaRioEnabled = isAllaRioEnabled;

        runOnMainThread(() -> onSimStateUpdated(allaRioEnabled));
    }

    /**
     * Needs binding to be set, and each of its five callers checks that first. The switch and the
     * progress indicator swap places, and INVISIBLE keeps the space each one takes in the layout.
     */
    public final void setAllaRioMode(boolean active) {
        allaRioActive = active;
        binding.allaRioSwitch.setVisibility(active ? View.INVISIBLE : View.VISIBLE);
        binding.allaRioProgress.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        if (active) {
            // Entering progress sets the neutral label; leaving it keeps the current label until
            // updateAllaRioSwitch runs.
            updateAllaRioLabel(null);
        }
    }

    public final void updateVoicemailVisibility() {
        if (!isAdded() || binding == null) return;
        binding.voicemailIndicator.setVisibility(hasVoicemail ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Enables the switch and turns it on from the same flag. The toggle click handler is attached
     * here, so the switch reacts only after the first state load.
     */
    public final void updateAllaRioSwitch(boolean isAllaRioEnabled) {
        if (!isAdded() || binding == null) return;
        binding.allaRioSwitch.setToggleEnabled(isAllaRioEnabled);
        binding.allaRioSwitch.setTurnedOn(isAllaRioEnabled);
        updateAllaRioLabel(isAllaRioEnabled);
        binding.allaRioSwitch.setOnClickListener(this::onSimToggleClick);
    }

    /**
     * For example: allaRioActive true gives allaRio whatever isEnabled is; false with null also
     * gives allaRio; false with true gives allaRioOnNL, and false with false gives allaRioOffNL.
     */
    public final void updateAllaRioLabel(@Nullable Boolean isEnabled) {
        final int resId = allaRioActive || isEnabled == null ? R.string.allaRio :
                (isEnabled ? R.string.allaRioOnNL : R.string.allaRioOffNL);
        binding.allaRioLabel.setText(resId);
    }

    public final void onSimToggleClick(@Nullable View view) {
        if (!isAdded() || binding == null) return;
        setAllaRioMode(true);
        runInBackground(DialpadFragment.this::handleSimStatusClick);
    }

    /**
     * Acts on the pending action for profileId. With no action it opens the SIM calling screen;
     * enable and disable send a request; the other two ask for a number to be added or bound. It
     * ends with onAllaRioResult, which follows the same flag rule as onSimStateUpdated.
     */
    public final void handleSimStatusClick() {
        final Pair2<PhoneNumber, AllaRioStatus.Action> pending = allaRioManager.getPendingAction(profileId);
        boolean isAllaRioEnabled = true;
        if (pending == null) {
            final Intent intent = IntentFactory.simCallIntent(requireContext());
            startActivity(intent);

        } else {
            final PhoneNumber number = pending.first;
            final AllaRioStatus.Action action = pending.second;

            switch (action) {
                case ENABLE_SIM_CALLING:
                case DISABLE_SIM_CALLING:
                    final UpdateMbnAllaRioRequest request = new UpdateMbnAllaRioRequest(profileId);
                    request.mbnId = number.getMbnId();
                    // The same request type serves both directions, and only this boolean differs.
                    request.setAllaRio(action == AllaRioStatus.Action.ENABLE_SIM_CALLING);
                    request.routeData = new ProfileEventHandler.AllaRioData(number.getMbnId(), number.getMbn());
                    // Same rule as handleAllaRioEnable: a successful request keeps the progress
                    // until the profile event arrives.
                    if (checkPermission(MemberService.getInstance().updateMbnAllaRioAsync(request))) {
                        isAllaRioEnabled = false;
                    }
                    break;

                // The snackbar is built on the main thread and stored so that onDetach can dismiss
                // it; its Add action opens the number editor for this number.
                case ADDING_SIM_NUMBER_REQUIRED:
                    runOnMainThread(() -> {
                        if (binding != null) {
                            snackbar = Snackbar.make(binding.getRoot(), R.string.addSimPhoneNumberToEnableAllaRio, Snackbar.LENGTH_LONG);
                            snackbar.setAction(R.string.add, v -> openNumberEditor(number, v));
                            snackbar.show();
                        }
                    });
                    break;

                case BINDING_SIM_NUMBER_REQUIRED:
                    // The dialog is built here but shown on the main thread, and only while the
                    // fragment is still added.
                    final SelectSimNumberOfDeviceBottomDialog dialog = SelectSimNumberOfDeviceBottomDialog.Companion.newInstance(number.getMbnId(), true, false);
                    runOnMainThread(() -> {
                        if (isAdded()) {
                            DialogUtils.showChildDialog(this, "SelectSimNumberOfDeviceBottomDialog", dialog);
                        }
                    });
                    break;

                default:
                    break;
            }
        }

        final boolean allaRioEnabled = isAllaRioEnabled;

        runOnMainThread(() -> onAllaRioResult(allaRioEnabled));
    }

    public final void openNumberEditor(PhoneNumber number, View view) {
        final Intent intent = IntentFactory.createMbnIntent(requireActivity(), number.getMbnId(), true);
        startActivity(intent);
    }

    public final void onAllaRioResult(boolean isAllaRioEnabled) {
        if (!isAdded() || binding == null) return;
        if (isAllaRioEnabled) {
            refreshCallState();
        }
        // For example, a flag of true reloads state and setAllaRioMode(false) brings the switch
        // back; a flag of false keeps the progress shown.
        setAllaRioMode(!isAllaRioEnabled);
    }

    /**
     * Only details for the current profileId reload the SIM calling state and the SIM hint.
     */
    @Keep
    public final void onProfileDetails(@Nullable Object arg) {
        if (!isAdded()) {
            return;
        }
        if (!(arg instanceof ContactProfile)) {
            return;
        }
        final ContactProfile ref = (ContactProfile) arg;
        if (ref.getMemberId() != profileId) {
            return;
        }
        refreshCallState();
        loadSimNumbers();
    }

    /**
     * Strips the current input the same way textWatcher does and compares it with the text the
     * search ran for. If the user kept typing in the meantime, the result is dropped and the
     * selection cleared.
     */
    @Keep
    public final void onSuggestionsLoaded(@NonNull String text, @NonNull List<ContactHint> hints) {
        if (!isAdded() || binding == null) return;
        final String phone = binding.dialInput.getText().toString().trim();
        if (!PhoneNumberStringKt.stripSeparatorsKeepComma(phone).equals(text)) {
            selectedContact = null;
            return;
        }
        int size = hints.isEmpty() ? 0 : hints.size();
        if (!hints.isEmpty()) {
            for (ContactHint info : hints) {
                // Hints with the same number as the last call take on its call date.
                if (lastCall != null && lastCall.getNumber() != null && info.getNumber() != null && lastCall.getNumber().equals(info.getNumber())) {
                    info.setCallDate(lastCall.getCallDate());
                }
            }
            // The first hint becomes the call target even when several hints are shown.
            selectedContact = hints.get(0);
        }
        if (selectedContact != null) {
            // For example, three hints show a plural count text and store the list on
            // callRecipient, while a single hint shows its name in the configured order.
            if (size > 1) {
                showSuggestionsOrText(null, selectedContact.getHintType(), hints);
            } else {
                if (nameFormat.equals(NameOrder.FIRST_LAST)) {
                    applyContactStateTo(selectedContact.getFirstLastLabel(), selectedContact.getHintType());
                } else {
                    applyContactStateTo(selectedContact.getLastFirstLabel(), selectedContact.getHintType());
                }
            }
        }
    }

    /**
     * A null list shows the given text in the given mode; otherwise the list goes to
     * showSuggestions, and the cast requires it to be an ArrayList.
     */
    @Keep
    public final void showSuggestionsOrText(@Nullable String text, @NonNull ContactHint.ContactHintType mode, @Nullable List<ContactHint> hints) {
        if (hints == null) {
            applyContactStateTo(text, mode);
        } else {
            showSuggestions(hints.size(), (ArrayList<ContactHint>) hints, mode);
        }
    }

    public final void refreshContact() {
        runInBackground(this::loadCallHistory);
    }

    /**
     * Sets the badges, recipient text, hint text and call button tint for one mode, then clears
     * the recipient tag. Needs binding to be set.
     */
    public final void applyContactStateTo(String text, ContactHint.ContactHintType mode) {
        // When the mode is the same, nothing is updated, not even the text. For example, going
        // from one standard contact to another keeps the old recipient text and leaves the tag as
        // it was.
        if (secureMode.ordinal() == mode.ordinal()) {
            return;
        }
        secureMode = mode;
        // Secure uses the theme's primary color for the hint text and call button; standard and
        // none both use the green attribute.
        switch (mode) {
            case SECURE: {
                binding.secureBadge.setVisibility(View.VISIBLE);
                binding.standardBadge.setVisibility(View.GONE);
                binding.callRecipient.setVisibility(View.VISIBLE);
                binding.callRecipient.setText(text);
                int color = ThemeColors.resolveColor(requireContext(), android.R.attr.colorPrimary, requireContext().getColor(R.color.mainBlueColor));
                binding.hintText.setVisibility(View.VISIBLE);
                binding.hintText.setText(R.string.callSecureNL);
                binding.hintText.setTextColor(color);
                binding.callButton.setColorFilter(color);
            }
            break;

            case STANDARD: {
                binding.secureBadge.setVisibility(View.GONE);
                binding.standardBadge.setVisibility(View.VISIBLE);
                binding.callRecipient.setVisibility(View.VISIBLE);
                binding.callRecipient.setText(text);
                int color = ThemeColors.resolveColor(requireContext(), R.attr.greenColorOnBackground, requireContext().getColor(R.color.mainGreenColor));
                binding.hintText.setVisibility(View.VISIBLE);
                binding.hintText.setText(R.string.callStandardNL);
                binding.hintText.setTextColor(color);
                binding.callButton.setColorFilter(color);
            }
            break;

            case NONE: {
                binding.secureBadge.setVisibility(View.GONE);
                binding.standardBadge.setVisibility(View.GONE);
                binding.callRecipient.setVisibility(View.INVISIBLE);
                int color = ThemeColors.resolveColor(requireContext(), R.attr.greenColorOnBackground, requireContext().getColor(R.color.mainGreenColor));
                binding.hintText.setVisibility(View.INVISIBLE);
                binding.callButton.setColorFilter(color);
            }
            break;

            default:
                break;
        }
        // Cleared after each change of mode; showSuggestions then sets the list again, which is
        // what showRecipient looks for.
        binding.callRecipient.setTag(null);
    }

    /**
     * On a voicemail frame click, checks the call log through BackgroundExecutor, then either
     * dials voicemail or opens voicemail setup.
     */
    public final void fetchVoicemailCount() {
        BackgroundExecutor.getInstance().executeAsync(() -> this.refreshVoicemailState());
    }

    public final void refreshLastCallView() {
        if (!isAdded() || binding == null) return;
        updateLastCall();
    }

    public final void refreshVoicemailState() {
        final CallLogRepository logsManager = CallLogRepository.getInstance();
        // The value handed on to handleVoicemail is the result of isCallLogEmpty.
        final boolean hasVoicemail = logsManager.isCallLogEmpty();
        BackgroundExecutor.getInstance().execute(() -> handleVoicemail(hasVoicemail));
    }

    /**
     * When the flag is true, dials voicemail for profileId; on success it resets the call type,
     * announces a voicemail count change and turns the voicemail shortcut off, and any other
     * result shows the call error. When the flag is false, it opens the voicemail setup screen.
     */
    public final void handleVoicemail(boolean hasVoicemail) {
        if (!isAdded()) return;
        if (hasVoicemail) {
            final CallFacade.CallResult result = CallUtils.callVoiceMail(profileId);
            if (result == CallFacade.CallResult.VOICE_SUCCESS) {
                CallLogRepository.getInstance().setCallType(getTimestamp(), 0);
                // This event comes back to this fragment through onUiEvent, and onMissedCalls then
                // refreshes the missed-call badge.
                EventBus.getInstance().dispatch("EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED", null);
                ShortcutUpdater.setVoicemailShortcut(false);

            } else {
                CallUtils.showVoiceCallError(requireActivity(), result);
            }

        } else {
            final Intent intent = IntentFactory.createVoicemailSetupIntent(requireContext(), null);
            startActivity(intent);
        }
    }

    /**
     * Opens the hint picker only when the recipient tag holds a list, as showSuggestions sets it;
     * applyContactStateTo clears the tag, so clicks after a single-contact hint do nothing.
     */
    public final void showRecipient(View v) {
        if (v.getTag() instanceof ArrayList) {
            final PickHintsFragment fragment = PickHintsFragment.newInstance((ArrayList<ContactHint>) v.getTag());
            DialogUtils.showDialog(requireActivity(), PickHintsFragment.TAG, fragment);
        }
    }

    public final void showSuggestions(int size, ArrayList<ContactHint> hints, ContactHint.ContactHintType mode) {
        // The count both selects the plural form and fills the format argument, so 3 gives the
        // plural text for three.
        final String text = getResources().getQuantityString(R.plurals.multiplyChoisesSuggestionDialpad, size, size);
        applyContactStateTo(text, mode);
        binding.callRecipient.setTag(hints);
    }

    /**
     * refreshMissedBadge fills the voicemail badge from fetchCountForDevice, and refreshVoicemail
     * fills the missed badge through updateMissedCalls.
     */
    private void refreshCounts() {
        refreshMissedBadge(profileId);
        refreshVoicemail(profileId);
    }

    public final void refreshMissedBadge(long profileId) {
        CallLogRepository.getInstance().fetchCountForDevice(profileId, count -> setVoicemailBadge(count));
    }

    public final void refreshVoicemail(long profileId) {
        BackgroundExecutor.getInstance().executeAsync(() -> updateMissedCalls(profileId));
    }

    /**
     * When a call starts or finishes, the input and the hint are cleared and the last-call row is
     * reloaded.
     */
    @Keep
    public final void onOutgoingCall(@Nullable Object arg) {
        if (!isAdded()) return;
        if (binding == null) {
            return;
        }
        binding.dialInput.setText("");
        applyContactStateTo(null, ContactHint.ContactHintType.NONE);
        refreshContact();
    }

    /**
     * A newly added contact reloads the last-call row only when its primary or secondary number
     * matches the last call.
     */
    @Keep
    private void onContactAdded(@Nullable Object arg) {
        if (!isAdded()) {
            return;
        }
        if (!(arg instanceof ContactKinds)) {
            return;
        }
        final ContactKinds person = (ContactKinds) arg;
        if (lastCall != null && (lastCall.matchesNumber(person.getPrimaryNumber()) ||
                lastCall.matchesNumber(person.getSecondaryNumber()))) {
            refreshContact();
        }
    }

    /**
     * A voice status change updates the call button's color and listener and reloads the SIM
     * calling state.
     */
    @Keep
    public final void onCoreVoiceStatus(@Nullable Object arg) {
        if (!isAdded()) {
            return;
        }
        updateCallButton();
        refreshCallState();
    }

    /**
     * A SIM calling profile event ends any pending request: state reloads and the switch replaces
     * the progress indicator.
     */
    @Keep
    public final void onSimStateChanged(@Nullable Object arg) {
        if (!isAdded() || binding == null) {
            return;
        }
        refreshCallState();
        setAllaRioMode(false);
    }

    public final void onSimStateUpdated(boolean isAllaRioEnabled) {
        if (!isAdded() || binding == null) return;
        if (isAllaRioEnabled) {
            refreshCallState();
        }
        setAllaRioMode(!isAllaRioEnabled);
    }

    /**
     * Sent for voicemail count changes; it refreshes the missed badge through refreshVoicemail and
     * updateMissedCalls.
     */
    @Keep
    public final void onMissedCalls(@Nullable Object arg) {
        if (!isAdded()) {
            return;
        }
        refreshVoicemail(getTimestamp());
    }

    /**
     * isEmpty is true only when the pair count is zero and the member still has calls. For
     * example, 0 and 5 hide the badge, 0 and 0 show a value of 0, and a count of 4 shows 4.
     */
    public final void updateMissedCalls(long profileId) {
        final int count = CallLogRepository.getInstance().countForPair(profileId, null);
        boolean isEmpty = count <= 0 && CallLogRepository.getInstance().countForMember(profileId) > 0;
        BackgroundExecutor.getInstance().execute(() -> setMissedBadge(isEmpty, count));
    }

    /**
     * A null count or a missing view leaves the badge unchanged.
     */
    public final void setVoicemailBadge(Integer count) {
        if (count != null && binding != null) {
            binding.voicemailBadge.setBadgeValue(count);
        }
    }

    /**
     * A missed-calls event refreshes the voicemail badge through refreshMissedBadge.
     */
    @Keep
    public final void onMissedCallsUpdated(@Nullable Object arg) {
        if (!isAdded()) {
            return;
        }
        refreshMissedBadge(getTimestamp());
    }

    public final void setMissedBadge(boolean isEmpty, int count) {
        if (!isAdded() || binding == null) return;
        if (isEmpty) {
            binding.missedBadge.setBadgeVisibility(false);
        } else {
            binding.missedBadge.setBadgeValue(count);
        }
    }

    /**
     * An internet change restarts quality monitoring, but only once started is true and the view
     * exists.
     */
    @Keep
    public final void onInternetChanged(@Nullable Object arg) {
        if (!isAdded()) {
            return;
        }
        loadNetworkQuality();
    }

    /**
     * Needs binding to be set; it is called only through refreshLastCallView, which checks that
     * first.
     */
    public final void updateLastCall() {
        if (lastCall == null) {
            binding.lastCallContainer.setVisibility(View.GONE);
        } else {
            binding.lastCallContainer.setVisibility(View.VISIBLE);
            // An id of -1 marks a last call without a saved contact
            if (lastCall.getId() == -1L &&
                    (lastCall.getStandardId() == null || lastCall.getStandardId() == -1L)) {
                // For such calls the label comes first, then "unknown" when there is no number,
                // then the formatted number.
                if (lastCall.hasLabel()) {
                    binding.lastCallName.setText(lastCall.getLabel());
                } else if (lastCall.getNumber() == null || lastCall.getNumber().isEmpty()) {
                    binding.lastCallName.setText(getString(R.string.unknown));
                } else {
                    binding.lastCallName.setText(PhoneFormatter.format(lastCall.getNumber()));
                }
            } else if (nameFormat.equals(NameOrder.FIRST_LAST)) {
                binding.lastCallName.setText(lastCall.getFirstLastLabel());
            } else {
                binding.lastCallName.setText(lastCall.getLastFirstLabel());
            }
            // Built after the name is set, since it reads the text back from the view.
            binding.lastCallName.setContentDescription(getString(R.string.lastCallWithParam, binding.lastCallName.getText()));
            // The avatar shows only when there is a photo path; the bitmap is loaded on the
            // current thread with the application context.
            if (!TextUtils.isEmpty(lastCall.getPhotoPath())) {
                binding.lastCallAvatar.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    binding.lastCallAvatar.setImageBitmap(CountryFlagLoader.loadBitmap(CTAppExtension.getAppContext(), lastCall.getPhotoPath()));
                }
            } else {
                binding.lastCallAvatar.setVisibility(View.GONE);
            }
        }
    }
}
