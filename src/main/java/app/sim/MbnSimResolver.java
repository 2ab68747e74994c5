package app.sim;

import android.content.Context;

import app.chat.model.PhoneNumber;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.feature.FeatureConfigCache;
import routing.MbnRouteType;

/** Tells whether calls of an MBN go out through the device's SIM. */
public class MbnSimResolver {
    private final Context context;
    private final ContactDataFacade contactDataFacade;
    private final ContactStore contactStore;
    private final FeatureConfigCache featureConfigCache;

    public MbnSimResolver(Context context, ContactDataFacade contactDataFacade, ContactStore contactStore, FeatureConfigCache featureConfigCache) {
        this.context = context;
        this.contactDataFacade = contactDataFacade;
        this.contactStore = contactStore;
        this.featureConfigCache = featureConfigCache;
    }

    /** Null for no MBN; otherwise whether the MBN is routed over the SIM. */
    public Boolean isSimEnabled(PhoneNumber mbn) {
        if (mbn == null) return null;
        return mbn.routeType == MbnRouteType.SIM_CALLING;
    }
}
