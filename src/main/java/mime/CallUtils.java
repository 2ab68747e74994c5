package mime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.brilemex.EventBus;
import app.call.CallEventHandler;
import app.chat.model.ContactBean;
import app.chat.model.LogCategory;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.contacts.ExchangeContactDao;
import device.DeviceContact;
import devicecontacts.DeviceContactsManager;
import app.gateway.CallFacade;
import app.gateway.ComponentRegistry;
import app.log.Logger3;
import app.phone.ToastUtils;
import app.voice.VoiceManager2;
import app.voip.VoiceCall;
import executor.BackgroundExecutor;
import util.AppPreferences;

/**
 * Phone number rules and call helpers shared by the dialpad, the call screens and the call event
 * handlers: telling numbers apart, converting them between local and international forms, placing
 * calls and showing why a call could not be placed.
 */
public final class CallUtils {
    private static final String TAG = "CallUtils";

    /** How far back the recorded calls are fetched on a first sync: 30 days. */
    public static final long RECORDED_CALLS_PERIOD = 30L * 24 * 60 * 60 * 1000;

    /** The prefix with which US callers dial abroad. */
    public static final String INTERNATIONAL_DIALING_PREFIX = "011";

    /** The caller ids a network gives for a hidden number. */
    private static final Set<String> UNKNOWN_NUMBERS = new java.util.HashSet<>(java.util.Arrays.asList(
            "anonymous", "unknown", "private", "restricted", "unavailable", "0"));

    private static final String PREF_VOICE_MAIL_COUNTRY_CODE = "voice_mail_country_code";
    private static final String PREF_VOICE_MAIL_COUNTRY_NAME = "voice_mail_country_name";

    private CallUtils() {
    }

    /** A number read from a link or another app, and the form to dial. */
    public static class ParsedNumber {
        public boolean isValid;
        public String dialNumber;
    }

    // --- number rules ---

    /** True for a hidden caller id: none, empty, or a word such as "anonymous" in place of digits. */
    public static boolean isUnknownNumber(@Nullable String number) {
        if (number == null) return true;
        String n = number.trim();
        return n.isEmpty() || UNKNOWN_NUMBERS.contains(n.toLowerCase(Locale.ROOT));
    }

    public static boolean hasPlusPrefix(@Nullable String number) {
        return number != null && number.startsWith("+");
    }

    /** The number without its leading '+'; null stays null. */
    @Nullable
    public static String stripPlusPrefix(@Nullable String number) {
        return hasPlusPrefix(number) ? number.substring(1) : number;
    }

    /** The same number with a leading '+' added, or removed when it has one. */
    @Nullable
    public static String togglePlusPrefix(@Nullable String number) {
        if (number == null) return null;
        return hasPlusPrefix(number) ? number.substring(1) : "+" + number;
    }

    /** True when both are the same number, one of them perhaps written with a leading '+'. */
    public static boolean numbersMatch(@Nullable String a, @Nullable String b) {
        if (a == null || b == null) return false;
        return a.equals(b) || a.equals(togglePlusPrefix(b));
    }

    /** Emergency and service numbers, which are dialled as they are and kept out of SIM routing. */
    public static boolean isSpecialServiceNumber(@Nullable String number) {
        return number != null && (VoiceManager2.isSpecialNumber(number) || VoiceManager2.isEmergencyNumber(number));
    }

    /**
     * Numbers that are no party to talk to (service numbers, hidden caller ids): such calls are
     * left out where a call with a number is looked for.
     */
    public static boolean isReservedNumber(@Nullable String number) {
        return isUnknownNumber(number) || isSpecialServiceNumber(number);
    }

    /** True for a number dialled with the US international prefix 011. */
    public static boolean isInternationalDialing(@Nullable String number) {
        return number != null && number.trim().startsWith(INTERNATIONAL_DIALING_PREFIX);
    }

    @Nullable
    private static Phonenumber.PhoneNumber parse(@Nullable String number, @Nullable String region) {
        if (TextUtils.isEmpty(number)) return null;
        try {
            return PhoneNumberUtil.getInstance().parse(number,
                    TextUtils.isEmpty(region) ? "US" : region.toUpperCase(Locale.ROOT));
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * The number in E.164 form ("+15551234567"), read in the given region; the number as it was
     * when it can't be read as a phone number.
     */
    public static String toInternationalFormat(@Nullable String number, @Nullable String region) {
        String cleaned = number == null ? null : PhoneFormatter.normalize(number);
        Phonenumber.PhoneNumber parsed = parse(cleaned, region);
        if (parsed == null || !PhoneNumberUtil.getInstance().isPossibleNumber(parsed)) return number;
        return PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /** As {@link #toInternationalFormat}, in the region of that member. */
    public static String toInternationalNumber(@Nullable String number, long memberId) {
        return toInternationalFormat(number, ContactDataFacade.getInstance().getLabel(memberId));
    }

    /** The device contacts that hold the number (the lookup itself needs the contacts permission). */
    @NonNull
    public static List<DeviceContact> lookupDeviceContacts(@NonNull String number, long memberId) {
        return DeviceContactsManager.INSTANCE.findContactsByPhoneNumber(CTAppExtension.getAppContext(), number);
    }

    /** The stored Office 365 contact that holds the number under any of its forms in the member's region. */
    @NonNull
    public static List<msgraph.Contact> lookupO365Contacts(@NonNull String number, long memberId) {
        msgraph.Contact contact = ExchangeContactDao.INSTANCE.findContactByPhones(
                new ArrayList<>(getNumberVariants(number, ContactDataFacade.getInstance().getLabel(memberId))));
        return contact == null ? Collections.emptyList() : Collections.singletonList(contact);
    }

    /**
     * The forms under which the number may stand in an address book: as given, with and without
     * '+', in E.164 and in national digits for the user's region. Empty for no number.
     */
    @NonNull
    public static List<String> getNumberVariants(@Nullable String number, @Nullable String region) {
        Set<String> variants = new LinkedHashSet<>();
        if (TextUtils.isEmpty(number)) return new ArrayList<>();
        String cleaned = PhoneFormatter.normalize(number);
        variants.add(number);
        variants.add(cleaned);
        variants.add(togglePlusPrefix(cleaned));
        Phonenumber.PhoneNumber parsed = parse(cleaned, region);
        if (parsed != null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            String e164 = util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164);
            variants.add(e164);
            variants.add(stripPlusPrefix(e164));
            variants.add(String.valueOf(parsed.getNationalNumber()));
            variants.add(PhoneFormatter.normalize(util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)));
        }
        variants.remove("");
        return new ArrayList<>(variants);
    }

    /**
     * Reads a number in the given region. It is valid when it is a valid phone number there; the
     * number to dial is then its international form when preferred (or when it lies outside the
     * region), else its national digits.
     */
    @NonNull
    public static ParsedNumber parsePhoneNumber(@NonNull String number, @Nullable String region, boolean intlNumberPreferred) {
        ParsedNumber result = new ParsedNumber();
        String cleaned = PhoneFormatter.normalize(number);
        if (isInternationalDialing(cleaned)) {
            cleaned = "+" + cleaned.substring(INTERNATIONAL_DIALING_PREFIX.length());
        }
        Phonenumber.PhoneNumber parsed = parse(cleaned, region);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        if (parsed == null || !util.isValidNumber(parsed)) {
            result.isValid = false;
            result.dialNumber = cleaned;
            return result;
        }
        result.isValid = true;
        String home = TextUtils.isEmpty(region) ? "US" : region.toUpperCase(Locale.ROOT);
        boolean abroad = !home.equals(util.getRegionCodeForNumber(parsed));
        result.dialNumber = intlNumberPreferred || abroad
                ? util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164)
                : String.valueOf(parsed.getNationalNumber());
        return result;
    }

    /** The country a number belongs to, in the user's language; empty when it can't be told. */
    @NonNull
    public static String getCallLocationLabel(@Nullable String number) {
        Phonenumber.PhoneNumber parsed = parse(number == null ? null : PhoneFormatter.normalize(number), null);
        if (parsed == null) return "";
        String region = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parsed);
        if (region == null || "ZZ".equals(region)) return "";
        return new Locale("", region).getDisplayCountry();
    }

    // --- contacts behind a number ---

    /** A dialpad hint for a number, and the standard contact that it belongs to if any. */
    @NonNull
    public static ContactHint createCallInfo(@Nullable String number, boolean isStandard, @Nullable String displayName,
                                             @Nullable Long standardId, @Nullable String photoPath) {
        ContactHint hint = new ContactHint();
        hint.setNumber(number);
        hint.setDisplayName(displayName);
        hint.setStandardId(standardId);
        hint.setPhotoPath(photoPath);
        hint.setHintType(isStandard ? ContactHint.ContactHintType.STANDARD : ContactHint.ContactHintType.SECURE);
        return hint;
    }

    /**
     * The saved contacts of that member behind the typed number (in any of its forms, and the
     * numbers the server suggested that end with it), secure ones first.
     */
    @NonNull
    public static List<ContactHint> searchCallInfos(long memberId, @NonNull String text, boolean includeHidden,
                                                    @Nullable String region, @Nullable List<String> suggestedNumbers) {
        Set<String> numbers = new LinkedHashSet<>(getNumberVariants(text, region));
        if (suggestedNumbers != null) {
            for (String suggested : suggestedNumbers) {
                if (suggested != null && PhoneFormatter.normalize(suggested).endsWith(PhoneFormatter.normalize(text))) {
                    numbers.add(suggested);
                }
            }
        }
        List<ContactHint> secure = new ArrayList<>();
        List<ContactHint> standard = new ArrayList<>();
        Set<Long> seen = new java.util.HashSet<>();
        ContactStore store = ContactStore.getInstance();
        for (String number : numbers) {
            for (boolean isSecure : new boolean[]{true, false}) {
                Long contactId = store.findContactId(memberId, number, isSecure);
                if (contactId == null || !seen.add(contactId)) continue;
                ContactBean contact = store.getSummaryByNumber(contactId, number);
                if (contact != null && contact.isHidden() && !includeHidden) continue;
                ContactHint hint = createCallInfo(number, !isSecure,
                        contact != null ? contact.getDisplayName() : null,
                        isSecure ? null : contactId, contact != null ? contact.getThumbnail() : null);
                if (contact != null) {
                    hint.setAlternativeName(contact.getAlternativeName());
                    hint.setGlobalId(contact.getGlobalId());
                    if (isSecure) hint.setMemberId(contact.getMemberId());
                }
                (isSecure ? secure : standard).add(hint);
            }
        }
        secure.addAll(standard);
        return secure;
    }

    /**
     * Tells who calls in: a member's id (GUID) must stand among the stored members, else the call
     * waits for the member's details; a phone number with no saved contact is looked up after the
     * call is shown. Conference invites ("C" numbers) always fetch their conversation.
     */
    @NonNull
    public static CallResolution processIncomingCall(@NonNull VoiceCall call) {
        CallResolution result = new CallResolution();
        String number = call.getNumber();
        Object identity = call.getIdentity();
        CallEventHandler.UserData userData = identity instanceof CallEventHandler.UserData
                ? (CallEventHandler.UserData) identity : new CallEventHandler().new UserData();
        if (VoiceCall.hasCPrefix(number)) {
            userData.conferenceId = Long.parseLong(VoiceCall.stripPrefix(number));
            result.contactUnknown = true;
        } else if (!isUnknownNumber(number) && isGuid(number)) {
            ContactBean member = ContactStore.getInstance().getSummaryByNumber(call.groupId, number);
            result.contactUnknown = member == null;
            if (member != null) {
                userData.memberId = member.getMemberId();
                userData.isSecure = true;
                // the caller's number is the member's voice number, not the global id the call came from
                userData.phoneNumber = ContactStore.getInstance().getVoiceNumber(member.getMemberId(), false);
                call.setDisplayName(member.getDisplayName());
            }
        } else {
            userData.isGuid = false;
            userData.phoneNumber = number;
            Long contactId = isUnknownNumber(number) ? null
                    : ContactStore.getInstance().findContactId(call.groupId, number, false);
            if (contactId != null) {
                userData.standardContactId = contactId;
                ContactBean contact = ContactStore.getInstance().getSummaryByNumber(contactId, number);
                if (contact != null) call.setDisplayName(contact.getDisplayName());
            } else {
                result.unknownNumber = !isUnknownNumber(number);
            }
        }
        call.setIdentity(userData);
        return result;
    }

    /** A SIP user part that is a member's global id rather than digits. */
    private static boolean isGuid(@NonNull String number) {
        return !number.matches("\\+?[0-9*#,;]+");
    }

    /**
     * Looks up in the background the saved contact behind a number that a call or a profile
     * change brought in, and tells the call screens so they show its name and picture.
     */
    public static void lookupNumberAsync(@Nullable String number, long memberId) {
        if (isUnknownNumber(number)) return;
        BackgroundExecutor.getInstance().execute(() -> {
            Long contactId = ContactStore.getInstance().findContactId(memberId, number, false);
            if (contactId == null) {
                contactId = ContactStore.getInstance().findContactId(memberId, togglePlusPrefix(number), false);
            }
            if (contactId == null) return;
            VoiceCall call = VoiceCall.findByNumber(number);
            ContactBean contact = ContactStore.getInstance().getSummaryByNumber(contactId, number);
            if (call != null && contact != null) {
                call.setDisplayName(contact.getDisplayName());
            }
            EventBus.getInstance().dispatch(EventBus.EVENT_CALL_USER_DATA_UPDATED, call);
        });
    }

    /** Tells the call history that a secure call with that member, in that account, ended. */
    public static void reportCallEvent(long accountId, long memberId, boolean missed) {
        Logger3.debug(TAG, LogCategory.Voice, "call with member " + memberId + " of account " + accountId
                + (missed ? " missed" : " ended"));
        EventBus.getInstance().dispatch(EventBus.EVENT_CALL_DISCONNECTED, memberId);
    }

    /** Keeps the country of the voice mailbox, as the profile gives it. */
    public static void saveVoiceMailSetting(@Nullable Integer countryCode, @Nullable String countryName) {
        AppPreferences.prefs(CTAppExtension.getAppContext()).edit()
                .putInt(PREF_VOICE_MAIL_COUNTRY_CODE, countryCode == null ? -1 : countryCode)
                .putString(PREF_VOICE_MAIL_COUNTRY_NAME, countryName)
                .apply();
    }

    // --- placing calls ---

    /** Calls the contact or number of a dialpad hint, from the given own number. */
    @NonNull
    public static CallFacade.CallResult placeCallForUser(long memberId, @NonNull ContactHint hint, @Nullable String fromNumber) {
        CallEventHandler.UserData userData = new CallEventHandler().new UserData();
        userData.createMethod = "placeCallForUser";
        userData.phoneNumber = hint.getNumber();
        userData.isSecure = hint.getHintType() == ContactHint.ContactHintType.SECURE;
        userData.isGuid = false;
        userData.memberId = userData.isSecure ? hint.getId() : -1L;
        userData.standardContactId = hint.getStandardId() == null ? -1L : hint.getStandardId();
        userData.isPlusPrefixExists = hasPlusPrefix(hint.getNumber());
        return ComponentRegistry.getInstance().getConfigProvider()
                .placeCall(memberId, hint.getNumber(), fromNumber, userData);
    }

    /**
     * Calls a number or extension; without an own number given, the account's voice number is
     * the caller id.
     */
    @NonNull
    public static CallFacade.CallResult placeCallWithExtension(long memberId, @Nullable String fromNumber,
                                                               @NonNull String extension, @Nullable Object userData) {
        String from = fromNumber != null ? fromNumber : ContactStore.getInstance().getVoiceNumber(memberId, false);
        return ComponentRegistry.getInstance().getConfigProvider().placeCall(memberId, extension, from, userData);
    }

    /** Calls the voice mailbox of that account, which answers the account's own voice number. */
    @NonNull
    public static CallFacade.CallResult callVoiceMail(long memberId) {
        String own = ContactStore.getInstance().getVoiceNumber(memberId, false);
        if (TextUtils.isEmpty(own)) return CallFacade.CallResult.VOICE_ACCOUNT_INVALID;
        CallEventHandler.UserData userData = new CallEventHandler().new UserData();
        userData.createMethod = "callVoiceMail";
        userData.phoneNumber = own;
        userData.isGuid = false;
        return placeCallWithExtension(memberId, own, own, userData);
    }

    // --- telling the user ---

    /** The message for a call that could not be placed; null for success. */
    @Nullable
    public static String getVoiceCallErrorMessage(@NonNull Context context, @Nullable CallFacade.CallResult result) {
        if (result == null || result == CallFacade.CallResult.VOICE_SUCCESS) return null;
        switch (result) {
            case VOICE_NOT_STARTED:
                return context.getString(R.string.voiceNotStarted);
            case VOICE_ACCOUNT_INVALID:
            case VOICE_ACCOUNT_INACTIVE:
                return context.getString(R.string.voiceAccountIsNotRegistered);
            case VOICE_NO_NET_CONNECTION:
                return context.getString(R.string.noNetworkConnection);
            case VOICE_NO_PERMISSIONS_GRANTED:
                return context.getString(R.string.micPermissionsDeniedToast);
            case VOICE_VIDEO_NO_PERMISSIONS_GRANTED:
                return context.getString(R.string.cameraVideoCallPermissionsDeniedToast);
            default:
                return context.getString(R.string.voiceCallFailedParam, result.name());
        }
    }

    /** Shows why a call could not be placed; nothing for success. */
    public static void showVoiceCallError(@NonNull Context context, @Nullable CallFacade.CallResult result) {
        String message = getVoiceCallErrorMessage(context, result);
        if (message != null) toast(context, message);
    }

    /** As {@link #showVoiceCallError}, for the result of an action on a running call. */
    public static void handleResult(@Nullable CallFacade.CallResult result) {
        showVoiceCallError(CTAppExtension.getAppContext(), result);
    }

    public static void showCallFailure(@Nullable Throwable error) {
        Context context = CTAppExtension.getAppContext();
        toast(context, error != null && error.getMessage() != null ? error.getMessage()
                : context.getString(R.string.unknownServerErrorErrMsg));
    }

    /** Shows why the voice account could not register; nothing once registration started. */
    public static void showRegistrationError(@NonNull Context context, @Nullable CallFacade.RegistrationState2 state) {
        if (state == null || state == CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_STARTED) return;
        toast(context, context.getString(state == CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_NO_NET_CONNECTION
                ? R.string.noNetworkConnection : R.string.voiceRegistrationFailure));
    }

    public static void showVoiceRegistrationError(@NonNull Context context, @Nullable CallFacade.RegistrationState2 state) {
        showRegistrationError(context, state);
    }

    private static void toast(@NonNull Context context, @NonNull String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.showToast(context, message);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(context, message));
        }
    }
}
