/*
 * Records a voice memo from the microphone, lets the user play it back, and attaches the resulting
 * file to the surrounding compose screen when sent. The recordState field drives which controls
 * are enabled: recording and playback outcomes pass through setRecordState, which calls
 * updateUiForState. The audio container is chosen on a background thread once the view exists, and
 * recording is refused while outputFormat is still null. Two repeating timers feed elapsed-time
 * and playback-progress updates. Phone-state, incoming-call and call-update events stop all media
 * and show a snackbar. Because binding is cleared in onDestroyView, most helpers check it for null
 * before touching views.
 */
package app.pushtotalk;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.backend.WarningLogger;
import app.call.EventBus;
import app.call.EventListener;
import app.call2.AccountManager;
import app.call2.DebugLogger;
import app.call2.VoiceManager;
import app.chat.model.ConversationBean;
import app.chat.model.GroupBean;
import app.chat.model.PhoneNumber;
import app.contacts.ContactStore;
import app.contacts.ContactRepository;
import app.contacts.ConversationGateway;
import app.conversation.ConversationChannel;
import app.brilemex.UiEventBus;
import app.brilemex.UiEventListener;
import app.dialog.WarningDialogFragment;
import app.feature.FeatureConfigCache;
import app.gateway.LogHelper;
import app.gateway.PermissionManager;
import app.log.Logger3;
import app.phone.ToastUtils;
import app.ui.binding.VoiceMemoBinding;
import app.voip.VoiceCall;
import com.dravenex.secureline.core.pt.voice.libraries.linphone.broadcastreceivers.PhoneStateChangedReceiver;
import com.dravenex.secureline.ui.view.dravenex.component.VoiceMemoWidget;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import com.google.android.material.snackbar.Snackbar;

import id.CachedFile;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;

import mime.AppThemeUtils;
import mime.BitmapUtils;
import mime.DialogUtils;
import mime.TimeFormatter;

import toast.Toaster;
import logging.ConfigLogger;
import app.call2.ErrorLogger;
import text.StringJoiner;
import executor.BackgroundExecutor;
import util.AppPreferences;
import compose.ComposeHostCallbacks;
import api.RequestFactory;
import vendor.MbnVendor;

/**
 * The voice memo widget calls back into onRecordRequested, onStopRequested, onPlayRequested,
 * onPauseRequested and onResumeRequested. The two event buses deliver call and phone events
 * through onEvent and onUiEvent.
 */
public class PushToTalkFragment extends AttachmentFragment implements VoiceMemoWidget.VoiceMemoCallbacks, EventListener, UiEventListener {

    public static final String TAG = "si.q0";
    /**
     * Passed to PermissionManager when asking for the microphone, and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_RECORD_AUDIO = 8001;
    /**
     * stopRecording discards anything shorter than this; for example, stopping after 600 ms
     * deletes the file and shows the too-short snackbar.
     */
    public static final long MIN_RECORD_MS = 1000;
    /**
     * Cast to int for MediaRecorder.setMaxDuration. Reaching it makes the recorder report
     * MAX_DURATION_REACHED, which onRecorderInfo turns into stopRecording.
     */
    public static final long MAX_RECORD_MS = 120_000;
    /**
     * Twenty seconds before the 120 s cap, updateRecordProgress shows a one-time warning that
     * recording will soon stop.
     */
    public static final long DURATION_WARNING_MS = 100_000;

    /**
     * Only written through setRecordState, so the controls always follow a change of phase.
     */
    public RecordState recordState;
    /**
     * Replaced by prepareRecordingFile for each new take; holds the temp file and the start and
     * stop timestamps.
     */
    public VoiceRecord voiceRecord;
    /**
     * Byte limit given to setMaxFileSize. onCreateView reads it from the feature config and raises
     * it to at least 51200.
     */
    public long maxFileSize;
    /**
     * Null until determineOutputFormat or lookupOutputFormat assigns it; onRecordRequested and
     * prepareRecordingFile refuse to proceed while it is null.
     */
    @Nullable public AudioOutputFormat outputFormat = null;

    @Nullable public AccountManager playbackController;
    @Nullable public VoiceMemoBinding binding;
    /**
     * Handle of the repeating playback tick, kept so cancelPlaybackTimer can stop it.
     */
    @Nullable public ScheduledFuture playbackFuture;
    /**
     * Handle of the repeating one-second recording tick, kept so cancelRecordTimer can stop it.
     */
    @Nullable public ScheduledFuture timerFuture;
    /**
     * Registered on the application context in onAttach and unregistered in onDetach.
     */
    @Nullable public PhoneStateChangedReceiver phoneStateReceiver;
    /**
     * Non-null only while a playback instance exists; releasePlayer nulls it, so the null checks
     * in stopAllMedia and the position getters stay accurate.
     */
    @Nullable public MediaPlayer player;
    /**
     * Non-null only between startRecording and stopRecording or releaseRecorder. stopAllMedia uses
     * this to decide whether a recording must be finalized.
     */
    @Nullable public MediaRecorder recorder;

    public static PushToTalkFragment newInstance() {
        return new PushToTalkFragment();
    }

    /**
     * Runs on the main thread after onEvent hands it EVENT_CALL_UPDATED. Only an Integer payload
     * counts; it warns the user and stops any recording or playback.
     */
    @Keep
    private void onSl2CallUpdated(@Nullable Object data) {
        if (!isAdded() || binding == null || !(data instanceof Integer)) {
            return;
        }

        Snackbar.make(this.binding.root, R.string.audioRecordWhenSl2CallActive, Snackbar.LENGTH_LONG)
                .setAction(R.string.ok, view -> {})
                .show();

        stopAllMedia();
    }

    /**
     * Resets the widget, stops media and releases playbackController. Used after a successful send
     * and on detach; it does not delete the recorded file.
     */
    private void releaseVoiceMemo() {
        if (binding != null) {
            binding.voiceMemoWidget.reset();
        }

        stopAllMedia();

        if (playbackController != null) {
            playbackController.release();
        }
    }

    /**
     * The send button is wired separately in setSendEnabled, because its listener depends on the
     * record state.
     */
    private void bindClickListeners() {
        if (binding == null) {
            return;
        }

        binding.controls.cancelButton.setOnClickListener(view -> onCancelClicked(view));
        binding.discardButton.setOnClickListener(view -> onDiscardClicked(view));
    }

    /**
     * cancel(true) may interrupt a tick already running; nulling the field lets later checks see
     * that no timer exists.
     */
    public final void cancelPlaybackTimer() {
        if (playbackFuture != null) {
            playbackFuture.cancel(true);
            playbackFuture = null;
        }
    }

    /**
     * Also stops the progress timer, since with no player left there is nothing to poll.
     */
    public final void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }

        cancelPlaybackTimer();
    }

    public final void cancelRecordTimer() {
        if (timerFuture != null) {
            timerFuture.cancel(true);
            timerFuture = null;
        }
    }

    /**
     * Finalizes the recording and returns true only if the take lasted at least MIN_RECORD_MS. On
     * any failure it releases the recorder, deletes the file and returns to NONE.
     */
    public final boolean stopRecording() {
        boolean success = false;
        try {
            recorder.stop();
            recorder.release();
            recorder = null;

            // Duration is measured from markStart, which runs only after recorder.start succeeded.
            voiceRecord.markStop();

            // Throwing here sends a too-short take through the same cleanup as a real failure; for
            // example, 750 ms is under 1000 and is discarded.
            if (voiceRecord.getDurationMillis() < MIN_RECORD_MS) {
                throw new IllegalArgumentException("Audio record is too short=" + voiceRecord.getDurationMillis() + "ms");
            }

            success = true;
        } catch (Exception e) {
            Logger3.logError(TAG, null, "Stop Recording exception", e);
            releaseRecorder();

            if (binding != null) {
                binding.voiceMemoWidget.showIdle();
            }

            // The too-short snackbar appears whenever the stored duration is under MIN_RECORD_MS
            // at this point.
            if (voiceRecord.getDurationMillis() < MIN_RECORD_MS && binding != null) {
                Snackbar.make(binding.root, R.string.audioRecordTooShort, Snackbar.LENGTH_LONG)
                        .setAction(R.string.ok, view -> {})
                        .show();
            }
            // Deletes the partial file and zeroes the duration, so onSendClicked will reject this
            // record.
            voiceRecord.resetAndDelete();
        } finally {
            // In finally so that the Bluetooth SCO link opened by startRecording is closed whether
            // or not stopping worked.
            routeAudioToBluetooth(false);
        }

        // The recording timer is cancelled on both outcomes, so the elapsed display stops
        // updating.
        setRecordState(success ? RecordState.RECORDED : RecordState.NONE);
        cancelRecordTimer();
        if (success && binding != null) {
            binding.voiceMemoWidget.showRecorded();
        }

        return success;
    }

    @Override
    public void onResumeRequested() {
        resumePlayback();
    }

    /**
     * Maps recordState onto the send button, discard button, duration text and widget; it does
     * nothing while the view is destroyed.
     */
    public final void updateUiForState() {
        if (binding == null) {
            return;
        }

        switch (recordState) {
            case NONE: {
                setSendEnabled(false);
                binding.voiceMemoWidget.showIdle();
                binding.discardButton.setVisibility(View.GONE);
                setDurationVisible(false);
                break;
            }
            // Leaves the widget's own appearance untouched while recording; only the surrounding
            // controls change.
            case RECORDING: {
                setSendEnabled(false);
                binding.discardButton.setVisibility(View.GONE);
                setDurationVisible(true);
                break;
            }
            // A finished take and one being played both allow sending and discarding.
            case RECORDED:
            case LISTENING: {
                setSendEnabled(true);
                binding.discardButton.setVisibility(View.VISIBLE);
                setDurationVisible(true);
                break;
            }
        }
    }

    /**
     * With no conversation id the default format is set at once. Otherwise the lookup runs on the
     * background executor, and outputFormat stays null until it finishes.
     */
    public final void determineOutputFormat() {
        if (currentConversationId <= 0) {
            outputFormat = AudioOutputFormat.getDefault();
            Logger3.logDebug(TAG, null, "findFileFormat: Error getting Conversation ID when push to talk fragment is created. Set default audio type.");
            return;
        }
        final long conversationId = this.getConversationId();
        // The id is read on the calling thread and captured, so the background lookup receives a
        // fixed value.
        BackgroundExecutor.getInstance().execute(() -> lookupOutputFormat(conversationId));
    }

    /**
     * The recorder is stopped first so a running take is finalized rather than dropped. Both
     * timers are cancelled even if nothing was playing or recording.
     */
    public final void stopAllMedia() {
        if (recorder != null) {
            stopRecording();
        }
        if (player != null) {
            releasePlayer();
        }

        cancelRecordTimer();
        cancelPlaybackTimer();
    }

    /**
     * Returns 0 when no player exists; both getters return floats so updatePlaybackProgress can
     * divide them.
     */
    public final float getPlayerDuration() {
        return player != null ? (float) player.getDuration() : 0.0f;
    }

    public final float getPlayerPosition() {
        return player != null ? (float) player.getCurrentPosition() : 0.0f;
    }

    /**
     * Chooses M4A only for a conversation that is found, not secure, on the SMS or SL2 channel,
     * and whose resolved account belongs to VENDOR_A. Every other path falls through to the
     * default AAC.
     */
    public final void lookupOutputFormat(long conversationId) {
        ConversationBean conversation = ConversationGateway.getInstance().getMessage(currentConversationId, conversationId);
        if (conversation != null) {
            if(!conversation.isSecure && (conversation.channel == ConversationChannel.SMS || conversation.channel == ConversationChannel.SL2)) {
                PhoneNumber contact = null;
                // A linked group resolves its account through the group's assigned id, and -1
                // there means no assignment. Without a group, the conversation id is used to look
                // up the voice account.
                if (conversation.hasLinkedGroup()) {
                    GroupBean group = ContactRepository.getInstance().getGroup(conversation.linkedGroupId);
                    if(group != null && group.assignedMbnId != -1L) {
                        contact = ContactStore.getInstance().getAccount(group.assignedMbnId);
                    } else {
                        Logger3.logDebug(TAG, null, "findFileFormat: Group is not found or Assigned MBN ID is null");
                    }
                } else {
                    contact = ContactStore.getInstance().getVoiceAccount(conversationId);
                }

                // A null contact, for example a missing group, skips this branch and ends at the
                // default.
                if(contact != null && contact.getVendorId() == MbnVendor.Vendor.VENDOR_A) {
                    Logger3.logDebug(TAG, null, "findFileFormat: set M4A. Conv is standard and MBN is from vendor A");
                    outputFormat = AudioOutputFormat.M4A;
                    return;
                }
            }
        } else {
            Logger3.logDebug(TAG, null, "findFileFormat: Conversation is not found by ID. Set default audio type.");
        }
        // Reached for missing conversations, secure ones, other channels and other vendors.
        outputFormat = AudioOutputFormat.getDefault();
    }

    @Override
    public boolean onRecordRequested() {
        // When this check returns false, recording is refused with the call-active message.
        if (!VoiceManager.hasNoNetworkFor(getContext())) {
            Snackbar.make(binding.root, R.string.audioRecordWhenCallActive, Snackbar.LENGTH_LONG)
                    .setAction(R.string.ok, view -> {})
                    .show();
            return false;
        }

        // Any live call recorded by VoiceCall also blocks recording.
        if (!VoiceCall.getLiveCalls().isEmpty()) {
            Snackbar.make(binding.root, R.string.audioRecordWhenSl2CallActive, Snackbar.LENGTH_LONG)
                    .setAction(R.string.ok, view -> {})
                    .show();
            return false;
        }

        // If the microphone permission is not yet available, the request result arrives later in
        // onRequestPermissionsResult; this attempt is refused now.
        if (!PermissionManager.requestAudioSupportFragment(this, getContext(), REQUEST_RECORD_AUDIO)) {
            Snackbar.make(binding.root, R.string.audioPermissionsDeniedToast, Snackbar.LENGTH_LONG)
                    .setAction(R.string.ok, view -> {})
                    .show();
            return false;
        }

        // The background format lookup has not finished; the user is told to wait instead of
        // recording in an unknown container.
        if (outputFormat == null) {
            ToastUtils.showToast(this, R.string.gettingConvPropertiesForAudioFormatPushToTalk, 0);
            return false;
        }

        // Returning true tells the widget that recording started; the state and timers are set
        // inside startRecording.
        startRecording();
        return true;
    }

    @Override
    public void onEvent(String eventName, Object parent, Object payload) throws Exception {
        switch (eventName) {
            case "EVENT_CALL_UPDATED":
                dispatchToMainThread(this::onSl2CallUpdated, payload);
                break;

            default:
                break;
        }
    }

    public final void updatePlaybackProgress() {
        if (!isAdded() || binding == null || voiceRecord == null) {
            return;
        }

        float duration = getPlayerDuration();

        // Progress is the position over the duration scaled to 0–100; for example, 1500 of 6000
        // gives 0.25, shown as 25.
        final float percent = getPlayerPosition() / duration;
        binding.voiceMemoWidget.setProgress(Math.round(percent * 100));
        showElapsed((long) getPlayerPosition());
    }

    @Override
    public boolean onStopRequested() {
        return stopRecording();
    }

    public final void updateRecordProgress() {
        if (!isAdded() || binding == null || voiceRecord == null) {
            return;
        }
        final long start = voiceRecord.getStartMillis();
        // A start time of 0 means that markStart has not run yet, so 0 is shown instead of time
        // since the epoch.
        final long duration = start == 0 ? 0 : System.currentTimeMillis() - voiceRecord.getStartMillis();
        showElapsed(duration);

        // The flag lives on the VoiceRecord, so each new take can warn once; for example, at 100
        // 000 ms elapsed the snackbar shows and later ticks skip it.
        if (!voiceRecord.durationWarningShown && duration >= DURATION_WARNING_MS) {
            voiceRecord.durationWarningShown = true;

            Snackbar.make(binding.root, R.string.audioRecordWillStopDurationLimit, Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Used as the callback for withComposeHost; a record without a file is skipped silently.
     */
    public final void attachRecordingTo(ComposeHostCallbacks call) {
        if (voiceRecord == null || voiceRecord.file == null) {
            return;
        }

        call.attachFile(voiceRecord.file);
    }

    /**
     * Notifies the host through notifyCancel, then deletes the current file; the state and timers
     * are left as they are.
     */
    public final void onCancelClicked(View view) {
        notifyCancel();

        discardRecording();
    }

    @Override
    public boolean onPlayRequested() {
        if (binding == null) {
            return false;
        }

        return startPlayback();
    }

    @Keep
    public final void onIncomingCallInitiated(@Nullable Object data) {
        // Same handling as onSl2CallUpdated, but any payload is accepted.
        if (!isAdded() || binding == null) {
            return;
        }

        Snackbar.make(this.binding.root, R.string.audioRecordWhenSl2CallActive, Snackbar.LENGTH_LONG)
                .setAction(R.string.ok, view -> {})
                .show();

        stopAllMedia();
    }

    @WorkerThread
    public final void onPlaybackTick() {
        BackgroundExecutor.getInstance().post(this::updatePlaybackProgress);
    }

    @Override
    public void onPauseRequested() {
        pausePlayback();
    }

    @Keep
    public final void onPhoneStateChanged(@Nullable Object data) {
        if (!isAdded() || binding == null) {
            return;
        }

        // Only the ringing and off-hook states stop media; an idle state is ignored.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(data) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(data)) {
            Snackbar.make(this.binding.root, R.string.audioRecordWhenCallActive, Snackbar.LENGTH_LONG)
                    .setAction(R.string.ok, view -> {})
                    .show();

            stopAllMedia();
        }
    }

    /**
     * The player is kept rather than released; a later play request goes through startPlayback,
     * which releases it first.
     */
    public final void onPlaybackCompleted(MediaPlayer player) {
        if (binding != null) {
            binding.voiceMemoWidget.onPlaybackFinished();
        }

        cancelPlaybackTimer();
    }

    /**
     * Reacts to limits set in startRecording: both hard limits stop the take and say why, while
     * the approaching-size notice only warns.
     */
    public final void onRecorderInfo(MediaRecorder mediaRecorder, int what, int extra) {
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED: {
                stopRecording();

                if (binding != null) {
                    Snackbar.make(binding.root, R.string.audioRecordStopDurationLimit, Snackbar.LENGTH_LONG)
                            .setAction(R.string.ok, view -> {})
                            .show();
                }
                break;
            }

            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING: {
                if (binding != null) {
                    Snackbar.make(binding.root, R.string.audioRecordWillStopLimit, Snackbar.LENGTH_LONG)
                            .show();
                }
                break;
            }

            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED: {
                stopRecording();
                if (binding != null) {
                    Snackbar.make(binding.root, R.string.audioRecordStopLimit, Snackbar.LENGTH_LONG)
                            .setAction(R.string.ok, view -> {})
                            .show();
                }

                break;
            }
        }
    }

    @Override
    public void onUiEvent(String eventName, Object payload) {
        switch (eventName) {
            case "EVENT_PHONE_STATE_CHANGED":
                dispatchToMainThread(this::onPhoneStateChanged, payload);
                break;

            case "EVENT_INCOMING_CALL_INITIATED": {
                dispatchToMainThread(this::onIncomingCallInitiated, payload);
                break;
            }

            default:
                break;
        }
    }

    @WorkerThread
    public final void onRecordTick() {
        BackgroundExecutor.getInstance().post(this::updateRecordProgress);
    }

    /**
     * Order matters: playback is released before the file is deleted, and a fresh file is prepared
     * so that the next record request has a target.
     */
    public final void onDiscardClicked(View view) {
        if (binding == null) {
            return;
        }

        releasePlayer();
        discardRecording();
        prepareRecordingFile();
        binding.voiceMemoWidget.showIdle();
        setRecordState(RecordState.NONE);
    }

    /**
     * Sends only when canSend allows it, a finished take exists and its file is still available;
     * afterwards the memo UI is reset.
     */
    public final void onSendClicked(View view) {
        if (!canSend()) {
            return;
        }

        // A durationMillis of 0 means that no take stopped successfully since the last reset,
        // because resetAndDelete and createFile both zero it.
        if (voiceRecord == null || voiceRecord.durationMillis == 0) {
            Toaster.show(R.string.recordVoiceToSendMessage, Toast.LENGTH_SHORT);
            return;
        }

        if (!voiceRecord.hasFile()) {
            Toaster.show(R.string.errorOnSavingRecord, Toast.LENGTH_SHORT);
            return;
        }

        // The file is attached through the compose host before releaseVoiceMemo runs, and the file
        // itself is not deleted here.
        withComposeHost(this::attachRecordingTo);
        Toaster.show(R.string.sendingFileToast, Toast.LENGTH_SHORT);

        releaseVoiceMemo();
    }

    /**
     * Cancelling the timer freezes the progress bar at the paused position until resumePlayback
     * restarts it.
     */
    public final void pausePlayback() {
        if (player != null) {
            player.pause();
        }

        cancelPlaybackTimer();
    }

    /**
     * Builds a new VoiceRecord in the current format, clears any existing file and commits it
     * through finalizeFile, whose result is returned. Returns false without touching voiceRecord
     * when no format is known.
     */
    public final boolean prepareRecordingFile() {
        if (outputFormat == null) {
            Logger3.logWarning(TAG, null, "Error creating tmp file for Push To Talk, mAudioOutputFormat is NULL");
            return false;
        }

        this.voiceRecord = new VoiceRecord(outputFormat);
        this.voiceRecord.createFile();
        this.voiceRecord.resetAndDelete();

        // A false result shows the widget's error state but leaves voiceRecord assigned.
        final boolean success = this.voiceRecord.finalizeFile();
        if (!success) {
            if (binding != null) {
                binding.voiceMemoWidget.showError();
            }

            Logger3.logWarning(TAG, null, "Error creating tmp file for Push To Talk");
        }

        return success;
    }

    /**
     * True registers a new receiver for phone-state broadcasts on the application context; false
     * unregisters it and clears the field.
     */
    public final void registerPhoneStateReceiver(boolean value) {
        if (value) {
            phoneStateReceiver = new PhoneStateChangedReceiver(PhoneStateChangedReceiver.MODE_EVENT_BUS);
            IntentFilter intentFilterState = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            Context appContext = CTAppExtension.getAppContext();
            appContext.registerReceiver(phoneStateReceiver, intentFilterState);

        } else {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // that and any other failure are ignored so detaching can continue.
            try {
                CTAppExtension.getAppContext().unregisterReceiver(phoneStateReceiver);
            } catch (Exception e) {
            }

            phoneStateReceiver = null;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public final void discardRecording() {
        if (voiceRecord != null) {
            voiceRecord.resetAndDelete();
        }
    }

    /**
     * Paired with onDetach: the receiver and the three bus listeners are added here and removed
     * there.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (binding != null) {
            binding.voiceMemoWidget.setCallbacks(this);
        }

        registerPhoneStateReceiver(true);

        EventBus.getInstance().addListener("EVENT_CALL_UPDATED", this);

        UiEventBus.getInstance().addListener("EVENT_INCOMING_CALL_INITIATED", this);
        UiEventBus.getInstance().addListener("EVENT_PHONE_STATE_CHANGED", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates the binding, puts the UI into the NONE state and wires the widget callbacks and
        // buttons before reading the file-size limit.
        binding = VoiceMemoBinding.inflate(inflater, container, false);
        setRecordState(RecordState.NONE);
        binding.voiceMemoWidget.setCallbacks(this);
        bindClickListeners();
        long countrySettingsId = AppPreferences.getLegacyLong(getContext());
        FeatureConfigCache featureConfigCache = FeatureConfigCache.getInstance();
        this.maxFileSize = featureConfigCache.getMaxMediaFileSize(countrySettingsId);
        Logger3.logDebug(TAG, null, "maxFileSize per config = " + this.maxFileSize);
        // Never allow a limit below 50 KB
        if (this.maxFileSize < 51200L) {
            // For example, a configured 20000 becomes 51200, while 1048576 passes unchanged.
            this.maxFileSize = 51200L;
            Logger3.logDebug(TAG, null, "maxFileSize after setting min value = " + this.maxFileSize);

        }
        ToastUtils.applyDefaultStyle(binding.controls.sendButton);
        return binding.root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later timer ticks and event callbacks see null here and return without touching views.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Listeners are removed before media is released, so no event arrives during teardown.
        EventBus.getInstance().removeListener("EVENT_CALL_UPDATED", this);
        UiEventBus.getInstance().removeListener("EVENT_INCOMING_CALL_INITIATED", this);
        UiEventBus.getInstance().removeListener("EVENT_PHONE_STATE_CHANGED", this);
        registerPhoneStateReceiver(false);
        releaseVoiceMemo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any recording, which finalizes or discards it, and releases
        // playback.
        stopAllMedia();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty permissions array is logged with its request code and otherwise ignored.
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, TAG, null);
            return;
        }

        boolean allGranted = true;
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // The scan stops at the first denied permission; results that are neither granted nor
            // denied are skipped.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    DebugLogger.logDebug(new StringBuilder("Permission Granted: "), permissions[i], TAG, null);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    WarningLogger.logWarning(new StringBuilder("Permission Denied: "), permissions[i], TAG, null);
                    allGranted = false;
                    break;
                }
            }
        }

        // The warning dialog appears only for the microphone request and only when something was
        // denied.
        if (requestCode == REQUEST_RECORD_AUDIO && !allGranted) {
            WarningDialogFragment dialog = WarningDialogFragment.createInstance(getActivity(), R.string.micPermissionsDeniedToast);
            DialogUtils.showDialog(getActivity(), WarningDialogFragment.LOG_TAG, dialog);
        }
    }

    @Override
    public void onViewCreated(View view, @org.jetbrains.annotations.Nullable @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBaseViews();
        // Started here so the format lookup can run while the user looks at the screen before
        // pressing record.
        determineOutputFormat();
    }

    /**
     * Restarting the timer resumes progress updates that pausePlayback stopped.
     */
    public final void resumePlayback() {
        if (this.player != null) {
            this.player.start();
        }

        startPlaybackTimer();
    }

    /**
     * Does nothing unless Bluetooth routing is possible and Bluetooth permissions are held. True
     * opens SCO if it is off and false closes it if it is on, so repeated calls are harmless.
     */
    public final void routeAudioToBluetooth(boolean start) {
        if (AppThemeUtils.isBluetoothRoutable(getContext()) && (PermissionManager.hasBluetoothPermissions(getContext()))) {
            AudioManager mAudioManager = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
            ConfigLogger.logMessage("PushToTalk:routeAudioToBluetooth=", start, TAG, null);

            /*
             ** SCO connection
             */
            try {
                // SCO is only touched when the platform reports it usable outside a call;
                // exceptions from AudioManager are logged and swallowed.
                if (mAudioManager.isBluetoothScoAvailableOffCall()) {
                    if (start) {
                        if (!mAudioManager.isBluetoothScoOn()) {
                            Logger3.logDebug(TAG, null, "PushToTalk:SCO OFF to ON");
                            mAudioManager.startBluetoothSco();
                        } else {
                            Logger3.logDebug(TAG, null, "PushToTalk:SCO is already ON");
                        }
                    } else {
                        if (mAudioManager.isBluetoothScoOn()) {
                            Logger3.logDebug(TAG, null, "PushToTalk:SCO ON to OFF");
                            mAudioManager.stopBluetoothSco();
                        } else {
                            Logger3.logDebug(TAG, null, "PushToTalk:SCO is already OFF");
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("PushToTalk:SCO exception="), TAG, null);
            }
        }
    }

    /**
     * Removing the listener when disabling means a tap does nothing even if the disabled styling
     * fails to block it.
     */
    public final void setSendEnabled(boolean enabled) {
        if (binding == null) {
            return;
        }

        if (enabled) {
            enableView(binding.controls.sendButton);
            binding.controls.sendButton.setOnClickListener(view -> onSendClicked(view));
        } else {
            disableView(binding.controls.sendButton);
            binding.controls.sendButton.setOnClickListener(null);
        }
    }

    public final void showElapsed(long elapsedMs) {
        if (binding == null) {
            return;
        }

        binding.durationText.setText(TimeFormatter.formatDuration(getContext(), elapsedMs));
    }

    public final void setDurationVisible(boolean visible) {
        if (binding == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the text's space, so the layout does not shift between
        // states.
        binding.durationText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The single place that writes recordState; the controls are refreshed immediately afterwards.
     */
    public final void setRecordState(@NonNull RecordState newState) {
        recordState = newState;
        updateUiForState();
    }

    public final void startPlaybackTimer() {
        // Period argument 25 gives far more frequent ticks than the record timer's 1000, keeping
        // the progress bar smooth.
        playbackFuture = BackgroundExecutor.getInstance().scheduleAtFixedRate(this::onPlaybackTick, 0, 25);
    }

    /**
     * Plays the current file from the start, returning true and moving to LISTENING on success or
     * to NONE on failure.
     */
    public final boolean startPlayback() {
        boolean success = false;

        // Only one player exists at a time, and its old progress timer is cancelled with it.
        releasePlayer();

        player = new MediaPlayer();

        try {
            player.setDataSource(voiceRecord.getFilePath());
            player.setLooping(false);

            // prepare is the synchronous MediaPlayer call, so start can follow directly.
            player.prepare();
            player.start();

            startPlaybackTimer();

            player.setOnCompletionListener(this::onPlaybackCompleted);
            success = true;
        } catch (Exception e) {
            Logger3.logError(TAG, null, "Playing Voice Memo Failed", e);

            if (binding != null) {
                binding.voiceMemoWidget.showIdle();
            }
        }

        if (success) {
            setRecordState(RecordState.LISTENING);
        } else {
            setRecordState(RecordState.NONE);
        }

        return success;
    }

    public final void startRecordTimer() {
        // One tick per 1000; each tick refreshes the elapsed text and may show the duration
        // warning.
        timerFuture = BackgroundExecutor.getInstance().scheduleAtFixedRate(this::onRecordTick, 0, 1000);
    }

    /**
     * Opens Bluetooth SCO, prepares a fresh file, configures and starts MediaRecorder, then sets
     * the state and starts the record timer. IOException and IllegalStateException both clean up
     * and fall back to NONE.
     */
    public final void startRecording() {
        RecordState newState;

        routeAudioToBluetooth(true);

        try {
            if (!prepareRecordingFile()) {
                Toaster.show(R.string.fileWasNotPrepared, Toast.LENGTH_SHORT);
            }

            recorder = new MediaRecorder();
            // MediaRecorder needs the source before the output format, and the format before the
            // file, encoder and limits; prepare and start come last.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (voiceRecord.format == AudioOutputFormat.M4A) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            } else if (voiceRecord.format == AudioOutputFormat.AAC) {
                // The AAC branch uses an ADTS stream at 44100 Hz, 2 channels and 192000 bits per
                // second; M4A keeps the recorder defaults.
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                recorder.setAudioSamplingRate(44100);
                recorder.setAudioChannels(2);
                recorder.setAudioEncodingBitRate(192000);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                Logger3.logWarning(TAG, null, "startVoiceRecording: unexpected AudioOutputFormat value="
                        + voiceRecord.format
                        + ". Set MPEG4 format as default.");
            }
            recorder.setOutputFile(voiceRecord.getFilePath());
            // Both formats use the AAC encoder; only the container differs.
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setMaxDuration((int) MAX_RECORD_MS);
            recorder.setMaxFileSize(maxFileSize);
            // Delivers the duration and file-size limit events to onRecorderInfo.
            recorder.setOnInfoListener(this::onRecorderInfo);

            recorder.prepare();
            recorder.start();

            // Stamped only after start succeeded, so a failed start leaves recordStartMillis at 0.
            voiceRecord.markStart();
            newState = RecordState.RECORDING;
        } catch (IOException e) {
            Logger3.logError(TAG, null, "Preparing record is failed", e);
            releaseRecorder();
            if (binding != null) {
                binding.voiceMemoWidget.showIdle();
            }

            voiceRecord.resetAndDelete();
            newState = RecordState.NONE;
        } catch (IllegalStateException e) {
            Logger3.logError(TAG, null, "Illegal state of Recorder", e);
            releaseRecorder();
            if (binding != null) {
                binding.voiceMemoWidget.showIdle();
            }

            voiceRecord.resetAndDelete();
            newState = RecordState.NONE;
        }
        setRecordState(newState);
        // Any previous record timer is cancelled before a new one is scheduled, so only one handle
        // is kept.
        cancelRecordTimer();

        startRecordTimer();
    }
    /**
     * getDefault returns AAC, which is used whenever lookupOutputFormat does not choose M4A.
     */
    public enum AudioOutputFormat {
        AAC,
        M4A;

        @NonNull
        public static AudioOutputFormat getDefault() {
            return AAC;
        }
    }

    /**
     * NONE: no usable take; RECORDING: recorder running; RECORDED: take finished; LISTENING: take
     * being played back.
     */
    public enum RecordState {
        NONE,
        RECORDING,
        RECORDED,
        LISTENING;
    }

    /**
     * Holds one take: its format, temp file and timing. Duration is valid only after markStop, and
     * both times read 0 after a reset.
     */
    public static class VoiceRecord {
        public AudioOutputFormat format;
        public final String fileNamePrefix = "VoiceRecord";
        @Nullable public CachedFile file = null;
        public long durationMillis = 0;
        public long recordStartMillis;
        public boolean durationWarningShown = false; // show warning only when record exceeds duration, after single show we set `true`

        public VoiceRecord(@NonNull AudioOutputFormat format) {
            this.format = format;
        }

        /**
         * Deletes temporal audio file and resets duration
         *
         * @return true if recorder file was reset successfully
         */
        public boolean resetAndDelete() {
            // Times are zeroed even if removing the file fails.
            durationMillis = 0;
            recordStartMillis = 0;

            // True when there is no file, the file is not available, or removing it succeeded.
            return file == null || !file.isAvailable() || file.remove();
        }

        /**
         * For example, 65000 ms gives minutes 1 and seconds 5; because 5 is under 10, "0" is
         * appended before the seconds.
         */
        public String getFormattedDuration() {
            final int minutes = (int) (durationMillis / 1000 / 60);
            final int seconds = (int) ((durationMillis / 1000) % 60);

            String text = StringJoiner.joinParts("", minutes, ":");

            if (seconds < 10) {
                text = RequestFactory.append(text, "0");
            }

            return text + seconds;
        }

        public long getDurationMillis() {
            return durationMillis;
        }

        @NonNull
        public final String getFileExtension() {
            switch(format) {
                case AAC: return "aac";
                case M4A: return "m4a";
            }
            // Fallback after the switch, so a format without a case still gets "aac".
            return "aac";
        }

        @Nullable
        public String getFilePath() {
            return file != null ? file.getPath() : null;
        }

        public long getStartMillis() {
            return recordStartMillis;
        }

        /**
         * Closes the file's stream and returns the result of commit; with no file it returns
         * false.
         */
        public boolean finalizeFile() {
            if (file != null) {
                file.closeStream();
                return file.commit(true);
            }
            return false;
        }

        public boolean hasFile() {
            return file != null && file.isAvailable();
        }

        /**
         * Builds a temp path from the prefix and the format's extension, and removes any file
         * already present there.
         */
        public void createFile() {
            durationMillis = 0;
            recordStartMillis = 0;
            file = CachedFile.fromPath(BitmapUtils.createTempFile(fileNamePrefix, getFileExtension()));
            if(hasFile()){
                resetAndDelete();
            }
        }

        public void markStart() {
            recordStartMillis = System.currentTimeMillis();
        }

        /**
         * Must follow markStart; if it is called with no start, the result is the current time
         * itself.
         */
        public void markStop() {
            durationMillis = System.currentTimeMillis() - recordStartMillis;
        }
    }
}
