package sim;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.PhoneNumber;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.feature.FeatureConfigCache;
import routing.MbnRouteType;

/**
 * Finds the number a call from an MBN goes out on: the MBN itself, or, for an MBN routed through
 * the device's SIM, the SIM number bound to it.
 */
public class SimAccountFinder {
    /** The caller's stores are not needed: the MBN carries its route and bound SIM number. */
    public SimAccountFinder(@NonNull Context context, ContactDataFacade contactData, ContactStore contacts, FeatureConfigCache featureConfig) {
    }

    /** Null when the MBN calls through the SIM but no SIM number is bound to it. */
    @Nullable
    public String resolveAccount(@NonNull PhoneNumber mbn) {
        if (mbn.routeType != MbnRouteType.SIM_CALLING) return mbn.mbn;
        String bound = mbn.boundSimNumber;
        return bound == null || bound.isEmpty() ? null : bound;
    }
}
