/*
 * Keeps a process-wide registry of SIP subscriber accounts, together with the per-account settings
 * used to reach the SIP server and to describe the SIM. Each constructor call copies the server
 * URL, port, transport and ids from a MemberAccount and appends the new instance to the shared
 * static queue. The static finders and anyRegistered walk that queue, and remove takes an instance
 * back out. updateFrom refreshes the connection settings and resolves the server host on a
 * background thread; resolveServerAddress can also be called directly from a worker thread. The
 * SIM setters fill fields that generateSimProfileHeader later serialises, so values set after
 * enableSim or disableSim only appear once the header is generated again.
 */
package app.voip;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import annotations.Placeholder;
import androidx.annotation.WorkerThread;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

import app.call2.DebugLogger;
import app.call2.ThreadRunner;

import app.chat.model.LogCategory;

import phone.NumberType;

import app.log.Logger3;

import config.json.ValueLogger;

import app.model.MemberAccount;

public class SipAccount {

    public static final String TAG = "m";

    /**
     * The state field starts at STATE_INIT. The registration group below reuses the same small
     * integers, so STATE_INIT equals STATE_REGISTERING and STATE_ACTIVE equals STATE_REGISTERED
     * when compared.
     */
    public static final int STATE_UNSET = -1;
    public static final int STATE_INIT = 0;
    public static final int STATE_ACTIVE = 1;

    public static final int STATE_REGISTERING = 0;
    public static final int STATE_REGISTERED = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_RETRY = 3;
    public static final int STATE_STOPPING = 4;
    public static final int STATE_STOPPED = 5;

    /**
     * Mode codes run from 0 to 9, and MODE_MAX is one past MODE_OTHER, so it can serve as an
     * exclusive bound or an array size.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_VOICE = 1;
    public static final int MODE_VIDEO = 2;
    public static final int MODE_DATA = 3;
    public static final int MODE_FAX = 4;
    public static final int MODE_SMS = 5;
    public static final int MODE_USSD = 6;
    public static final int MODE_RESERVED = 7;
    public static final int MODE_PRESENCE = 8;
    public static final int MODE_OTHER = 9;
    public static final int MODE_MAX = 10;

    public static final int TIMEOUT_MS = 1000;

    public static final int MIN_RETRY_DELAY = 100;

    /**
     * generateSimProfileHeader stores SIM_MESSAGE_REGISTER when called from enableSim and
     * SIM_MESSAGE_UPDATE when called from disableSim.
     */
    public static final String SIM_MESSAGE_KEY = "SIM_MESSAGE";
    public static final int SIM_MESSAGE_REGISTER = 1;
    public static final int SIM_MESSAGE_UPDATE = 2;
    public static final String SIM_PROFILE_HEADER = "X-DRAVENEX-SIM-PROFILE";
    /**
     * Both fields hold "NONE" until generateSimProfileHeader runs. After that they hold the built
     * JSON text, or "INVALID" if building it threw.
     */
    public String simProfileJson = "NONE";
    public String simProfileHeader = "NONE";
    public int lastStatus = -1;

    /**
     * Static, so one level is shared by every account.
     */
    public static int logLevel = 0;
    public int state = STATE_INIT;
    public int previousState = STATE_INIT;
    public String displayName = "";
    public String contactName = "";
    public int retryCount = 0;
    public long memberId = 0;
    public String serverUrl = "INVALID";
    /**
     * Empty until resolveServerAddress runs; after that it holds the resolved host address or the
     * text "Resolution Invalid".
     */
    public String serverIp = "";
    public Integer sipPort = 0;
    /**
     * Static, yet resolveServerAddress assigns it through an instance, so the last successful
     * resolution of any account decides the value for all of them.
     */
    public static boolean useIpv4 = true;
    public SipAccount.Transport transport = Transport.UDP;
    public String hashedId = "";
    public String mbn = "";
    public String globalId = "";
    public String simNumber = "";
    @Nullable
    public NumberType simType = null;
    public String mbnExtras = "";
    public String extensionPrefix = "";
    public String extensionSuffix = "";
    /**
     * enableSim sets 1 and disableSim sets 8. setRegistrationStatus(0) also clears the SIM number,
     * SIM type and extension parts.
     */
    public int registrationStatus = 0;
    public boolean stopped = false;
    public boolean registered = false;
    public Object userData;
    /**
     * Redrawn from 100 to 999 each time the profile header is generated.
     */
    public int randomSeed = 0;

    /**
     * The numeric codes differ from the ordinals: UDP is 2, TCP is 1 and TLS is 3.
     */
    public enum Transport {

        UDP(2),
        TCP(1),
        TLS(3);

        public final int value;

        Transport(int value) {
            this.value = value;
        }

        /**
         * Returns a new array on each call, so a caller can change it without affecting other
         * callers.
         */
        public static Transport[] all() {
            return new Transport[]{UDP, TCP, TLS};
        }

        /**
         * Accepts null value for convenience
         */
        @Nullable
        public static Transport fromValue(@Nullable Integer value) {
            // A null code gives null instead of throwing. So does any code with no matching
            // constant, such as 0 or 4.
            if (value == null) {
                return null;
            }

            for (Transport v : Transport.values()) {
                // The Integer is unboxed for this comparison, which is why null is handled before
                // the loop.
                if (v.value == value) {
                    return v;
                }
            }

            return null;
        }

        @NonNull
        public static Transport fromValueOrDefault(@Nullable Integer value) {
            Transport result = fromValue(value);
            // A null or unknown code falls back to TLS, e.g. fromValueOrDefault(7) gives TLS. The
            // constructor instead maps unrecognised protocol strings to UDP.
            return result != null ? result : TLS;
        }

        @NonNull
        public static Transport getDefault() {
            return TLS;
        }

    }

    // all created accounts; the concurrent queue keeps access thread safe
    public static ConcurrentLinkedQueue<SipAccount> accounts = new ConcurrentLinkedQueue<>();

    /**
     * Replaces the queue object rather than clearing it, so iterators obtained earlier keep
     * walking the old queue and its accounts.
     */
    public static void resetAccounts() {
        accounts = new ConcurrentLinkedQueue<>();
    }

    @Keep
    public static boolean anyRegistered() {
        // Scans the whole queue without stopping at the first hit. The result is true when any
        // account's registered flag is set, and false for an empty queue.
        boolean registered = false;
        for (Iterator<SipAccount> iter = getAccounts(); iter.hasNext(); ) {
            SipAccount acc = iter.next();
            if (acc.isRegistered()) {
                registered = true;
            }
        }
        return registered;
    }

    /**
     * peek returns the earliest added account still in the queue, or null when there is none.
     */
    public static synchronized SipAccount getFirstAccount() {
        return accounts.peek();
    }

    public static void setLogLevel(int level) {
        SipAccount.logLevel = level;
    }

    /**
     * The lock only covers fetching the iterator. Iteration itself runs unlocked, and
     * ConcurrentLinkedQueue's weakly consistent iterator tolerates concurrent adds and removes
     * without throwing ConcurrentModificationException.
     */
    public static synchronized Iterator<SipAccount> getAccounts() {
        return accounts.iterator();
    }

    /**
     * Hashes the UTF-8 bytes of the input and returns them as 64 lowercase hex characters. If
     * either exception is caught, the empty string is returned.
     */
    public static String sha256Hex(String toHash) {
        MessageDigest digest = null;
        String hash = "";
        try {
            digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            byte[] hashed = digest.digest(toHash.getBytes("UTF-8"));
            // Signum 1 makes the digest read as unsigned, and toString(16) drops leading zeros.
            // For example, a digest starting with byte 0x0A yields 63 characters, and the loop
            // pads it back to 64.
            hash = new BigInteger(1, hashed).toString(16);
            while (hash.length() < 64) {
                hash = "0" + hash;
            }
        } catch (UnsupportedEncodingException e) {
            Logger3.logException(TAG, LogCategory.Voice, "sha256: ", e);
        } catch (NoSuchAlgorithmException e) {
            Logger3.logException(TAG, LogCategory.Voice, "sha256: ", e);
        }
        return hash.toString();
    }

    /**
     * ConcurrentLinkedQueue.size walks every element, so the cost grows with the number of
     * accounts.
     */
    public static synchronized int getAccountCount() {
        return accounts.size();
    }

    public static boolean hasAccounts() {
        return getAccounts().hasNext();
    }

    /**
     * Both sides are trimmed and compared ignoring case. The loop keeps going after a match, so
     * when several accounts match, the last one in queue order is returned; null input or no match
     * gives null.
     */
    public static SipAccount findByServerUrl(String serverUrl) {
        if (serverUrl == null) {
            return null;
        }
        SipAccount match = null;
        for (Iterator<SipAccount> iter = getAccounts(); iter.hasNext(); ) {
            SipAccount acc = iter.next();
            if (acc.serverUrl.trim().equalsIgnoreCase(serverUrl.trim())) {
                match = acc;
            }
        }
        return match;
    }

    /**
     * As with the URL lookup, the last matching account in queue order wins, and no match gives
     * null.
     */
    public static SipAccount findByMemberId(long memberId) {
        SipAccount match = null;
        for (Iterator<SipAccount> iter = getAccounts(); iter.hasNext(); ) {
            SipAccount acc = iter.next();
            if (acc.memberId == memberId) {
                match = acc;
            }
        }
        return match;
    }

    /**
     * Each account's getGlobalId must be non-null because trim is called on it. When several
     * accounts match, the last one is returned.
     */
    public static SipAccount findByGlobalId(String globalId) {
        if (globalId == null) {
            return null;
        }
        SipAccount match = null;
        for (Iterator<SipAccount> iter = getAccounts(); iter.hasNext(); ) {
            SipAccount acc = iter.next();
            if (acc.getGlobalId().trim().equalsIgnoreCase(globalId.trim())) {
                match = acc;
            }
        }
        return match;
    }

    public static int getLogLevel() {
        return SipAccount.logLevel;
    }

    /**
     * The flag changes only through markRegistered, markUnregistered and remove.
     */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * Creates the account from the member's SIP settings and adds it to the shared account queue.
     *
     * @param name    source of the hashed id
     * @param account model that represents the SIP subscriber account
     */
    @Keep
    public SipAccount(String name, MemberAccount account) {
        Logger3.d(TAG, LogCategory.Voice, "SipAccount: Creating Account Member Id = " + account.getMemberId() + " Global Id = " + account.getGlobalId());
        this.memberId = account.getMemberId();
        this.serverUrl = account.getSipUrl();
        this.globalId = account.getGlobalId();
        // The first 40 hex characters of the SHA-256 digest of name.
        this.hashedId = hashId(name);
        this.sipPort = account.getSipPort();
        // The match is exact and case-sensitive: "TLS" and "TCP" select those transports, while
        // any other string, including "tls", gives UDP. getSipProtocol must not return null.
        if (account.getSipProtocol().equals("TLS")) {
            this.transport = Transport.TLS;
        } else if (account.getSipProtocol().equals("TCP")) {
            this.transport = Transport.TCP;
        } else {
            this.transport = Transport.UDP;
        }

        // Enqueued as the last step, so every constructed account is visible to the finders until
        // remove or resetAccounts. Constructing twice for the same member adds two entries.
        accounts.add(this);
    }

    public final void refreshServerIp() {
        // Runs on the calling thread and discards the IPv4 flag, so the caller takes on the
        // blocking DNS lookup.
        resolveServerAddress();
    }

    @WorkerThread
    public boolean resolveServerAddress() {
        try {
            Logger3.d(TAG, LogCategory.Voice, "Resolving: " + this.serverUrl);
            // The https prefix only lets URL pull out the host part, so serverUrl may include a
            // port or path: "host:5061/path" resolves "host". getByName blocks on DNS.
            InetAddress resolve = InetAddress.getByName(new URL("https://" + this.serverUrl).getHost());
            this.serverIp = resolve.getHostAddress();
            // Set only after a successful lookup. On failure, the flag keeps whatever the last
            // successful resolution left.
            this.useIpv4 = true;
            if (resolve instanceof Inet6Address) {
                this.useIpv4 = false;
            }
        } catch (UnknownHostException e) {
            Logger3.logException(TAG, LogCategory.Voice, "Not able to find SV Server IP Address: ", e);
            this.serverIp = "Resolution Invalid";
        } catch (MalformedURLException e) {
            Logger3.logException(TAG, LogCategory.Voice, "Not able to find SV Server IP Address", e);
            this.serverIp = "Resolution Invalid";
        }
        Logger3.v(TAG, LogCategory.Voice, "Resolved: " + this.serverUrl + " => " + this.serverIp);
        // Returns true for an IPv4 result and false for IPv6. After a failure it returns the
        // unchanged static flag.
        return this.useIpv4;
    }

    @Keep
    public void logRegister() {
        DebugLogger.logDebug(new StringBuilder("accountRegister: Member Id = ").append(memberId).append(", Global Id = "), globalId, TAG, LogCategory.Voice);
    }

    @Keep
    public void logUnregister() {
        DebugLogger.logDebug(new StringBuilder("accountUnRegister: Member Id = ").append(memberId).append(", Global Id = "), globalId, TAG, LogCategory.Voice);
    }

    @Keep
    public boolean isSuspended() {
        // True whenever state is STATE_STOPPED (5), whether it got there through setSuspended or
        // not.
        return this.state == STATE_STOPPED;
    }

    @Keep
    public void setSuspended(boolean on) {
        // Suspend saves the current state and resume restores it. Suspending again while already
        // stopped keeps the saved state.
        if (on) {
            if (this.state != STATE_STOPPED) {
                this.previousState = this.state;
            }
            this.state = STATE_STOPPED;
        } else {
            // Example: from state 1, suspending saves 1 and resuming restores 1. Resuming without
            // a prior suspend sets previousState, which starts at STATE_INIT.
            this.state = this.previousState;
        }
    }

    @Keep
    public void remove() {
        // Clears both flags and the member id before dequeuing. A caller still holding the
        // instance then sees it as unregistered with id 0.
        stopped = false;
        registered = false;

        this.memberId = 0L;

        accounts.remove(this);
    }

    public void release() {
    }

    public void reset() {
    }

    @Placeholder
    @Keep
    public void onSipMessage(String text) {
    }

    @Placeholder
    @Keep
    public void onSipNotify(String event, String text) {
    }

    @Placeholder
    @Keep
    public void disableSim() {
        // Sets status 8 directly rather than through setRegistrationStatus, so the SIM fields stay
        // in place for the update header.
        this.registrationStatus = 8;
        generateSimProfileHeader(false);
    }

    @Placeholder
    @Keep
    public void enableSim() {
        // Sets status 1 and builds a header carrying the register message code.
        this.registrationStatus = 1;
        generateSimProfileHeader(true);
    }

    @Placeholder
    @Keep
    public void setHashedId(@NonNull String name) {
        this.hashedId = hashId(name);
    }

    public final String hashId(@NonNull String sourceId) {
        // Takes the 40-character prefix of the 64-character hex digest.
        return sha256Hex(sourceId).substring(0, 40);
    }

    public void markRegistered() {
        registered = true;
    }

    public void markUnregistered() {
        registered = false;
    }

    @Keep
    public void updateFrom(MemberAccount account) {
        // Refreshes only the URL, port and transport, using the same protocol mapping as the
        // constructor; the ids and hashedId stay as they were.
        this.serverUrl = account.getSipUrl();
        this.sipPort = account.getSipPort();
        if (account.getSipProtocol().equals("TLS")) {
            this.transport = Transport.TLS;
        } else if (account.getSipProtocol().equals("TCP")) {
            this.transport = Transport.TCP;
        } else {
            this.transport = Transport.UDP;
        }
        // Resolution runs asynchronously, so serverIp and useIpv4 still hold the old values when
        // this method returns.
        ThreadRunner.runAsync(this::resolveServerAddress);
    }

    public void setExtensionSuffix(@Nullable String mbnSuffix) {
        this.extensionSuffix = mbnSuffix != null ? mbnSuffix : "";
    }

    public void setExtensionPrefix(@Nullable String mbnPrefix) {
        this.extensionPrefix = mbnPrefix != null ? mbnPrefix : "";
    }

    @Keep
    public void setMbn(@Nullable String mbn) {
        this.mbn = mbn != null ? mbn : "";
    }

    public void setMbnExtras(@Nullable String mbnExtras) {
        if (mbnExtras == null) {
            this.mbnExtras = "";
            return;
        }
        // Removes every plus sign, not just a leading one, e.g. "+44+1" becomes "441".
        this.mbnExtras = mbnExtras.replace("+", "");
    }

    public void setSipPort(Integer sipPort) {
        this.sipPort = sipPort;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    public void setSimNumber(@Nullable String simNumber) {
        if (simNumber == null || simNumber.isEmpty()) {
            ValueLogger.log("setSimNumber: Invalid SIM Number simNumber = ", simNumber, TAG, LogCategory.Voice);
        }
        this.simNumber = simNumber;
        // The second assignment overrides the first. Null is stored as "" and plus signs are
        // removed, e.g. "+15551234" becomes "15551234"; null or empty input is logged first.
        this.simNumber = simNumber == null ? "" : simNumber.replace("+", "");
    }

    public void setSimType(@Nullable NumberType simType) {
        this.simType = simType;
    }

    public void setRegistrationStatus(int registrationStatus) {
        this.registrationStatus = registrationStatus;
        // Only status 0 clears the SIM number, type and extension parts. mbn and mbnExtras are
        // left unchanged.
        if (this.registrationStatus == 0) {
            this.simNumber = "";
            this.simType = null;
            this.extensionPrefix = "";
            this.extensionSuffix = "";
        }
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public Object getUserData() {
        return userData;
    }

    public String describe(boolean longForm) {
        StringBuffer sb = new StringBuffer("");
        // The long form appends the server URL after a separator, while the short form, which
        // toString uses, yields an empty string.
        if (longForm) {
            sb.append(" , Server URL ");
            sb.append(this.serverUrl);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return describe(false);
    }

    public boolean canRegister() {
        return true;
    }

    public long getMemberId() {
        return this.memberId;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    @NonNull
    public String getExtensionSuffix() {
        // These getters fall back to "" for null, since the public fields can be assigned
        // directly, bypassing the null-replacing setters.
        return this.extensionSuffix != null ? this.extensionSuffix : "";
    }

    @NonNull
    public String getExtensionPrefix() {
        return this.extensionPrefix != null ? this.extensionPrefix : "";
    }

    @NonNull
    public String getMbn() {
        return this.mbn != null ? this.mbn : "";
    }

    public Integer getSipPort() {
        return this.sipPort;
    }

    public SipAccount.Transport getTransport() {
        return this.transport;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    @NonNull
    public String getSimNumber() {
        return this.simNumber;
    }

    @Nullable
    public NumberType getSimType() {
        return this.simType;
    }

    public int getRegistrationStatus() {
        return this.registrationStatus;
    }

    public String getGlobalId() {
        return this.globalId;
    }

    /**
     * Builds an inner JSON of SIM data and serialises it to a string. That string is then stored
     * as a value inside an outer JSON together with the message code, so the header carries the
     * profile as an escaped string rather than a nested object.
     */
    public final void generateSimProfileHeader(boolean register) {
        // nextInt(900) gives 0 to 899, and adding 100 shifts this to the range 100 to 999.
        this.randomSeed = new Random().nextInt(999 - 100 + 1) + 100;
        JSONObject simInfo = new JSONObject();
        JSONObject simHeader = new JSONObject();
        try {
            String MBN = this.getMbn().replace("+", "");
            String EXT = this.getExtensionPrefix().replace("+", "");
            simInfo.put("MBN", MBN);
            // A null type or SIMNumber writes the number under "SIM", and Landline writes it under
            // "Phone". Any other type writes no number key at all.
            if (this.simType == null) {
                simInfo.put("SIM", this.simNumber);
            } else {
                switch (this.simType) {
                    case SIMNumber:
                        simInfo.put("SIM", this.simNumber);
                        break;
                    case Landline:
                        simInfo.put("Phone", this.simNumber);
                        break;
                    default:
                        break;
                }
            }
            simInfo.put("SIMVerification", 1);
            // The prefix has its plus signs removed and the suffix is used as is, e.g. prefix
            // "+12" with suffix "34" gives "1234".
            simInfo.put("extension", EXT + this.extensionSuffix);
            simInfo.put("randomSeed", this.randomSeed);
            simInfo.put("MBNExtras", this.mbnExtras);
            this.simProfileJson = simInfo.toString();
            if (register) {
                simHeader.put("SIM_PROFILE_MESSAGE", SIM_MESSAGE_REGISTER);
            } else {
                simHeader.put("SIM_PROFILE_MESSAGE", SIM_MESSAGE_UPDATE);
            }
            simHeader.put(SIM_PROFILE_HEADER, this.simProfileJson);
            this.simProfileHeader = simHeader.toString();

            Logger3.d(TAG, LogCategory.Voice, "generateSIMProfileHeader: randomSeed = " + this.randomSeed);
        } catch (Exception e) {
            Logger3.logError(TAG, LogCategory.Voice, "generateSIMProfileHeader: " + e.toString());
            this.simProfileJson = "INVALID";
            this.simProfileHeader = "INVALID";
        }
    }
}
