/*
 * Reacts to voice-call lifecycle callbacks: it finds which contact or member a call belongs to,
 * posts and updates the call notifications, and turns broadcast receivers on and off around each
 * call. Each call carries a UserData object as its identity, and the callbacks read and update it:
 * member and contact ids, whether the number is a GUID, whether the call is a SIM call or SIM
 * provisioning, and whether a remote update is pending. When a number is not found in the local
 * ContactStore, lookupMemberByGuid starts an asynchronous ListMembers request. Its mode value
 * later tells handleUIEvent how to finish: notify the user, end the call or update the member id.
 * When a call disconnects, CallFocusRunnable runs after a delay and picks which remaining call
 * becomes current. The receiver fields belong to the instance, so the register and unregister
 * calls only affect receivers that this same instance created.
 */
package app.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.secureline.core.pt.voice.libraries.linphone.broadcastreceivers.PhoneStateChangedReceiver;
import com.dravenex.secureline.core.pt.voice.libraries.linphone.broadcastreceivers.ScreenStateBroadcastReceiver;
import com.dravenex.secureline.shim.android.broadcastreceivers.VolumeBroadcastReceiver;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.sim.MbnSimResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.notifications.BaseOptionDialog;
import app.notifications.NetworkUtils;
import app.notifications.NotificationHelper;
import app.notifications.NotificationItem;

import app.voip.SipAccount;
import app.voip.VoiceCall;

import model.PhoneNumberItem;

import app.contacts.CallLogRepository;
import app.contacts.ConversationGateway;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;

import app.tasks.ContactsService;
import app.tasks.MemberService2;

import app.log.Logger3;
import app.chat.model.ContactBean;
import app.chat.model.LogCategory;
import app.chat.model.PhoneNumber;

import app.conversation.ConversationDetails;
import app.sync.BulkDeleteResult;
import app.sync.SyncManager;

import app.gateway.CallFacade;
import app.gateway.ComponentRegistry;

import app.events.NoOpEventListener;
import app.feature.FeatureConfigCache;
import app.request.AddContactsRequest;
import app.request.BaseRequest;
import app.brilemex.EventBus;
import app.phone.PhoneNumberStringKt;
import app.call2.ErrorLogger;
import app.call2.CurrentCallHolder;
import app.call2.ThreadRunner;

import util.AppPreferences;
import util.AuthConfig;
import util.FeatureFlags2;

import mime.CallResolution;
import mime.CallUtils;
import mime.PhoneFormatter;
import mime.ShortcutUpdater;

import app.request.ListMembersRequest;
import members.ContactEntry;
import members.ListMembersResponse;
import members.MemberStatus;
import members.MembersEntity;

import executor.BackgroundExecutor;
import intents.IntentFactory;
import phone.NumberType;

/**
 * Extends NoOpEventListener and overrides only the callbacks it needs; each override is logged
 * under an older call-event name (onCallOutgoing, onCallIncoming and so on), and those names are
 * the quickest way to see which call state a method handles.
 */
public class CallEventHandler extends NoOpEventListener {
    /**
     * Single tag for all log lines of this class; getTag exposes it to the static nested class and
     * to the anonymous Runnable.
     */
    public static final String TAG = "h2";

    /**
     * Non-null only between registerVolumeReceiver and unregisterVolumeReceiver; null means there
     * is nothing to unregister.
     */
    @Nullable
    public VolumeBroadcastReceiver               volumeReceiver;

    /**
     * Same lifecycle as volumeReceiver; registerReceivers and unregisterReceivers always handle
     * the two together.
     */
    @Nullable
    public PhoneStateChangedReceiver             phoneStateReceiver;

    /**
     * Set only through registerScreenReceiver, which is reached from notifyUser2; it is cleared
     * when a call is declined, connects or disconnects.
     */
    @Nullable
    public ScreenStateBroadcastReceiver          screenStateReceiver;

    /**
     * Handles a reroute to another number: the target comes from the call token. It then either
     * fills in the member id or starts a mode 3 lookup, and re-posts the in-progress notification.
     * It runs the same steps as onCueStart except for the call-log participant update.
     */
    @Override
    public void onChapterChanged(VoiceCall call) {
        Logger3.debug(TAG, LogCategory.Voice, "onCallTransferred");

        String selfNumberReroutedTo = null;
        // The token is an Object; only a String token is taken as the reroute number, so any other
        // token ends the method with no change.
        if(call.getToken() instanceof String) {
            selfNumberReroutedTo = (String) call.getToken();
        }
        if (selfNumberReroutedTo == null)
            return;

        //lookup number in contacts
        ContactBean summary = ContactStore.getInstance().getSummaryByKey(call.groupId, selfNumberReroutedTo);
        // A blank number, no contact, or a member id of 0 or below all count as unresolved;
        // handleUIEvent later finds the call again by this same token string.
        if (selfNumberReroutedTo.isBlank() || summary == null || summary.memberId <= 0) {
            lookupMemberByGuid(selfNumberReroutedTo, call.groupId, 3);
        } else {
            UserData userData = (UserData) call.getIdentity();
            if (userData != null) {
                userData.memberId = summary.memberId;
            }
        }
        // Posted at once, even while a lookup is pending; for mode 3 handleUIEvent posts the same
        // event again once the member has been stored.
        CallEventDispatcher.post("EVENT_CALL_REROUTED_CALLING_MBN", this, null);

        ArrayList<NotificationItem> notificationData = new ArrayList<>();

        // hasCPrefix marks a conference (buildNotificationData copies it into the conference
        // flag), and conferences get no hold action, only end call.
        if (!call.hasCPrefix()){
            notificationData.add(createHoldAction(call.callId, call.isOnHold(), 1));
        }
        notificationData.add(createEndCallAction(call.callId, 2));

        // forWait is false for every notification except the incoming-call one built in
        // notifyUserByNotification2.
        BaseOptionDialog notificationInfo = buildNotificationData(call, false);
        notificationInfo.items = notificationData;
        showInProgressNotification(notificationInfo);
    }

    /**
     * Sets up an outgoing call. It resolves the member id, picks the number to record, and checks
     * whether the call should go out as a SIM call. The SIM path marks allaRio, configures the SIP
     * account on a worker thread and returns early; every other path unmutes, attaches UserData
     * and, unless it is a SIM or provisioning call, opens the outgoing call screen and the calling
     * notification.
     */
    @Override
    public void onCueUpdated(VoiceCall call) {
        Logger3.debug(TAG, LogCategory.Voice, "onCallOutgoing(" + call.callId + ")");

        // Replaces any volume and phone-state receivers this instance registered before, so
        // repeated outgoing calls do not stack registrations.
        registerReceivers();
        // UserData is an inner (non-static) class, so creating a default one needs an enclosing
        // instance; this handler serves only that purpose.
        CallEventHandler handler = new CallEventHandler();

        String phoneNumber = call.getNumber();

        // A long read from preferences; it is used below as the owner id for getVoiceNumber and
        // findContact.
        long user_id = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());

        String phoneNumberToPlaceIntoDb = null;
        UserData userData = (UserData) call.getIdentity();
        // A call with no identity gets a default UserData (memberId -1, isGuid true), so the
        // lookup below goes by the dialed number.
        if(userData == null) {
            Logger3.error(TAG, LogCategory.Voice, "onCallOutgoing: userData is null");
            userData = handler.new UserData();
        } else {
            Logger3.info(TAG, LogCategory.Voice, "onCallOutgoing: userDataInitial\n" + userData.toString());
        }

        // A memberId of -1 means unknown, so the contact is then searched by the dialed number
        // through getSummaryByName.
        ContactBean summary = (userData.memberId != -1) ?
                ContactStore.getInstance().getSummaryById(userData.memberId) : ContactStore.getInstance().getSummaryByName(phoneNumber);
        if (summary != null) {
            userData.memberId = summary.getMemberId();
        } else {
            // The number to record stays null when a contact is found, unless the next check
            // replaces it.
            phoneNumberToPlaceIntoDb = call.getNumber();
        }

        // An explicit non-GUID number wins even over a found contact; e.g. isGuid false and
        // phoneNumber "+100" give "+100" as the number to record.
        if (userData.isGuid == false && userData.phoneNumber != null) {
            phoneNumberToPlaceIntoDb = userData.phoneNumber;
        }

        Logger3.warn(TAG, LogCategory.Voice, "onCallOutgoing: phoneNumberToPlaceIntoDb:" + phoneNumberToPlaceIntoDb);

        // The SIM check runs only when the number to record is not a special service number and
        // the call is not a SIM provisioning call.
        if(!CallUtils.isSpecialServiceNumber(phoneNumberToPlaceIntoDb)
                && userData.simProvisioning == false) {

            // The MBN is taken from the remote URI; when that is null or empty, the voice number
            // stored for user_id is used instead.
            String fromMBN = call.getRemoteUri();
            if (fromMBN == null || fromMBN.isEmpty()) {
                fromMBN = ContactStore.getInstance().getVoiceNumber(user_id, false);
            }
            if (fromMBN != null && !fromMBN.isEmpty()) {

                ContactDataFacade contactDataFacade;
                FeatureConfigCache featureConfigCache;
                // The assignments inside the argument list keep the facade and feature cache in
                // locals, so the code further down can read the bound profile and the SIM
                // management setting.
                MbnSimResolver mbnSimResolver = new MbnSimResolver(CTAppExtension.instance, contactDataFacade = ContactDataFacade.getInstance(), ContactStore.getInstance(), featureConfigCache = FeatureConfigCache.getInstance());
                PhoneNumber mbnMetadataBean = ContactStore.getInstance().findContact(user_id, fromMBN);

                // Only a true result from isSimEnabled enters the SIM branch; with no metadata, or
                // a false result, the route type is just logged below.
                if (mbnMetadataBean != null && mbnSimResolver.isSimEnabled(mbnMetadataBean) == Boolean.TRUE) {

                    // First choice is the number bound to the MBN member's profile; when there is
                    // none, the SIM-type numbers in its account list are searched.
                    PhoneNumberItem acc = contactDataFacade.getProfile(mbnMetadataBean.memberId);
                    String simNumber = (acc != null) ? acc.number : null;
                    if(simNumber == null) {
                        Logger3.debug(TAG, null, "onCallOutgoing: "
                                + "Bound sim number is not found for MBN."
                                + " Happens when 'Enable SIM Management' policy is OFF"
                                + " (actual=" + featureConfigCache.isSimManagementEnabled(user_id) + ")."
                                + " Find Sim Number in MBN Related Numbers list to use.");

                        // Keeps only the entries of type SIMNumber, through isSimNumber.
                        final List<PhoneNumberItem> mbnRelated = ContactDataFacade.getInstance().getAccountList(mbnMetadataBean.memberId)
                                .stream()
                                .filter(CallEventHandler::isSimNumber)
                                .collect(Collectors.toList());

                        // With no SIM numbers simNumber stays null and the SIM branch is skipped.
                        // Otherwise a verified and preferred entry wins; e.g. with [A unverified,
                        // B verified and preferred] B is used, and with no such entry A, the
                        // first, is used.
                        if(mbnRelated.isEmpty()) {
                            Logger3.debug(TAG, null, "onCallOutgoing: There are no SIM numbers found for this MBN");
                        } else {
                            // prefer a verified, preferred number, otherwise take the first one
                            PhoneNumberItem related = mbnRelated.stream()
                                    .filter(CallEventHandler::isPreferredNumber)
                                    .findFirst()
                                    .orElse(mbnRelated.get(0));
                            if(related != null) {
                                Logger3.debug(TAG, null, "onCallOutgoing: found mbnRelated number.preferred=" + related.preferred);
                                simNumber = related.number;
                            } else {
                                Logger3.debug(TAG, null, "onCallOutgoing: must not happen[1]");
                            }
                        }
                    } else {
                        Logger3.debug(TAG, null, "onCallOutgoing: SIM Number is used from Bound Number MBN field");
                    }
                    // An empty string is treated the same as a missing number, so the call
                    // continues as a normal outgoing call.
                    if(simNumber != null
                            && !simNumber.isEmpty()) { //sim exists

                        Logger3.verbose(TAG, LogCategory.Voice, "onCallOutgoing: SIM Call Enabled");
                        // allaRio marks a SIM call: onSessionResumed later diverts it to
                        // onSessionEnded, and onSessionEnded then leaves its notification and call
                        // focus alone.
                        userData.allaRio = true;

                        // Final copies are needed because the lambda below captures them.
                        final String finalSimNumber = simNumber;
                        final UserData userDataFinal = userData;
                        // The SIP account changes and setIdentity run later, on a worker thread;
                        // until then the call still carries its earlier identity. The method
                        // returns right after queuing this task, so a SIM call gets no unmute, no
                        // outgoing screen and no calling notification.
                        ThreadRunner.execute(() -> {
                            Logger3.debug(TAG, LogCategory.Voice, "onCallOutgoing: Sending SIM Profile via SIP Message");
                            // The account is looked up by the call's groupId, and the SIM number
                            // and the optional extension suffix are written to it before it is
                            // disabled and suspended.
                            SipAccount account = SipAccount.findByMemberId(call.groupId);
                            account.setSimNumber(finalSimNumber);
                            if(userDataFinal.exten != null) {
                                account.setExtensionSuffix(userDataFinal.exten);
                            }
                            account.disableSim();
                            account.setSuspended(true);
                            call.setIdentity(userDataFinal);
                            EventBus.getInstance().dispatch("EVENT_OUTGOING_SIM_CALL_INITIATED", null);
                        });
                        return;
                    }
                    else {
                        Logger3.debug(TAG, LogCategory.Voice, "onCallOutgoing: SIM is null");
                    }
                }
                else {
                    Logger3.warn(TAG, LogCategory.Voice, "onCallOutgoing: SIM Call Not Enabled MBN = " + fromMBN);
                    if (mbnMetadataBean != null) {
                        Logger3.info(TAG, LogCategory.Voice, "RoutType = " + mbnMetadataBean.routeType + ", SIM = ?");
                    }
                    else {
                        Logger3.debug(TAG, LogCategory.Voice, "RoutType = (mbnMetadataBean is NULL), SIM = (mbnMetadataBean is NULL)");
                    }
                }
            }
            else {
                Logger3.debug(TAG, LogCategory.Voice, "onCallOutgoing: fromMBN is null");
            }
        }
        else {
            Logger3.debug(TAG, null, "onCallOutgoing: "
                    + "SIM Call Check is false: isGUID = "+ userData.isGuid
                    + ", simProvisioning = " + userData.simProvisioning
                    + ", PhoneNumber = " + call.getNumber());
        }

        // Reached by every path that did not return above, including a SIM-enabled MBN whose SIM
        // number came out empty.
        Logger3.info(TAG, LogCategory.Voice, "onCallOutgoing: userDataAfterTransformations\n" + userData.toString());

        final VoiceCall finalCall = call;
        // The unmute runs on a worker thread and only acts when exactly one call exists and it is
        // not a conference.
        ThreadRunner.execute(() -> unmuteOnOutgoingCall(finalCall)); //unmute only when one call exists

        // Attached here so that buildNotificationData and the later state callbacks can read the
        // resolved member id and flags.
        call.setIdentity(userData);

        //SIM Check
        if (userData.allaRio != true
                && userData.simProvisioning != true) {

            // Only calls with neither allaRio nor simProvisioning set get the outgoing call
            // screen, a calling notification with hide and end actions, and the initiated event.
            Intent outgoingCallIntent = IntentFactory.createOutgoingCallIntent(CTAppExtension.instance, null);
            CTAppExtension.instance.startActivity(outgoingCallIntent);

            ArrayList<NotificationItem> notificationData = new ArrayList<>();

            // The hide action is created disabled (see createHideAction), so it is displayed but
            // cannot be used.
            notificationData.add(createHideAction(call.callId, 1));
            notificationData.add(createEndCallAction(call.callId, 2));

            BaseOptionDialog notificationInfo = buildNotificationData(call, false);
            notificationInfo.items = notificationData;
            showCallingNotification(notificationInfo);

            EventBus.getInstance().dispatch("EVENT_OUTGOING_CALL_INITIATED", null);
        }
        else {
            Logger3.debug(TAG, null, "onCallOutgoing: SIM Call Enabled: simProvisioning = " + userData.simProvisioning + ", allaRio = " + userData.allaRio);
        }
    }

    /**
     * Handles an incoming call, with three outcomes. A known caller is notified at once. An
     * unknown caller that is not a conference is held back until the mode 2 member lookup answers.
     * An unknown conference is notified first, and the notification is rebuilt once the
     * conversation details arrive.
     */
    @Override
    public void onTrackFailed(VoiceCall call) {
        Logger3.debug(TAG, LogCategory.Voice, "onCallIncoming");

        registerReceivers();
        new CallEventHandler();
        final CallFacade config = ComponentRegistry.getInstance().getConfigProvider();
        // Beeps are played only when the config provider reports it is not registered;
        // playNotificationTones starts them after 500 ms.
        if (!config.isRegistered()) {
            playNotificationTones();
        }

        call.hasCPrefix();

        // resolveCaller registers the volume and phone-state receivers again, replacing the ones
        // just registered, and classifies the caller through CallUtils.
        CallResolution result = resolveCaller(call);

        // The unmute runs on a worker thread with the same config instance checked above.
        ThreadRunner.execute(() -> unmuteOnIncomingCall(call, config));

        // A known contact is notified right away; if the number itself is still unknown, a lookup
        // starts in the background after the notification is already up.
        if(!result.contactUnknown) {
            notifyUser2(call);
            if (result.unknownNumber) {
                Logger3.verbose(TAG, LogCategory.Voice, "onCallIncoming: Phone Number is Unknown");
                CallUtils.lookupNumberAsync(call.getNumber(), call.groupId);
            }
            return;
        }

        // An unknown caller that is not a conference gets no notification yet; handleUIEvent mode
        // 2 either notifies the user or ends the call.
        if (!call.hasCPrefix()) {
            Logger3.verbose(TAG, LogCategory.Voice, "onCallIncoming: Contact GUID is Unknown");
            lookupMemberByGuid(call.getNumber(), call.groupId, 2);
            return;
        }

        Logger3.debug(TAG, LogCategory.Voice, "onCallIncoming: Conference Call extension = " + call.getNumber());
        Logger3.debug(TAG, LogCategory.Voice, "onCallIncoming: Conference Call. Conversation ID is unknown for local DB. Calling GetDetails API");

        // The id is copied out so the callback can find the call again among the live calls
        // instead of holding on to this object.
        int callId = call.callId;
        notifyUser2(call);

        // The identity is cast without a null check, so an incoming call must already carry a
        // UserData here; its conferenceId selects the conversation to fetch.
        SyncManager.getInstance().fetchUnknownConversationAsync(call.groupId, ((UserData) call.getIdentity()).conferenceId, (t, details) -> {
            onConferenceDetailsReceived(callId, t, details);
        });
    }

    /**
     * Both result arguments are ignored. The call is found again by id, and only if it is still
     * ringing is the incoming notification rebuilt, which reads the conversation label again. A
     * call that is gone or already answered leaves the notification as it is.
     */
    public final void onConferenceDetailsReceived(int callId, BulkDeleteResult bulkDeleteResult, ConversationDetails conversationDetails) {
        Logger3.debug(TAG, null,"onCallIncoming: getConvDetailsTriggeredByConferenceInvite received conv details");
            ArrayList<VoiceCall> list = VoiceCall.getLiveCalls();

            for (VoiceCall call : list) {
                if (call.callId == callId) {
                    //Update call if state is incoming
                    if (call.state == VoiceCall.CallState.incoming) {
                        notifyUserByNotification2(call);
                        return;
                    }
                    else {
                        Logger3.debug(TAG, null, "onCallIncoming: getConvDetailsTriggeredByConferenceInvite: call state is not incoming. Do not update notification.");
                    }
                    // Stops after the first call with a matching id.
                    break;
                }
            }
    }

    // kind: 2 = incoming call from unknown member, 3 = call rerouted calling MBN, 4 = call remote updated
    public final void lookupMemberByGuid(String phoneNumber, long groupId, int tagConstant) {
        // Builds a request for active members whose MBN matches the given number. The mode carries
        // tagConstant through to handleUIEvent, which then finds the call again using request.mbn.
        ListMembersRequest request = new ListMembersRequest(groupId);
        request.includeHidden = false;
        request.filter = "";
        request.flags = 1;
        request.status = MemberStatus.Active;
        request.mbn = phoneNumber;
        request.mode = tagConstant;

        // The lambda captures the request, so handleUIEvent receives the original mode and number
        // along with the response.
        MemberService2.getInstance().listMembers(request, (t, member) -> {
            handleUIEvent(request, t, member);
        });
    }

    /**
     * Below Android 10 the incoming call activity is started directly; on newer versions the
     * notification path (full-screen, heads-up or plain) is the only way the user is alerted.
     */
    public final void notifyUser2(VoiceCall call) {
        Logger3.debug(TAG, null, "onCallIncoming: notifyUser(call) is preformed");

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Logger3.debug(TAG, null, "onCallIncoming: notifyUser(call): start activity");

            Intent incomingCallIntent = IntentFactory.createCallIntent(CTAppExtension.getAppContext(), null);
            CTAppExtension.instance.startActivity(incomingCallIntent);
        }

        notifyUserByNotification2(call);
        EventBus.getInstance().dispatch("EVENT_INCOMING_CALL_INITIATED", null);

        Logger3.debug(TAG, null, "onCallIncoming: notifyUser(call): registering screen state receiver");
        // Registered only for incoming calls; onSessionPaused, onSessionAborted and onSessionEnded
        // unregister it.
        registerScreenReceiver();
    }

    /**
     * Acts only while isRemoteUpdatePending is set. An asserted number that is not a valid phone
     * number after separators are stripped is treated as a member key: a known contact supplies
     * the memberId at once, and an unknown one goes to a mode 4 lookup. A valid phone number
     * simply clears the flag. A blank asserted number matches neither branch, so the flag stays
     * set.
     */
    @Override
    public void onTrackPrepared(VoiceCall call) {
        Logger3.debug(TAG, LogCategory.Voice, "onCallRemoteUpdated");
        UserData userData = (UserData) call.getIdentity();
        if (userData != null && userData.isRemoteUpdatePending ) {
            String selfNumberToDailNow = call.getAssertedNumber();

            //check if we already resolved phone number as valid
            String selfNumberNormalized = PhoneNumberStringKt.stripSeparators(selfNumberToDailNow);
            if(!selfNumberToDailNow.isBlank() && (selfNumberNormalized == null || !PhoneFormatter.isValid(selfNumberNormalized))) {
                ContactBean contact = ContactStore.getInstance().getSummaryByKey(call.groupId, selfNumberToDailNow);
                if(!(contact != null && contact.memberId > 0)){
                    // The number is stored as the token because handleUIEvent mode 4 finds the
                    // call again with findByToken.
                    call.setToken(selfNumberToDailNow);
                    userData.isRemoteUpdatePending = false;

                    lookupMemberByGuid(selfNumberToDailNow, call.groupId, 4);
                }
                else {
                    userData.memberId = contact.memberId;
                    // standardContactId is reset so buildNotificationData resolves the name
                    // through the new memberId.
                    userData.standardContactId = -1;
                    userData.isRemoteUpdatePending = false;
                    CallEventDispatcher.post("EVENT_CALL_REMOTE_UPDATED", this, null);
                }
            }
            else if (selfNumberNormalized != null && PhoneFormatter.isValid(selfNumberNormalized)) {
                userData.isRemoteUpdatePending = false;
                CallEventDispatcher.post("EVENT_CALL_REMOTE_UPDATED", this, null);
            }
        }
    }

    /**
     * Same reroute handling as onChapterChanged, plus a call-log update. That update stores the
     * memberId held at this moment, which is still the old value while a mode 3 lookup is pending.
     */
    @Override
    public void onCueStart(VoiceCall call) {
        Logger3.debug(TAG, LogCategory.Voice, "onCallReroutedCallingMbn");
        String selfNumberReroutedTo = null;
        if(call.getToken() instanceof String) {
            selfNumberReroutedTo = (String) call.getToken();
        }
        if (selfNumberReroutedTo == null)
            return;

        //lookup number in contacts
        ContactBean summary = ContactStore.getInstance().getSummaryByKey(call.groupId, selfNumberReroutedTo);
        if (selfNumberReroutedTo.isBlank() || summary == null || summary.memberId <= 0) {
            lookupMemberByGuid(selfNumberReroutedTo, call.groupId, 3);
        } else {
            UserData userData = (UserData) call.getIdentity();
            if (userData != null) {
                userData.memberId = summary.memberId;
            }
        }
        CallEventDispatcher.post("EVENT_CALL_REROUTED_CALLING_MBN", this, null);

        ArrayList<NotificationItem> notificationData = new ArrayList<>();

        if (!call.hasCPrefix()){
            notificationData.add(createHoldAction(call.callId, call.isOnHold(), 1));
        }
        notificationData.add(createEndCallAction(call.callId, 2));

        BaseOptionDialog notificationInfo = buildNotificationData(call, false);
        notificationInfo.items = notificationData;
        showInProgressNotification(notificationInfo);

        UserData userData = (UserData) call.getIdentity();
        CallLogRepository.getInstance().updateCallParticipant(call.groupId, userData.memberId, call.getNumber());
    }

    /**
     * Only logs; early media changes no state here.
     */
    @Override
    public void onTrackReleased(VoiceCall call) {
        Logger3.debug(TAG, LogCategory.Voice, "onCallEarlyMedia");
    }

    /**
     * Unregisters the volume, phone-state and screen receivers; resolveCaller then registers the
     * volume and phone-state receivers again before it processes the call.
     */
    @Override
    public void onSessionPaused(VoiceCall call) {
        Logger3.debug(TAG, LogCategory.Voice, "onCallDeclined");

        unregisterReceivers();
        unregisterScreenReceiver();
        resolveCaller(call);
    }

    /**
     * Reports secure calls with a known member and group through CallUtils.reportCallEvent, after
     * first diverting SIM calls to the disconnect path.
     */
    @Override
    public void onSessionResumed(VoiceCall call) {
       /*  CALL STATE CONNECTING */
        Logger3.debug(TAG, LogCategory.Voice, "onCallConnecting");

        UserData userData = (UserData) call.getIdentity();
        if(userData == null) {
            Logger3.error(TAG, LogCategory.Voice, "onCallConnecting: User Data is Null");
        }
        if (userData != null && userData.allaRio == true) {
            CallFacade config = ComponentRegistry.getInstance().getConfigProvider();
            // A call marked for SIM calling goes no further on this path. It gets state 8 and is
            // handed straight to onSessionEnded, which then skips cancelNotification and
            // scheduleCallFocus because allaRio is set.
            call.state = VoiceCall.CallState.held;
            onSessionEnded(call);
            return;
        }

        // All three conditions are needed; -1 in memberId or groupId means unknown, and such calls
        // are not reported.
        if (userData != null && userData.isSecure
                && userData.memberId != -1 && call.groupId != -1) {
            CallUtils.reportCallEvent(call.groupId, userData.memberId, false);
        }
    }

    /**
     * Runs on connection: it drops the screen-off receiver, skips all UI for SIM provisioning
     * calls, and otherwise posts the in-progress notification and an update event carrying the
     * call id.
     */
    @Override
    public void onSessionAborted(VoiceCall call) {
        Logger3.debug(TAG, LogCategory.Voice, "onCallConnected");

        unregisterScreenReceiver();

        UserData userData = (UserData) call.getIdentity();
        if (userData != null && userData.simProvisioning == true) {
            return;
        }

        /*  CALL STATE CONNECTED */
        ArrayList<NotificationItem> notificationData = new ArrayList<>();
        if(!call.hasCPrefix()) {
            notificationData.add(createHoldAction(call.callId, call.isOnHold(),1));
        }
        notificationData.add(createEndCallAction(call.callId, 2));
        BaseOptionDialog notificationInfo = buildNotificationData(call, false);
        notificationInfo.items = notificationData;
        showInProgressNotification(notificationInfo);
        CallEventDispatcher.post("EVENT_CALL_UPDATED", this, call.callId);
    }

    /**
     * The identity must be a non-null UserData, because its fields are read without checks. A
     * conference gets the conversation label, or the generic conference string, and conferenceId
     * as contact id. Otherwise the contact is found by memberId, then standardContactId, then by
     * number, and the first lookup that applies also decides contactId.
     */
    public final BaseOptionDialog buildNotificationData(VoiceCall call, boolean forWait) {
        BaseOptionDialog notificationInfo = new BaseOptionDialog();
        // contactId stays 0 only when neither id is known and the lookup goes by number.
        notificationInfo.contactId = 0L;
        notificationInfo.conference = call.hasCPrefix();
        String name;
        UserData userData = (UserData) call.getIdentity();
        String phoneNumber = call.getNumber();
        if (!call.hasCPrefix()) {
            ContactBean summary;
            if (userData.memberId != -1) {
                summary = ContactStore.getInstance().getSummaryById(userData.memberId);
                notificationInfo.contactId = userData.memberId;
            }
            else if (userData.standardContactId != -1) {
                summary = ContactStore.getInstance().getSummaryById(userData.standardContactId);
                notificationInfo.contactId = userData.standardContactId;
            }
            else {
                summary = ContactStore.getInstance().getSummaryByName(phoneNumber);
            }

            if (summary != null) {
                name = summary.getDisplayName();
            }
            else {
                name = call.getNumber();

                // With no contact, a non-GUID phoneNumber is shown instead of the raw call number;
                // e.g. isGuid false and phoneNumber "+100" show "+100".
                if (!userData.isGuid && userData.phoneNumber != null) {
                    name = userData.phoneNumber;
                }
            }
        }
        else {
            String convName = ConversationGateway.getInstance().getConversationLabel(userData.conferenceId);
            if (convName == null) {
                convName = CTAppExtension.getAppContext().getString(R.string.conference);
            }
            name = convName;
            notificationInfo.contactId = userData.conferenceId;
        }
        // The value from updateDuration is multiplied by 1000; e.g. 42 becomes 42000.
        notificationInfo.duration = call.updateDuration() * 1000L;
        notificationInfo.displayName = name;
        notificationInfo.callId = call.callId;
        notificationInfo.secure = userData.isSecure;
        // init gets the call id and forWait; the incoming-call path passes true and every other
        // caller passes false.
        notificationInfo.init(CTAppExtension.getAppContext(), call.callId, forWait);
        return notificationInfo;
    }

    /**
     * Shows the notification with the calling title, then marks the info object as shown.
     */
    public final void showCallingNotification(final BaseOptionDialog notificationInfo) {
        final Context context = CTAppExtension.getAppContext();
        NotificationHelper.getInstance().show(context, context.getString(R.string.calling), notificationInfo);
        notificationInfo.markShown();
    }

    /**
     * Full-screen presentation takes precedence over heads-up when both flags are set; with
     * neither set, the plain notification helper is used.
     */
    public final void showIncomingCallNotification(final BaseOptionDialog notificationInfo) {

        final Context context = CTAppExtension.getAppContext();
        if (FeatureFlags2.useFullScreenNotification) {
            NetworkUtils.showFullScreenNotification(context, context.getString(R.string.textIncomingCall), notificationInfo);
        }
        else if (FeatureFlags2.useHeadsUpNotification) {
            NetworkUtils.showHeadsUpNotification(context, context.getString(R.string.textIncomingCall), notificationInfo);
        }
        else {
            NotificationHelper.getInstance().show(context, context.getString(R.string.textIncomingCall), notificationInfo);
        }
        notificationInfo.markShown();
    }

    public final void showInProgressNotification(final BaseOptionDialog notificationInfo) {
        final Context context = CTAppExtension.getAppContext();
        // The title depends on the info's isSecure(), so secure and standard calls get different
        // in-progress texts.
        final String text = context.getString(notificationInfo.isSecure()
                ? R.string.callSecureInProgress
                : R.string.callStandardInProgress);

        NotificationHelper.getInstance().show(context, text, notificationInfo);
        notificationInfo.markShown();
    }

    /**
     * Used as the stream filter for the MBN's related numbers in onCueUpdated.
     */
    public static boolean isSimNumber(PhoneNumberItem account) {
        return account.type == NumberType.SIMNumber;
    }

    /**
     * Both flags must be set; a preferred but unverified number does not qualify.
     */
    public static boolean isPreferredNumber(PhoneNumberItem account) {
        return account.verified && account.preferred;
    }

    /**
     * Answer is the one action here that carries an intent (createCallIntent for this call id);
     * reject, end, hold and hide use setAction with a command string.
     */
    public final NotificationItem createAnswerAction(int callId, int order) {
        NotificationItem action = new NotificationItem();
        action.callId = callId;
        action.iconRes = R.drawable.call_green_icon;
        action.order = order;
        action.colorRes = R.color.mainGreenColor;
        action.labelRes = R.string.answer;
        action.actionType = 1;
        action.setIntent(IntentFactory.createCallIntent(CTAppExtension.getAppContext(), callId));
        return action;
    }

    /**
     * No colorRes is set, so the message action keeps whatever default NotificationItem gives it.
     */
    public final NotificationItem createMessageAction(int callId, int order) {
        NotificationItem action = new NotificationItem();
        action.callId = callId;
        action.order = order;
        action.iconRes = R.drawable.chat_48px;
        action.labelRes = R.string.message;
        action.actionType = 3;
        action.setIntent(IntentFactory.createMessageIntent(CTAppExtension.getAppContext(), callId));
        return action;
    }

    /**
     * Reject and end call share the red decline icon, the dark error colour and actionType 2, and
     * differ only in label and command string.
     */
    public final NotificationItem createRejectAction(int callId, int order) {
        NotificationItem action = new NotificationItem();
        action.callId = callId;
        action.iconRes = R.drawable.decline_call_icon_red;
        action.order = order;
        action.colorRes = R.color.errorColorDark;
        action.labelRes = R.string.reject;
        action.actionType = 2;
        action.setAction(CTAppExtension.getAppContext(), callId, "REJECT");
        return action;
    }

    public final NotificationItem createEndCallAction(int callId, int order) {
        NotificationItem action = new NotificationItem();
        action.callId = callId;
        action.iconRes = R.drawable.decline_call_icon_red;
        action.order = order;
        action.colorRes = R.color.errorColorDark;
        action.labelRes = R.string.endCall;
        action.setAction(CTAppExtension.getAppContext(), callId, "END_CALL");
        action.actionType = 2;
        return action;
    }

    /**
     * The icon, label and colour all follow the current hold state. A held call shows the red
     * unhold button, and an active call shows the green hold button. No actionType is set here.
     */
    public final NotificationItem createHoldAction(int callId, boolean isHold, int order) {
        NotificationItem action = new NotificationItem();
        action.callId = callId;
        if (isHold) {
            action.iconRes = R.drawable.calling_function_pause_icon_red;
        }
        else {
            action.iconRes = R.drawable.calling_function_pause_icon_green;
        }
        action.order = order;
        if (isHold) {
            action.labelRes = R.string.textUnHold;
            action.colorRes = R.color.errorColorDark;
        }
        else {
            action.labelRes = R.string.textHold;
            action.colorRes = R.color.mainGreenColor;
        }
        action.setAction(CTAppExtension.getAppContext(), callId, "HOLD");
        return action;
    }

    /**
     * Built with enabled false, so the outgoing calling notification shows a hide button that is
     * disabled.
     */
    public final NotificationItem createHideAction(int callId, int order) {
        NotificationItem action = new NotificationItem();
        action.callId = callId;
        action.iconRes = R.drawable.calling_function_pause_icon_green;
        action.enabled = false;
        action.order = order;
        action.labelRes = R.string.hide;
        action.colorRes = R.color.mainGreenColor;
        action.setAction(CTAppExtension.getAppContext(), callId, "HIDE");
        return action;
    }

    /**
     * Unregisters all receivers first, for every call. SIM provisioning calls stop there. The
     * other calls then update missed-call state, record a timestamp, post the disconnect events,
     * clear the notification and schedule call focus for non-SIM calls, clear the current call,
     * and unmute when no calls remain.
     */
    @Override
    public void onSessionEnded(VoiceCall call)
    {
        unregisterReceivers();
        unregisterScreenReceiver();
        /* CALL STATE FINISHED */
        Logger3.debug(TAG, LogCategory.Voice, "onCallDisconnected");
        // Widened to long for scheduleCallFocus, which compares it with the remaining calls' ids.
        long id = call.callId;

        UserData userData = (UserData) call.getIdentity();
        if (userData == null || !userData.simProvisioning) {
            // An incoming call for which isEnded() is false refreshes the shortcuts and posts the
            // missed-calls count event.
            if (!call.isEnded() && call.isIncoming()) {
                ShortcutUpdater.refresh(true);
                EventBus.getInstance().dispatch("EVENT_MISSED_CALLS_COUNT_UPDATED", null);
            }

            AuthConfig.recordCurrentTimestamp();

            // A secure call whose groupId equals its memberId counts as a call to the user's own
            // account and gets its own event.
            if( userData != null
                    && userData.isSecure == true	//secure call
                    && call.groupId == userData.memberId	//call with MBN
            ) {
                Logger3.debug(TAG, null, "Call was disconnected: calling own account");
                EventBus.getInstance().dispatch("EVENT_CALL_DISCONNECTED_CALLING_OWN_ACCOUNT", null);
            }

            // The disconnect is posted on both dispatchers, each with the call as payload.
            CallEventDispatcher.post("EVENT_CALL_DISCONNECTED", this, call);
            EventBus.getInstance().dispatch("EVENT_CALL_DISCONNECTED", call);

            // A null identity also skips this step. For example, a SIM call diverted from
            // onSessionResumed has allaRio true, so its notification is not cancelled and no focus
            // change is scheduled.
            if(userData != null
                    && userData.allaRio != true	//SIM Call not initiated
                    && userData.simProvisioning != true
            ) {
                cancelNotification(call.callId);
                scheduleCallFocus(id);
            }

            // The current-call holder is cleared on every non-provisioning disconnect, whatever
            // other calls remain.
            CurrentCallHolder.setCurrentCall(null);
            // Unmute is queued only when the call list is empty, so a mute state stays in place
            // while other calls continue.
            if(VoiceCall.callList.size() == 0) {
                ThreadRunner.execute(() -> unmuteOnDisconnect());
            }
        }
    }

    /**
     * After 500 ms on the looper of the thread that created the Handler, plays three beeps 2 s
     * apart. Thread.sleep keeps that thread busy for about 4 s.
     */
    public final void playNotificationTones() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToneGenerator tg = null;
                try {
                    tg = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
                    tg.startTone(ToneGenerator.TONE_PROP_BEEP2);
                    Thread.sleep(2000L);
                    tg.startTone(ToneGenerator.TONE_PROP_BEEP2);
                    Thread.sleep(2000L);
                    tg.startTone(ToneGenerator.TONE_PROP_BEEP2);
                    // The generator moves to a final local and tg is cleared, so the finally block
                    // does not release it; the release is delayed 2 s so the last beep can finish.
                    final ToneGenerator lastTg = tg;
                    tg = null;
                    new Handler().postDelayed(lastTg::release, 2000L);
                } catch (InterruptedException e) {
                    Logger3.exception(getTag(), LogCategory.Voice, "notifyUserGSM: Task Exception: ", e);
                } catch (Exception e) {
                    Logger3.exception(getTag(), LogCategory.Voice, "notifyUserGSM: Task Exception: ", e);
                } finally {
                    // Non-null only when an exception struck before the hand-off above, in which
                    // case the generator is released at once.
                    if (tg != null) {
                        tg.release();
                    }
                }
            }
        }, 500L);
    }

    /**
     * Builds the incoming-call notification with answer, reject and message actions in orders 1 to
     * 3, and passes forWait as true.
     */
    public final void notifyUserByNotification2(@NonNull VoiceCall call) {
        Logger3.debug(TAG, null, "onCallIncoming: notifyUserByNotification()");

        // Add actions and post action intent
        ArrayList<NotificationItem> notificationData = new ArrayList<>();

        notificationData.add(createAnswerAction(call.callId, 1));
        notificationData.add(createRejectAction(call.callId, 2));
        notificationData.add(createMessageAction(call.callId, 3));

        BaseOptionDialog notificationInfo = buildNotificationData(call, true);
        notificationInfo.items = notificationData;

        showIncomingCallNotification(notificationInfo);
    }

    /**
     * Unmutes only when the config provider reports it is running; any exception is logged and not
     * thrown further.
     */
    public static void unmuteOnDisconnect() {
        final CallFacade config = ComponentRegistry.getInstance().getConfigProvider();
        try
        {
            if(config.isRunning())
            {
                Logger3.debug(TAG, null, "onCallDisconnected: Make unmute, because last call was ended with mute=true state.");
                config.setMuted(false);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError(e, new StringBuilder("onCallDisconnected: Make unmute failed:"), TAG, null);
        }
    }

    /**
     * Acts only when exactly one call exists and it is not a conference, so a second incoming call
     * does not change the mute state of the first.
     */
    public static void unmuteOnIncomingCall(VoiceCall call, CallFacade config) {
        if(VoiceCall.countCalls() == 1
                && call.hasCPrefix() == false)
        {
            try
            {
                if(config.isRunning())
                {
                    Logger3.debug(TAG, null, "onCallIncoming: Make unmute, because now is mute=true state.");
                    config.setMuted(false);
                }
            }
            catch (Exception e)
            {
                ErrorLogger.logError(e, new StringBuilder("onCallIncoming: Make unmute failed:"), TAG, null);
            }
        }
    }

    /**
     * Same rule as unmuteOnIncomingCall, but it fetches the config provider itself.
     */
    public static void unmuteOnOutgoingCall(VoiceCall call) {
        if(VoiceCall.countCalls() == 1
                && call.hasCPrefix() == false)
        {
            final CallFacade config = ComponentRegistry.getInstance().getConfigProvider();
            try
            {
                if(config.isRunning())
                {
                    Logger3.debug(TAG, null, "onCallOutgoing: Make unmute, because now is mute=true state.");
                    config.setMuted(false);
                }
            }
            catch (Exception e)
            {
                ErrorLogger.logError(e, new StringBuilder("onCallOutgoing: Make unmute failed:"), TAG, null);
            }
        }
    }

    /**
     * Completes a lookup started by lookupMemberByGuid, and counts it as found only when the
     * response is non-null and successful. Mode 2 finds the call by number and, if it is still
     * ringing, hands it to onUnknownMemberIncomingCall; on failure it passes the call found by
     * number, null if none, to endCall. Modes 3 and 4 find the call by token, update the member
     * and post their event. Any other mode does nothing.
     */
    public final void handleUIEvent(final ListMembersRequest request, BulkDeleteResult t, ListMembersResponse member) {

        boolean successfullyFound = false;
        if (member != null && member.success) {
            successfullyFound = true;
        }

        if (request.mode == 2) {
            Logger3.debug(TAG, LogCategory.Voice, "handleUIEvent: CALL_INCOMING_FROM_UNKNOWN_MEMBER");

            VoiceCall call = VoiceCall.findByNumber(request.mbn);
            if (successfullyFound) {
                if(call != null && call.state == VoiceCall.CallState.incoming) {
                    onUnknownMemberIncomingCall(member, call);
                }
                else {
                    Logger3.debug(TAG, null,"lookupForMemberByGUID. Failed, because SipCall is not found by GUID as number OR call is not incoming");
                }
            }
            else {
                ComponentRegistry.getInstance().getConfigProvider().endCall(call);
                Logger3.debug(TAG, null,"Error getting ListMembers for incoming unknown GUID. Response is null or failed.");
            }
        }
        else if (request.mode == 3) {
            Logger3.debug(TAG, LogCategory.Voice, "handleUIEvent: CALL_IS_REROUTED_CALLING_MBN");

            // Mode 3 tokens were set by the reroute callbacks; mode 4 tokens by onTrackPrepared;
            // both hold the number that was looked up.
            VoiceCall call = VoiceCall.findByToken(request.mbn);
            if (successfullyFound) {
                if(call != null) {
                    onUnknownMemberRerouted(member, call);
                    CallEventDispatcher.post("EVENT_CALL_REROUTED_CALLING_MBN", this, null);
                }
                else {
                    Logger3.debug(TAG, null,"lookupForMemberByGUID. Failed, because SipCall is not found by GUID as key");
                }
            }
            else {
                Logger3.debug(TAG, null,"Error getting ListMembers for incoming unknown GUID. Response is null or failed.");
            }
        }
        else if (request.mode == 4) {
            Logger3.debug(TAG, LogCategory.Voice, "handleUIEvent: CALL_REMOTE_UPDATED");

            VoiceCall call = VoiceCall.findByToken(request.mbn);
            if (successfullyFound) {
                if(call != null) {
                    onUnknownMemberRerouted(member, call);
                    CallEventDispatcher.post("EVENT_CALL_REMOTE_UPDATED", this, null);
                }
                else {
                    Logger3.debug(TAG, null,"lookupForMemberByGUID. Failed, because SipCall is not found by GUID as key");
                }
            }
            else {
                Logger3.debug(TAG, null,"Error getting ListMembers for Call Remote Updated GUID. Response is null or failed.");
            }
        }
    }

    /**
     * Uses only the first returned entry. If that member id is one of the user's own accounts,
     * nothing is stored. Otherwise the contact is saved, a hidden add-contacts request for it is
     * sent, and its member id goes into the call's UserData. An empty list changes nothing.
     */
    public void onUnknownMemberRerouted(@NonNull ListMembersResponse response, @NonNull VoiceCall call) {
        MembersEntity contactListResp = response.members;
        if (contactListResp == null) {
            Logger3.debug(TAG, null, "onUnknownMemberDataReceivedForIncomingCall. Members entity is NULL.");
            return;
        }

        final BaseRequest wrappedRequest = response.request;
        List<ContactEntry> contactList = contactListResp.contacts;
        if(!contactList.isEmpty()) {
            ContactEntry contact = contactList.get(0);

            ContactDataFacade facade = ContactDataFacade.getInstance();
            if(facade.containsId(contact.memberId)){
                Logger3.notice(TAG, LogCategory.Voice, "Calling to the own MBN");
                return;
            }

            // The contact is stored under the member id of the original request carried back in
            // the response.
            ContactStore.getInstance().saveContact(wrappedRequest.memberId, contact);

            AddContactsRequest requestData = new AddContactsRequest(wrappedRequest.memberId);
            // One-element list holding only the found member's id.
            requestData.memberIds = Arrays.asList(new Long[]{contact.memberId});
            requestData.hidden = true;

            ContactsService.getInstance().getAllContacts(requestData);
            UserData userData = (UserData) call.getIdentity();
            if (userData != null) {
                userData.memberId = contact.memberId;
            }
        }
    }

    /**
     * Same storing steps as onUnknownMemberRerouted, but with no own-account check, after which
     * the caller is resolved again. The call is notified only if the caller is now known; null
     * members, an empty list or a caller that is still unknown all end the call.
     */
    public void onUnknownMemberIncomingCall(@NonNull ListMembersResponse response, @NonNull VoiceCall call) {
        MembersEntity contactListResp = response.members;
        if (contactListResp == null) {
            Logger3.debug(TAG, null, "onUnknownMemberDataReceivedForIncomingCall. Members entity is NULL.");
        }
        else {
            final BaseRequest wrappedRequest = response.request;
            List<ContactEntry> contactList = contactListResp.contacts;
            if(!contactList.isEmpty()) {
                Long[] memberIds = new Long[1];
                ContactEntry contact = contactList.get(0);

                ContactStore.getInstance().saveContact(wrappedRequest.memberId, contact);

                AddContactsRequest requestData = new AddContactsRequest(wrappedRequest.memberId);
                memberIds[0] = contact.memberId;
                requestData.memberIds = Arrays.asList(memberIds);
                requestData.hidden = true;

                ContactsService.getInstance().getAllContacts(requestData);
                UserData userData = (UserData) call.getIdentity();
                if (userData != null) {
                    userData.memberId = contact.memberId;
                }

                // resolveCaller now sees the updated memberId, so a successful lookup turns
                // contactUnknown false.
                if(!resolveCaller(call).contactUnknown) {
                    notifyUser2(call);
                    return;
                }
            }
        }

        // Reached when the entity is null, the list is empty or resolution still fails; the call
        // is then ended.
        Logger3.verbose(TAG, LogCategory.Voice, "onUnknownMemberDataReceivedForIncomingCall: Unable to find contact.");
        ComponentRegistry.getInstance().getConfigProvider().endCall(call);
    }

    @Override
    public void onIdle() {
        Logger3.debug(TAG, LogCategory.Voice, "onBluetoothDisconnected");
        CallEventDispatcher.post("EVENT_CALL_UPDATED", this, null);
    }

    @Override
    public void onReady() {
        Logger3.debug(TAG, LogCategory.Voice, "onBluetoothConnected");
        CallEventDispatcher.post("EVENT_CALL_UPDATED", this, null);
    }

    /**
     * Each call also re-registers the volume and phone-state receivers before CallUtils classifies
     * the caller, so any caller of this method has that side effect.
     */
    @NonNull
    public final CallResolution resolveCaller(final VoiceCall call) {
        registerReceivers();
        return CallUtils.processIncomingCall(call);
    }

    /**
     * Cancels by callId, the same id that buildNotificationData passes to init.
     */
    public final void cancelNotification(int callId) {
        NotificationHelper.getInstance().cancel(CTAppExtension.getAppContext(), callId);
    }

    /**
     * Unregisters first, so repeated calls replace the receiver instead of adding a second one;
     * the filter matches the system volume-change action.
     */
    public final void registerVolumeReceiver() {
        unregisterVolumeReceiver();
        volumeReceiver = new VolumeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");

        // The overload with RECEIVER_NOT_EXPORTED is used only when the flag is set; otherwise the
        // two-argument overload is used.
        if(FeatureFlags2.notExportedReceivers) {
            CTAppExtension.getAppContext().registerReceiver(volumeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            CTAppExtension.getAppContext().registerReceiver(volumeReceiver, intentFilter);
        }
    }

    /**
     * Listens for the system phone-state broadcast in default mode, and replaces any receiver
     * registered earlier in the same way as the volume receiver.
     */
    public final void registerPhoneStateReceiver() {
        unregisterPhoneStateReceiver();

        phoneStateReceiver = new PhoneStateChangedReceiver(PhoneStateChangedReceiver.MODE_DEFAULT);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        if(FeatureFlags2.notExportedReceivers) {
            CTAppExtension.getAppContext().registerReceiver(phoneStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            CTAppExtension.getAppContext().registerReceiver(phoneStateReceiver, intentFilter);
        }
    }

    /**
     * Called from onCueUpdated, onTrackFailed and resolveCaller; the paired unregister runs on
     * decline and disconnect.
     */
    public final void registerReceivers() {
        registerVolumeReceiver();
        registerPhoneStateReceiver();
    }

    public final void unregisterReceivers() {
        unregisterVolumeReceiver();
        unregisterPhoneStateReceiver();
    }

    /**
     * The null check makes repeated unregister calls harmless, and clearing the field lets a later
     * register start fresh.
     */
    public final void unregisterVolumeReceiver() {
        if (volumeReceiver != null) {
            CTAppExtension.getAppContext().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    public final void unregisterPhoneStateReceiver() {
        if (phoneStateReceiver != null) {
            CTAppExtension.getAppContext().unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
    }

    /**
     * Registration errors are caught and logged, and the field keeps the new receiver even then;
     * unregisterScreenReceiver likewise catches and logs errors from unregistering.
     */
    public final void registerScreenReceiver() {
        unregisterScreenReceiver();

        screenStateReceiver = new ScreenStateBroadcastReceiver();
        IntentFilter intentScreenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        try {
            if(FeatureFlags2.notExportedReceivers) {
                CTAppExtension.getAppContext().registerReceiver(screenStateReceiver, intentScreenStateFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                CTAppExtension.getAppContext().registerReceiver(screenStateReceiver, intentScreenStateFilter);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Error registering screen receiver: "), TAG, null);
        }

    }

    public final void unregisterScreenReceiver() {
        if (screenStateReceiver != null) {
            try {
                CTAppExtension.getAppContext().unregisterReceiver(screenStateReceiver);
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("Error unregistering screen receiver: "), TAG, null);
            }
            // Cleared even when unregistering threw, so the next register starts from null.
            screenStateReceiver = null;
        }
    }

    /**
     * The focus change runs 700 ms after the disconnect, giving the call list time to drop the
     * ended call first.
     */
    public final void scheduleCallFocus(long prevCallId) {
        Logger3.debug(TAG, LogCategory.Voice, "prev Call ID: " + prevCallId);
        ThreadRunner.executeDelayed(new CallFocusRunnable(prevCallId), CallFocusRunnable.DELAY_MS);
    }

    // After a call ends, makes one of the remaining calls current and opens the matching screen
    @Keep
    public static class CallFocusRunnable implements Runnable {
        /**
         * Delay used by scheduleCallFocus.
         */
        public static final long DELAY_MS = 700L;

        /**
         * Id of the call that just ended; it is never made current again by this runnable.
         */
        public long callId;

        public CallFocusRunnable(long sipCallId) {
            this.callId = sipCallId;
        }

        /**
         * With one call left, that call is made current unless it is the ended one, and the call
         * screen opens only if the call is established; e.g. ended id 7 and remaining id 9 make 9
         * current. With several calls and no active conference, the next dialable call is made
         * current, or, if there is none, the active-calls list opens. Otherwise nothing happens.
         */
        @Override
        public void run() {
            try {
                if (VoiceCall.countCalls() == 1) {
                    VoiceCall call = VoiceCall.getLiveCalls().get(0);
                    if (call == null || call.callId == callId) {
                        Logger3.debug(getTag(), LogCategory.Voice, "Wrong call to set up with ID" + (call != null ? call.callId : -1));
                        return;
                    }

                    Logger3.debug(getTag(), LogCategory.Voice, "Call with ID set as current: " + call.callId);
                    call.activateExclusive();
                    if (call.isEstablished()) {
                        postShowCallEvent();
                    }
                }
                else {
                    if (VoiceCall.callList.size() > 1 ) {
                        if (!VoiceCall.isActiveConference()) {
                            VoiceCall call = VoiceCall.findNextDialable();
                            if (call != null) {
                                call.activateExclusive();
                                postShowCallEvent();
                            }
                            else {
                                postFocusCallEvent();
                            }
                        }
                    }
                    else {
                        Logger3.debug(getTag(), LogCategory.Voice, "There is no calls to open call activity");
                    }
                }
            } catch (Exception e) {
                Logger3.error(getTag(), LogCategory.Voice, "OnCallDisconnectedRunnable: " + e.getMessage());
            }
        }

        /**
         * Both posting helpers hand the activity start to BackgroundExecutor rather than starting
         * it on the current thread.
         */
        public final void postFocusCallEvent() {
            BackgroundExecutor.getInstance().submit(() -> startActiveCallsActivity());
        }

        public final void postShowCallEvent() {
            BackgroundExecutor.getInstance().submit(() -> startCallActivity());
        }

        /**
         * Builds the intent with CTAppExtension.instance but starts it through the application
         * context; failures are only logged.
         */
        public static void startCallActivity() {
            try {
                CTAppExtension.getAppContext().startActivity(IntentFactory.createOutgoingCallIntent(CTAppExtension.instance, null));
            } catch(Exception e) {
                Logger3.debug(getTag(), null, "Error starting Call Activity: " + e);
            }
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an application
         * context, not from an activity.
         */
        public static void startActiveCallsActivity() {
            Intent intent = IntentFactory.createCallLogIntent(CTAppExtension.getAppContext(), 0L, false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                CTAppExtension.instance.startActivity(intent);
            } catch(Exception e) {
                Logger3.debug(getTag(), null, "Error starting Active Calls Activity: " + e);
            }
        }
    }

    /**
     * Per-call state attached as the call identity. Ids of -1 mean unknown, and isGuid defaults to
     * true, so phoneNumber is ignored until isGuid is set to false.
     */
    public class UserData  {

        public String	createMethod 	= "UNKNOWN";
        public String	placeCallMethod 	= "UNKNOWN";
        /**
         * Used for the conference notification label and contact id, and for fetching an unknown
         * conversation in onTrackFailed.
         */
        public long		conferenceId 	= -1L;
        /**
         * Set from the contact store or from a member lookup; onSessionEnded compares it with
         * groupId to detect a call to the user's own account.
         */
        public long		memberId 		= -1L;
        /**
         * Second choice for the notification contact after memberId; onTrackPrepared resets it
         * when it assigns a member.
         */
        public long 	standardContactId	= -1L;
        /**
         * Preferred over the call's own number, for both the display name and the recorded number,
         * whenever isGuid is false.
         */
        public String 	phoneNumber 	= null;
        public boolean	isGuid 			= true;
        public boolean  isSecure      = false;
        public boolean  isFromContactList      = false;
        public boolean isPlusPrefixExists = false;
        /**
         * Set on the SIM path of onCueUpdated; it diverts the call in onSessionResumed and
         * suppresses the outgoing UI and the notification cancel.
         */
        public boolean allaRio = false;
        /**
         * When true, the outgoing UI and the connected notification are skipped, and
         * onSessionEnded does nothing after unregistering receivers.
         */
        public boolean simProvisioning = false;
        public String exten = null;
        public boolean  isPendingNotify = false;
        public boolean showInitialInviteDialog = false;

        /**
         * Consumed once by onTrackPrepared, which clears it when it resolves or hands off the
         * asserted number.
         */
        public boolean isRemoteUpdatePending = false;

        public boolean reservedFlag = false;
        public boolean spareFlag = false;

        /**
         * Multi-line dump for the onCueUpdated logs; conferenceId, isPendingNotify,
         * isRemoteUpdatePending and the two spare flags are not included.
         */
        @Override
        public String toString() {
            return
                    "createMethod = " + createMethod + "\n"
                            + "placeCallMethod = " + placeCallMethod + "\n"
                            + "memberId = " + memberId + "\n"
                            + "standardContactId = " + standardContactId + "\n"
                            + "phoneNumber = " + phoneNumber + "\n"
                            + "exten = " + exten + "\n"
                            + "isGuid = " + isGuid + "\n"
                            + "isSecure = " + isSecure + "\n"
                            + "showInitialInviteToConferenceDialog = " + showInitialInviteDialog + "\n"
                            + "isFromContactList = " + isFromContactList + "\n"
                            + "isPlusPrefixExists = " + isPlusPrefixExists + "\n"
                            + "allaRio = " + allaRio + "\n"
                            + "simProvisioning = " + simProvisioning;
        }
    }

    // Matches a call whose user data carries the given phone number
    public static class CallUserDataMatcher implements VoiceCall.CallMatcher {
        /**
         * Matches only when the identity is a UserData and the parameter is a String equal to its
         * phoneNumber; a null phoneNumber never matches, because equals is called on the
         * parameter.
         */
        @Override
        public boolean compare(@Nullable Object identity, @Nullable Object parameter) {
            if(!(identity instanceof CallEventHandler.UserData)) {
                return false;
            }

            if(!(parameter instanceof String)) {
                return false;
            }

            CallEventHandler.UserData userData = (CallEventHandler.UserData) identity;
            if(parameter.equals(userData.phoneNumber)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Static accessor so the static nested class and the anonymous Runnable can log under the same
     * tag.
     */
    public static String getTag() {
        return TAG;
    }
}
