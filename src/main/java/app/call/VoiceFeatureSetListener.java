/*
 * Drives the DTMF validation stage of in-call features for a VoiceCall: n-way redirect, conference
 * join, conference disconnect, blind transfer and attended transfer, keyed by
 * featureSetRequestCode 1 to 5 in the call's FeatureSet. A validation success schedules the
 * matching finalize step on the TaskService IO executor; that step sends the feature's delayed
 * DTMF, marks the FeatureSet finalized and publishes an EventBus event whose Pair carries the code
 * and the call id. A validation failure either retries the feature request on the IO executor or,
 * past the retry limit or for a disconnect, resets feature state and publishes a per-feature
 * failure event. Conference joiner answers and non-answers both reset the call's feature state.
 */
package app.call;

import androidx.annotation.NonNull;

import app.chat.model.LogCategory;

import app.log.Logger3;

import app.events.NoOpEventListener;

import app.gateway.TaskService;

import android.util.Pair;

import app.voip.ConferenceAction;
import app.voip.ConferenceJoiner;
import app.voip.ParticipantFileKt;
import app.voip.VoiceCall;

import app.call2.ErrorLogger;
import app.voice.VoiceController;

public class VoiceFeatureSetListener extends NoOpEventListener {
    public static final String TAG = "VoiceFeatureSetStateListenerImpl";

    /**
     * Handles the n-way join participant finalize callback: when a feature request is active, it
     * hands the blocking finalize sequence to the IO executor so the calling thread is not held
     * through its sleeps.
     */
    @Override
    public void onOverlayShown(@NonNull VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onNWayJoinParticipantFinalize");

        VoiceCall.FeatureSet featureSet = sipCall.featureSet;
        if (featureSet == null) {
            Logger3.error(TAG, null, "onNWayJoinParticipantFinalize: featureSet is NULL");
            return;
        }

        // A code of 0 means no feature request is pending, so there is nothing to finalize.
        if (featureSet.featureSetRequestCode == 0) {
            return;
        }

        // Without a TaskService there is no executor to run the sleeping sequence on, so the
        // request is dropped after logging.
        TaskService sipService = VoiceController.getService();
        if (sipService == null) {
            Logger3.error(TAG, null, "onNWayJoinParticipantFinalize: sipService is NULL");
            return;
        }

        // finalizeNWayJoin reads the call's flags only when the IO task runs, not at callback
        // time.
        sipService.runOnIo(() -> finalizeNWayJoin(sipCall));
    }

    @Override
    public void onOverlayTapped(@NonNull VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onConferenceRedirect");
        EventBus.publish("EVENT_CALL_REDIRECTED_TO_CONFERENCE", this, sipCall);
    }

    /**
     * Sends the attended-transfer DTMF, marks the FeatureSet finalized and also sets dtmfBusy on
     * the call, which no other finalize step touches; the Pair's first value, 5, matches this
     * feature's featureSetRequestCode.
     */
    private void finalizeAttendedTransfer(
            @NonNull VoiceCall sipCall,
            VoiceCall.FeatureSet featureSet) {
        sipCall.sendDtmf3Delayed();
        featureSet.dtmfsValidatedAndFinalized = true;
        sipCall.dtmfBusy = true;
        EventBus.publish("EVENT_ATTENDED_TRANSFER_DTMF_VALIDATED_AND_FINALIZED",
                this, new Pair<>(5, sipCall.callId));
    }

    /**
     * Blind-transfer counterpart of the attended finalize, tagged 4 in the Pair, and it leaves
     * dtmfBusy unset.
     */
    private void finalizeBlindTransfer(
            @NonNull VoiceCall sipCall,
            VoiceCall.FeatureSet featureSet) {
        sipCall.sendDtmf2Delayed();
        featureSet.dtmfsValidatedAndFinalized = true;
        EventBus.publish("EVENT_BLIND_TRANSFER_DTMF_VALIDATED_AND_FINALIZED",
                this, new Pair<>(4, sipCall.callId));
    }

    /**
     * Conference disconnect is the only finalize step that ends by resetting the call's feature
     * state to 0, so afterwards the call carries no pending request.
     */
    private void finalizeConferenceDisconnect(@NonNull VoiceCall sipCall, VoiceCall.FeatureSet featureSet) {
        sipCall.sendDtmf4Delayed();
        featureSet.dtmfsValidatedAndFinalized = true;
        EventBus.publish("EVENT_CONFERENCE_DTMF_VALIDATED_AND_FINALIZED",
                this, new Pair<>(3, sipCall.callId));
        sipCall.resetFeatureState(0);
    }

    /**
     * N-way redirect (1), conference join (2) and disconnect (3) share the
     * EVENT_CONFERENCE_DTMF_VALIDATED_AND_FINALIZED key, so receivers tell them apart by the
     * Pair's first value.
     */
    private void finalizeNWayRedirect(@NonNull VoiceCall sipCall, VoiceCall.FeatureSet featureSet) {
        sipCall.sendDtmf1Delayed();
        featureSet.dtmfsValidatedAndFinalized = true;
        EventBus.publish("EVENT_CONFERENCE_DTMF_VALIDATED_AND_FINALIZED",
                this, new Pair<>(1, sipCall.callId));
    }

    /**
     * Uses the retrying delayed DTMF sender, unlike the other finalize steps.
     */
    private void finalizeConferenceJoin(@NonNull VoiceCall sipCall, VoiceCall.FeatureSet featureSet) {
        sipCall.sendDtmf3DelayedRetry();
        featureSet.dtmfsValidatedAndFinalized = true;
        EventBus.publish("EVENT_CONFERENCE_DTMF_VALIDATED_AND_FINALIZED",
                this, new Pair<>(2, sipCall.callId));
    }

    /**
     * Blocks the IO thread it runs on. If the call has media ready or an invite sent, it first
     * sends DTMF 1, clears both flags and waits 500 ms. It then always waits a further 3000 ms
     * before finalizing, so the whole sequence takes 3.5 s or 3 s.
     */
    private static void finalizeNWayJoin(@NonNull VoiceCall sipCall) {

        if (sipCall.mediaReady || sipCall.inviteSent) {
            Logger3.debug(TAG, LogCategory.Voice, "Redirecting: One-to-One: Send force mute to server as NWay initiator");
            sipCall.sendDtmf1();
            // Clearing both flags means a repeated finalize on the same call skips the mute step.
            sipCall.mediaReady = false;
            sipCall.inviteSent = false;

            // A failed or interrupted pause is only logged, and the sequence continues to the next
            // step regardless.
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                ErrorLogger.logException(e,
                        new StringBuilder("onNWayJoinParticipantFinalize: exception on pause" +
                                " after mute and before join finalize: "),
                        TAG,
                        null);
            }
        }
        try {
            Thread.sleep(3000);
        } catch (Exception e) {
            ErrorLogger.logException(e,
                    new StringBuilder("onNWayJoinParticipantFinalize: exception on pause before " +
                            "performing Join Finalize: "),
                    TAG,
                    null);
        }

        sipCall.finalizeFeatureSet();
    }

    /**
     * Handles a failed DTMF validation. It counts the failure on the call and gives up with a
     * per-feature failure event when the limit is passed or the feature is a disconnect; otherwise
     * it schedules a retry of the original feature request.
     */
    @Override
    public void onSessionBegin(@NonNull VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateFailure");

        // Defaults to 0 so the give-up check and the failure switch still work when the call has
        // no FeatureSet.
        int featureRequestCode = 0;
        VoiceCall.FeatureSet featureSet = sipCall.featureSet;
        if (featureSet != null) {
            featureRequestCode = featureSet.featureSetRequestCode;
        }

        // Give up after more than four failed validations, or at once when a disconnect validation fails
        if (++sipCall.pendingCount > 4 || featureRequestCode == 3) {
            // pendingCount is incremented before the code is checked, so it grows on every
            // failure; with 4 already counted, the next failure makes it 5 and ends retries.
            Logger3.error(TAG, LogCategory.Voice, "onDTMFValidateFailure: Exceeded DTMF Validate Error Max Count OR Disconnect Validation is Failed. " +
                    "featureSetRequestCode=" + featureRequestCode);

            // The reset happens before publishing, so receivers of the failure event see a call
            // with no pending request.
            sipCall.resetFeatureState(0);

            switch (featureRequestCode) {

                case 1:
                    EventBus.publish("EVENT_CONFERENCE_DTMF_NWAY_REDIRECT_VALIDATION_FAILED",
                            this, sipCall.callId);
                    break;

                case 3:
                    EventBus.publish("EVENT_CONFERENCE_DTMF_DISCONNECT_VALIDATION_FAILED",
                            this, sipCall.callId);
                    break;

                case 2:
                    EventBus.publish("EVENT_CONFERENCE_DTMF_JOIN_VALIDATION_FAILED",
                            this, sipCall.callId);
                    break;

                case 4:
                    EventBus.publish("EVENT_BLIND_TRANSFER_DTMF_VALIDATION_FAILED",
                            this, sipCall.callId);
                    break;

                case 5:
                    EventBus.publish("EVENT_ATTENDED_TRANSFER_DTMF_VALIDATION_FAILED",
                            this, sipCall.callId);
                    break;

                // Code 0 or any unknown code still resets the state but publishes nothing.
                default:
                    break;
            }

            return;
        }

        // A missing FeatureSet is only reported after the counter has been incremented, so such
        // failures still count toward the limit.
        if (featureSet == null) {
            Logger3.error(TAG, null, "onDTMFValidateFailure: featureSet is NULL");
            return;
        }

        TaskService sipService = VoiceController.getService();
        if (sipService == null) {
            Logger3.error(TAG, null, "onDTMFValidateFailure: sipService is NULL");
            return;
        }

        switch (featureRequestCode) {

            case 1:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateFailure: NWAY_REDIRECT_CONFERENCE");
                // This retry is scheduled only while pendingFeatureSet exists, but it reads the
                // FeatureSet captured above, not pendingFeatureSet.
                if (sipCall.pendingFeatureSet != null) {
                    sipService.runOnIo(() -> retryNWayRedirect(featureSet, sipCall));
                } else {
                    Logger3.error(TAG, null,
                            "Error retrying NWAY_REDIRECT_CONFERENCE, because pendingFeatureSet is NULL");
                }
                break;

            case 2:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateFailure: CONFERENCE_JOIN_CONTACT_ID");
                // The conference join and transfer retries are scheduled without a pre-check; each
                // checks its own required fields when it runs.
                sipService.runOnIo(() -> retryConferenceJoin(featureSet, sipCall));
                break;

            case 3:
                break;

            case 4:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateFailure: BLIND_TRANSFER");
                sipService.runOnIo(() -> retryBlindTransfer(featureSet, sipCall));
                break;

            case 5:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateFailure: ATTENDED_TRANSFER");
                sipService.runOnIo(() -> retryAttendedTransfer(featureSet, sipCall));
                break;

            // Code 0 is only logged, and no retry is attempted.
            case 0:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateFailure: Unknown Case[" +
                        featureSet.featureSetRequestCode + "]");
                break;

            default:
                break;
        }
    }

    /**
     * Transfer retries need only a contact id; if the id is null, the error is logged and the
     * transfer is not requested again.
     */
    private static void retryAttendedTransfer(VoiceCall.FeatureSet featureSet, VoiceCall sipCall) {
        Long contactIdToInvite = featureSet.contactIdToInvite;
        if (contactIdToInvite != null) {
            sipCall.requestAttendedTransfer(contactIdToInvite);
        } else {
            Logger3.error(TAG, null,
                    "Error retrying ATTENDED_TRANSFER, because contactIdToInvite is NULL");
        }
    }

    private static void retryBlindTransfer(VoiceCall.FeatureSet featureSet, VoiceCall sipCall) {
        Long contactIdToInvite = featureSet.contactIdToInvite;
        if (contactIdToInvite != null) {
            sipCall.requestBlindTransfer(contactIdToInvite);
        } else {
            Logger3.error(TAG, null,
                    "Error retrying BLIND_TRANSFER, because contactIdToInvite is NULL");
        }
    }

    /**
     * N-way redirect and conference join retries need both the contact id and the secure flag; the
     * redirect also passes the FeatureSet's validation extension to beginNwayInvite.
     */
    private static void retryNWayRedirect(VoiceCall.FeatureSet featureSet, @NonNull VoiceCall sipCall) {
        Long contactIdToInvite = featureSet.contactIdToInvite;
        Boolean isSecureContactToInvite = featureSet.isSecureContactToInvite;
        if (contactIdToInvite != null && isSecureContactToInvite != null) {
            sipCall
                    .beginNwayInvite(
                            featureSet.dtmfValidateExtension,
                            contactIdToInvite, isSecureContactToInvite);
        } else {
            Logger3.error(TAG, null,
                    "Error retrying NWAY_REDIRECT_CONFERENCE, because "
                            + "contactIdToInvite or isSecure is NULL");
        }
    }

    private static void retryConferenceJoin(VoiceCall.FeatureSet featureSet, VoiceCall sipCall) {
        Long contactIdToInvite = featureSet.contactIdToInvite;
        Boolean isSecureContactToInvite = featureSet.isSecureContactToInvite;
        if (contactIdToInvite != null && isSecureContactToInvite != null) {
            sipCall.requestConferenceJoin(contactIdToInvite, isSecureContactToInvite);
        } else {
            Logger3.error(TAG, null,
                    "Error retrying CONFERENCE_JOIN_CONTACT_ID, because "
                            + "contactIdToInvite or isSecure is NULL");
        }
    }

    /**
     * Whether or not the joiner answered, the owning call is found by joiner and its feature state
     * is reset to 0; a joiner with no matching call is only logged.
     */
    @Override
    public void onFrameDropped(@NonNull ConferenceJoiner conferenceJoiner) {
        Logger3.debug(TAG, LogCategory.Voice, "onConferenceJoinerNotAnswered");

        VoiceCall sipCall = ParticipantFileKt.findCall(conferenceJoiner);
        if (sipCall != null) {
            sipCall.resetFeatureState(0);
        } else {
            Logger3.debug(TAG, LogCategory.Voice, "onConferenceJoinerNotAnswered: " +
                    "sipCall is NULL - not found");
        }
    }

    @Override
    public void onBannerLoaded(@NonNull ConferenceAction conferenceAction) {

    }

    @Override
    public void onFrameRendered(@NonNull ConferenceJoiner conferenceJoiner) {
        Logger3.debug(TAG, LogCategory.Voice, "onConferenceJoinerAnswered");

        VoiceCall sipCall = ParticipantFileKt.findCall(conferenceJoiner);
        if (sipCall != null) {
            sipCall.resetFeatureState(0);
        } else {
            Logger3.debug(TAG, LogCategory.Voice, "onConferenceJoinerAnswered: " +
                    "sipCall is NULL - not found");
        }
    }

    /**
     * Public entry for the same reset to 0 that the joiner handlers perform.
     */
    public final void resetState(@NonNull VoiceCall sipCall) {
        sipCall.resetFeatureState(0);
    }

    /**
     * Handles a successful DTMF validation by scheduling the finalize step for the FeatureSet's
     * code on the IO executor; a missing FeatureSet or service is logged at debug level and
     * nothing is finalized.
     */
    @Override
    public void onSurfaceChanged(@NonNull VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateSuccess");

        VoiceCall.FeatureSet featureSet = sipCall.featureSet;
        if (featureSet == null) {
            Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateSuccess: featureSet is NULL");
            return;
        }

        TaskService sipService = VoiceController.getService();
        if (sipService == null) {
            Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateSuccess: sipService is NULL");
            return;
        }

        // Codes 1 to 5 each map to one finalize step; 0 is logged and any other value is ignored.
        switch (featureSet.featureSetRequestCode) {

            case 1:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateSuccess: NWAY_REDIRECT_CONFERENCE");
                sipService.runOnIo(() -> finalizeNWayRedirect(sipCall, featureSet));
                break;

            case 2:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateSuccess: CONFERENCE_JOIN_CONTACT_ID");
                sipService.runOnIo(() -> finalizeConferenceJoin(sipCall, featureSet));
                break;

            case 3:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateSuccess: CONFERENCE_DISCONNECT");
                sipService.runOnIo(() -> finalizeConferenceDisconnect(sipCall, featureSet));
                break;

            case 4:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateSuccess: BLIND_TRANSFER");
                sipService.runOnIo(() -> finalizeBlindTransfer(sipCall, featureSet));
                break;

            case 5:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateSuccess: ATTENDED_TRANSFER");
                sipService.runOnIo(() -> finalizeAttendedTransfer(sipCall, featureSet));
                break;

            case 0:
                Logger3.debug(TAG, LogCategory.Voice, "onDTMFValidateSuccess: Unknown Case[" +
                        featureSet.featureSetRequestCode + "]");
                break;

            default:
                break;
        }
    }
}
