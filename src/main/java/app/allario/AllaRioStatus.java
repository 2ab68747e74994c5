package app.allario;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.PhoneNumber;
import app.contacts.CallLogRepository;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.feature.FeatureConfigCache;
import app.root.Pair2;
import phone.NumberType;
import routing.MbnRouteType;

/**
 * A member's calling through the SIM ("AllaRio"): whether the voice number calls through the
 * device's SIM, what is needed next to turn it on or off, and which number a call goes out on.
 */
public class AllaRioStatus {

    /** The next step for the member's voice number. */
    public enum Action {
        ENABLE_SIM_CALLING,
        DISABLE_SIM_CALLING,
        ADDING_SIM_NUMBER_REQUIRED,
        BINDING_SIM_NUMBER_REQUIRED,
        UNEXPECTED_ERROR
    }

    /** Whether the member has voice mails to call for. */
    public static final class VoicemailState {
        public boolean hasVoicemail(long memberId) {
            return CallLogRepository.getInstance().countMemberCalls(memberId) > 0;
        }
    }

    private final ContactDataFacade contactData;
    private final ContactStore contacts;
    private final FeatureConfigCache featureConfig;
    public final VoicemailState voicemailState = new VoicemailState();
    /** The context the account's settings are read from. */
    public final Context settings;

    public AllaRioStatus(@NonNull Context context, ContactDataFacade contactData, ContactStore contacts, FeatureConfigCache featureConfig) {
        this.contactData = contactData;
        this.contacts = contacts;
        this.settings = context;
        this.featureConfig = featureConfig;
    }

    /** Calling through the SIM may be switched for the member: SIM management is on for them. */
    public boolean hasAllaRioListChanged(long memberId) {
        return featureConfig.isSimManagementEnabled(memberId);
    }

    /** Where the SIM-calling state is read from: this status itself. */
    public AllaRioStatus getAllaRioRepository() {
        return this;
    }

    /** The number calls through the SIM. */
    public boolean checkSelected(@NonNull PhoneNumber mbn) {
        return mbn.routeType == MbnRouteType.SIM_CALLING;
    }

    /** What to do next with this number; a route other than normal or SIM calling is unexpected. */
    @NonNull
    public Action resolveAction(@NonNull PhoneNumber mbn) {
        if (mbn.routeType == MbnRouteType.SIM_CALLING) {
            return Action.DISABLE_SIM_CALLING;
        }
        if (mbn.routeType != MbnRouteType.NORMAL) {
            return Action.UNEXPECTED_ERROR;
        }
        if (!hasSimNumber(mbn)) {
            return Action.ADDING_SIM_NUMBER_REQUIRED;
        }
        if (isEmpty(mbn.boundSimNumber)) {
            return Action.BINDING_SIM_NUMBER_REQUIRED;
        }
        return Action.ENABLE_SIM_CALLING;
    }

    /** The voice number calls through the SIM. */
    public boolean isAllaRioEnabled(long memberId) {
        PhoneNumber mbn = contacts.getVoiceConnection(memberId, false);
        return mbn != null && mbn.routeType == MbnRouteType.SIM_CALLING;
    }

    /** The voice number that calls through the SIM with no SIM number bound to it yet, or null. */
    @Nullable
    public PhoneNumber getPendingNumber(long memberId) {
        PhoneNumber mbn = contacts.getVoiceConnection(memberId, false);
        return mbn != null && mbn.routeType == MbnRouteType.SIM_CALLING && isEmpty(mbn.boundSimNumber) ? mbn : null;
    }

    /** The voice number and what to do with it next; null without a voice number. */
    @Nullable
    public Pair2<PhoneNumber, Action> getPendingAction(long memberId) {
        PhoneNumber mbn = contacts.getVoiceConnection(memberId, false);
        if (mbn == null) {
            return null;
        }
        if (mbn.routeType == MbnRouteType.SIM_CALLING) {
            return new Pair2<>(mbn, Action.DISABLE_SIM_CALLING);
        }
        if (mbn.routeType != MbnRouteType.NORMAL) {
            return new Pair2<>(mbn, Action.UNEXPECTED_ERROR);
        }
        if (!hasSimNumber(mbn)) {
            return new Pair2<>(mbn, Action.ADDING_SIM_NUMBER_REQUIRED);
        }
        if (isEmpty(mbn.boundSimNumber)) {
            return new Pair2<>(mbn, Action.BINDING_SIM_NUMBER_REQUIRED);
        }
        return new Pair2<>(mbn, Action.ENABLE_SIM_CALLING);
    }

    /**
     * The number a call from this MBN goes out on: the MBN itself, or, for an MBN routed through
     * the SIM, the SIM number bound to it. Null when it calls through the SIM but none is bound.
     */
    @Nullable
    public String resolveAccount(@NonNull PhoneNumber mbn) {
        if (mbn.routeType != MbnRouteType.SIM_CALLING) return mbn.mbn;
        return isEmpty(mbn.boundSimNumber) ? null : mbn.boundSimNumber;
    }

    /** An MBN read from the store alone carries no numbers: its SIM numbers are then looked up. */
    private boolean hasSimNumber(@NonNull PhoneNumber mbn) {
        return (mbn.simNumbers != null && !mbn.simNumbers.isEmpty())
                || contactData.getAccountList(mbn.mbnId).stream().anyMatch(n -> n.type == NumberType.SIMNumber);
    }

    private static boolean isEmpty(@Nullable String text) {
        return text == null || text.isEmpty();
    }
}
