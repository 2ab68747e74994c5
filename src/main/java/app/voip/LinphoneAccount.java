/*
 * Ties one member's SIP account to the Linphone core. Construction runs configureCore,
 * initializeAccount and initializeChatRoom in that order. Together they add auth info to the core,
 * create and add an Account with a registration listener, and find or create a chat room addressed
 * to the account's own identity. Later changes to the Account clone its params, edit the clone and
 * set it back. applyRegistration enables or disables registration. onStateChanged maps state codes
 * onto the registered flag and lastStatus. SIP messages and SIM enable or disable notices are sent
 * as chat messages in that room. The account, authInfo and chatRoom fields are only usable after
 * initialize has succeeded.
 */
package app.voip;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

import org.linphone.core.AVPFMode;
import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.ChatRoomParams;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.linphone.core.MediaEncryption;
import org.linphone.core.TransportType;
import org.linphone.core.Transports;

import app.call2.VoiceManager;

import app.chat.model.LogCategory;

import app.log.Logger3;

import app.sip.listeners.AccountRegistrationListener;
import app.sip.listeners.ChatMessageStateListener;

import app.model.MemberAccount;

public class LinphoneAccount extends SipAccount {
    public static final String logTag = "j";
    /**
     * One listener per instance, attached to the Account in initializeAccount.
     */
    public AccountRegistrationListener accountListener = new AccountRegistrationListener();

    /**
     * Set by initializeAccount and passed to the core on removal.
     */
    public Account account;
    /**
     * Replaced whenever setHashedId changes the hashed value. The old object is removed from the
     * core first.
     */
    public AuthInfo authInfo;
    public ChatRoom chatRoom;

    /**
     * super fills globalId, serverUrl, sipPort, transport, hashedId and memberId, all of which
     * initialize reads.
     */
    @Keep public LinphoneAccount(String userId, MemberAccount memberAccount) {
        super(userId, memberAccount);

        try {
            initialize();
        } catch (IllegalStateException e) {
            // A half-built account leaves the list again, so no later call reaches its null parts.
            if (account != null) remove(); else accounts.remove(this);
            // Rethrowing means the caller never gets a half-built instance.
            throw e;
        }
    }

    @Override @Keep public boolean isRegistered() {

        // Reads the flag from a clone, so the account's live params are not touched.
        boolean IsRegisterEnabled = account.getParams().clone().isRegisterEnabled();

        Logger3.d(logTag, LogCategory.Voice, "isActive = " + registered + " IsRegisterEnabled = " + IsRegisterEnabled);
        // Returns true only when registration is enabled and the registered flag is set. When
        // registration is disabled, a stale true flag is reset. For example, registered=true with
        // registration disabled sets registered to false and returns false.
        if(IsRegisterEnabled) {
            return IsRegisterEnabled && registered;
        } else {
            if(registered != IsRegisterEnabled) {
                Logger3.d(logTag, LogCategory.Voice, "Inconsistent Active State: Changing isActive to IsRegisterEnabled = " + IsRegisterEnabled);
                registered = false;
            }
        }

        return false;
    }

    @Override @Keep public void logRegister() {
        // Routes through applyRegistration, which in turn calls the superclass logRegister.
        applyRegistration(1);
    }

    @Override @Keep public void remove() {
        super.remove();

        // If the core is already gone, only the superclass removal runs. The auth info and account
        // are not removed from any core.
        Core core = VoiceManager.getCoreOrNull();
        if (core != null) {

            core.removeAuthInfo(authInfo);
            core.removeAccount(account);
        }
    }

    @Override @Keep public void onSipMessage(String message) {
        // Needs chatRoom; an account whose chat room could not be made is not listed.
        ChatMessage chatMessage = chatRoom.createMessageFromUtf8(message);
        chatMessage.addListener(new ChatMessageStateListener());
        chatMessage.send();
    }

    @Override @Keep public void onSipNotify(String simProfileHeader, String message) {
        // Makes this account the core's default before sending.
        makeDefault();

        ChatMessage chatMessage = chatRoom.createMessageFromUtf8(simProfileHeader);
        chatMessage.addListener(new ChatMessageStateListener());
        // The message body carries the header text, and the payload travels as app data.
        chatMessage.setAppdata(message);
        chatMessage.send();
    }

    @Override @Keep public void disableSim() {
        super.disableSim();
        // The payload is the prefix plus memberId. For example, memberId 42 gives
        // "SIM_MESSAGE--2--42". enableSim uses "--1--".
        String message = "SIM_MESSAGE--2--" + memberId;
        onSipNotify(simProfileHeader, message);
    }

    @Override @Keep public void enableSim() {
        super.enableSim();
        String message = "SIM_MESSAGE--1--" + memberId;
        onSipNotify(simProfileHeader, message);
    }

    @Override public void markRegistered() {
        this.registered = true;
    }

    @Override @Keep public void setMbn(@Nullable String mbn) {
        // A null MBN is stored as an empty string, so the display name becomes "" rather than
        // null.
        if(mbn == null) {
            mbn = "";
        }
        super.setMbn(mbn);

        // The superclass value is already updated when this block runs. Any failure while building
        // or applying the identity is logged and swallowed, so the display name can lag behind the
        // stored MBN.
        try {
            String identity = "sip:" + globalId + "@" + serverUrl;
            Address identityAddress = Factory.instance().createAddress(identity);
            identityAddress.setDisplayName(mbn);
            AccountParams params = account.getParams().clone();
            params.setIdentityAddress(identityAddress);
            account.setParams(params);
        } catch (Exception e) {
            Logger3.exception(logTag, LogCategory.Voice, "Unable to set Display Name with MBN: ", e);
        }
    }

    @Override @Keep public void logUnregister() {
        applyRegistration(0);
    }

    @Override public void release() {
        // Logs only whether the credentials are set, printing "..." or nothing, never their
        // values.
        Logger3.d(logTag, LogCategory.Voice, "Capability: user = " + ((globalId != null && !globalId.isBlank()) ? "..." : "") + ", cData = " + ((hashedId != null && !hashedId.isBlank()) ? "..." : ""));

        Logger3.d(logTag, LogCategory.Voice, "Proxy: url = " + serverUrl + ", ip = " + serverIp + ", port = " + sipPort);
    }

    @Override @Keep public void setHashedId(@NonNull String cData) {
        Core core = VoiceManager.getCoreOrNull();

        // Without a core, hashedId is left unchanged, because super.setHashedId runs only inside
        // this branch.
        if (core != null) {
            String previousData = hashedId;
            super.setHashedId(cData);
            // An unchanged value keeps the existing auth info, so the core's credentials are not
            // swapped needlessly.
            if(hashedId.equals(previousData)) {
                Logger3.d(logTag, null, "The same cData is already registered. Skip changing auth info.");
            } else {
                core.removeAuthInfo(authInfo);
                // Uses the same argument layout as configureCore: globalId for both user fields,
                // hashedId as the secret, and serverUrl last.
                authInfo = Factory.instance().createAuthInfo(globalId, globalId, hashedId, null, null, serverUrl);
                core.addAuthInfo(authInfo);
            }
        } else {
            Logger3.d(logTag, null, "LC is null on udpating auth token");
        }
    }

    @Override @Keep public void updateFrom(MemberAccount memberAccount) {
        // Runs first so that the addresses below are built from the refreshed fields.
        super.updateFrom(memberAccount);

        Logger3.d(logTag, LogCategory.Voice, "updateConfig: url = " + serverUrl + ", port = " + sipPort);

        // The identity has no port.
        String proxyString = "sip:" + globalId + "@" + serverUrl + ":" + sipPort;
        String identityString = "sip:" + globalId + "@" + serverUrl;
        Address proxyAddress = Factory.instance().createAddress(proxyString);
        Address identityAddress = Factory.instance().createAddress(identityString);

        // Any transport other than these three leaves the parsed address's transport unchanged.
        if (transport == SipAccount.Transport.TLS) {
            proxyAddress.setTransport(TransportType.Tls);
        } else if (transport == SipAccount.Transport.TCP) {
            proxyAddress.setTransport(TransportType.Tcp);
        } else if (transport == SipAccount.Transport.UDP) {
            proxyAddress.setTransport(TransportType.Udp);
        }
        proxyAddress.setPort(sipPort);

        identityAddress.setDomain(serverUrl);
        identityAddress.setUsername(globalId);
        // The clone carries over the other params, such as the register flag and expiry. Only the
        // identity and server address change.
        AccountParams newAcctParams = account.getParams().clone();
        newAcctParams.setIdentityAddress(identityAddress);
        newAcctParams.setServerAddress(proxyAddress);
        account.setParams(newAcctParams);
    }

    /**
     * <p>Change the status and display of the existing SipAccount
     *
     * @param state   registration state code
     * @param message String value of Registration state message
     */
    @Keep public void onStateChanged( final int state, final String message) {
        // The code and message are stored before the switch, including codes that no case matches.
        super.state = state;
        super.displayName = message;

        // Codes 1 and 3 mark the account unregistered. Code 2 sets lastStatus to 1 and leaves the
        // flag alone. Code 0 only resets lastStatus. Other codes change nothing further.
        switch(state) {
            case 4:
                lastStatus = -1;
                // isRegistered may clear the flag first when registration is disabled. After code
                // 4 the flag always ends up true.
                if(!isRegistered()) {
                    markRegistered();
                }
                // The current time in epoch milliseconds, as a decimal string.
                contactName = String.valueOf(new Date().getTime());
                break;

            case 2:
                lastStatus = 1;
                break;

            case 3:
                lastStatus = -1;
                markUnregistered();
                break;

            case 1:
                lastStatus = -1;

                markUnregistered();
                break;

            case 0:
                lastStatus = -1;

                break;
        }
    }

    @Keep public final void initialize() {
        // The auth info must exist before the account registers. The chat room comes last and
        // needs the account's identity. Failures from the last two steps surface as
        // IllegalStateException, which the constructor catches.
        configureCore();
        initializeAccount();
        initializeChatRoom();
    }

    @Keep public final void configureCore() {
        Core core = VoiceManager.getCoreIfAlive();

        authInfo = Factory.instance().createAuthInfo(globalId, globalId, hashedId, null, null, serverUrl);
        core.addAuthInfo(authInfo);

        // These are core-wide settings. Each new LinphoneAccount rewrites them with the same
        // values, so they affect every account on the core.
        core.setMediaEncryption(MediaEncryption.SRTP);
        core.setMediaEncryptionMandatory(true);

        core.setIncTimeout(200);

        Transports transports = core.getTransports();
        transports.setUdpPort(-1);
        transports.setTcpPort(-1);
        transports.setTlsPort(-1);
        core.setTransports(transports);

        // Both media types use local ports 2000 to 65535.
        core.setAudioPortRange(2000, 65535);
        core.setVideoPortRange(2000, 65535);

        core.setIpv6Enabled(false);
    }

    @Keep public final void initializeChatRoom() {
        String identity = "sip:" + globalId + "@" + serverUrl;
        Address identityAddress = Factory.instance().createAddress(identity);
        // "NULL" appears only in log text.
        String identityString = identityAddress != null ? identityAddress.asStringUriOnly() : "NULL";

        try {
            Core core = VoiceManager.getCoreIfAlive();

            ChatRoomParams chatRoomParams = core.createDefaultChatRoomParams();

            Logger3.d(logTag, LogCategory.Voice, "RTT: " + chatRoomParams.isRttEnabled());
            Logger3.d(logTag, LogCategory.Voice, "Subject: " + chatRoomParams.getSubject());
            Logger3.d(logTag, LogCategory.Voice, "Encryption: " + chatRoomParams.isEncryptionEnabled());
            Logger3.d(logTag, LogCategory.Voice, "Group Enabled: " + chatRoomParams.isGroupEnabled());
            Logger3.d(logTag, LogCategory.Voice, "BackEnd: " + chatRoomParams.getBackend());
            Logger3.d(logTag, LogCategory.Voice, "EncryptionBackend: " + chatRoomParams.getEncryptionBackend());
            Logger3.d(logTag, LogCategory.Voice, "isValid: " + chatRoomParams.isValid());

            // The only participant is the account's own identity.
            Address[] participants = {identityAddress};

            // Reusing a matching room means a rebuilt account for the same identity does not
            // create a second room.
            chatRoom = core.searchChatRoom(chatRoomParams, identityAddress, null, participants);
            if (chatRoom == null) {
                Logger3.d(logTag, null, "Existing Chat Room was NOT found=" + identityString);
                chatRoom = core.createChatRoom(chatRoomParams, identityAddress, participants);
            } else {
                Logger3.d(logTag, null, "Existing Chat Room found=" + identityString);
            }

        } catch (Exception e) {
            Logger3.exception(logTag, LogCategory.Voice, "initializeChatRoom: ", e);
            throw new IllegalStateException("initializeChatRoom failed", e);
        }
    }

    @Keep public final void initializeAccount() {
        Logger3.d(logTag, LogCategory.Voice, "initializeLinphoneAccount: url = " + serverUrl + ", port = " + sipPort);

        String proxyString = "sip:" + globalId + "@" + serverUrl + ":" + sipPort;
        String identityString = "sip:" + globalId + "@" + serverUrl;

        try {
            // Registration starts enabled only when SipAccount.logLevel is 1, which also sets
            // lastStatus to 1. Otherwise the account is added without registering until
            // applyRegistration(1) runs.
            boolean enablePush = false;

            if (SipAccount.logLevel == 1) {
                lastStatus = 1;
                enablePush = true;
            }

            Core core = VoiceManager.getCoreIfAlive();
            Address proxyAddress = Factory.instance().createAddress(proxyString);
            Address identityAddress = Factory.instance().createAddress(identityString);

            if (transport == SipAccount.Transport.TLS) {
                proxyAddress.setTransport(TransportType.Tls);
            } else if (transport == SipAccount.Transport.TCP) {
                proxyAddress.setTransport(TransportType.Tcp);
            } else if (transport == SipAccount.Transport.UDP) {
                proxyAddress.setTransport(TransportType.Udp);
            }
            proxyAddress.setPort(sipPort);

            AccountParams newAcctParams = core.createAccountParams();
            identityAddress.setDomain(serverUrl);
            identityAddress.setUsername(globalId);
            newAcctParams.setIdentityAddress(identityAddress);
            newAcctParams.setServerAddress(proxyAddress);
            newAcctParams.setRegisterEnabled(enablePush);

            // Push is disallowed whatever enablePush is. enablePush only drives the register flag
            // above.
            newAcctParams.setPushNotificationAllowed(false);

            newAcctParams.setExpires(101);
            newAcctParams.setPublishEnabled(false);
            newAcctParams.setPublishExpires(0);
            newAcctParams.setAvpfMode(AVPFMode.Disabled);
            newAcctParams.setAvpfRrInterval(0);
            newAcctParams.setQualityReportingEnabled(true);
            newAcctParams.setRealm("sip.voice.example");
            // memberId is stored as user data on both the params and the created Account.
            newAcctParams.setUserData(memberId);

            newAcctParams.setPublishEnabled(false);
            newAcctParams.setPublishExpires(0);

            account = core.createAccount(newAcctParams);
            account.setUserData(memberId);

            //add listener
            account.addListener(accountListener);

            // The account is added to the core only after its listener is attached.
            core.addAccount(account);
        } catch (Exception e) {
            Logger3.exception(logTag, LogCategory.Voice, "initializeLinphoneAccount: ", e);
            throw new IllegalStateException("initializeLinphoneAccount failed", e);
        }
    }

    @Keep public final void applyRegistration(int type) {
        Logger3.d(logTag, LogCategory.Voice, "accountRegister(" + type + ")");

        // A non-positive memberId makes this a no-op that leaves lastStatus unchanged.
        if (memberId <= 0) {
            Logger3.d(logTag, LogCategory.Voice, "accountRegister: Invalid account " + memberId + ",  " + type);
            return;
        }

        AccountParams params = account.getParams().clone();
        // The flag is read before any change, so the branches below act on the previous state.
        boolean IsRegisterEnabled = params.isRegisterEnabled();
        lastStatus = type;

        if (type == 1) {
            Logger3.d(logTag, LogCategory.Voice, "accountRegister(" + type + "): isActive = " + registered + " " + "IsRegisterEnabled = " + IsRegisterEnabled);

            // If registration was already enabled, setting true again changes nothing, so
            // refreshRegister is called explicitly. Otherwise setParams with the flag turned on
            // enables it.
            if (IsRegisterEnabled) {
                account.refreshRegister();
            }

            super.logRegister();
            params.setRegisterEnabled(true);
            account.setParams(params);
        }

        if (type == 0) {
            Logger3.d(logTag, LogCategory.Voice, "accountRegister(" + type + "): isActive = " + registered + "IsRegisterEnabled = " + IsRegisterEnabled);

            // Mirrors the type 1 case: refresh only when registration was already off, otherwise
            // switch it off through setParams. Any type other than 0 or 1 only updates lastStatus.
            if (!IsRegisterEnabled) {
                account.refreshRegister();
            }

            super.logUnregister();

            if(IsRegisterEnabled) {
                params.setRegisterEnabled(false);
                account.setParams(params);
            }
        }
    }

    @Keep public void makeDefault() {
        Core core = VoiceManager.getCoreIfAlive();
        Account defaultAccount = account;
        core.setDefaultAccount(defaultAccount);
    }
}
