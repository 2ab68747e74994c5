package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's SIM cards as they were when it was made: each slot's index, number and carrier.
 * Without the phone permission (or a SIM) it holds none.
 */
public class AppIdentifierFactory implements Serializable {
    private static final long serialVersionUID = 1L;

    /** One SIM card. */
    public static class SimSlot implements Serializable {
        private static final long serialVersionUID = 1L;
        public final int slotIndex;
        public final String number;
        public final String carrier;

        public SimSlot(int slotIndex, String number, String carrier) {
            this.slotIndex = slotIndex;
            this.number = number;
            this.carrier = carrier;
        }
    }

    private final ArrayList<SimSlot> slots = new ArrayList<>();
    private SimSlot defaultSlot;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public AppIdentifierFactory(Context context) {
        try {
            SubscriptionManager subscriptions = context.getSystemService(SubscriptionManager.class);
            List<SubscriptionInfo> active = subscriptions == null ? null : subscriptions.getActiveSubscriptionInfoList();
            if (active != null) {
                for (SubscriptionInfo info : active) {
                    slots.add(new SimSlot(info.getSimSlotIndex(), normalize(info.getNumber()),
                            info.getCarrierName() == null ? null : info.getCarrierName().toString()));
                }
            }
        } catch (SecurityException ignored) {
            // no permission: no slots
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY) {
                defaultSlot = new SimSlot(0, normalize(telephony.getLine1Number()), telephony.getSimOperatorName());
            }
        } catch (SecurityException ignored) {
            // no permission: no default slot
        }
    }

    private static String normalize(String number) {
        return number == null ? "" : number.replaceAll("[^+0-9]", "");
    }

    public List<SimSlot> getSlots() {
        return slots;
    }

    public SimSlot getDefaultSlot() {
        return defaultSlot;
    }

    /** The number of the default SIM, else of the first slot that knows its number; null if none. */
    public String getPhoneNumber() {
        if (defaultSlot != null && !TextUtils.isEmpty(defaultSlot.number)) return defaultSlot.number;
        for (SimSlot slot : slots) {
            if (!TextUtils.isEmpty(slot.number)) return slot.number;
        }
        return null;
    }

    /** True when some SIM tells its number. */
    public boolean hasPhoneNumbers() {
        return getPhoneNumber() != null;
    }

    /** The slot whose SIM has that number (with or without '+'); -1 if none. */
    public int findSlotIndex(String number) {
        String wanted = normalize(number).replace("+", "");
        if (wanted.isEmpty()) return -1;
        for (SimSlot slot : slots) {
            if (!TextUtils.isEmpty(slot.number) && slot.number.replace("+", "").equals(wanted)) return slot.slotIndex;
        }
        return -1;
    }

    /** The SIM cards as the device registration reports them: "slot:carrier" for each, by commas. */
    public String create() {
        StringBuilder builder = new StringBuilder();
        for (SimSlot slot : slots) {
            if (builder.length() > 0) builder.append(',');
            builder.append(slot.slotIndex).append(':').append(slot.carrier == null ? "" : slot.carrier);
        }
        return builder.toString();
    }
}
