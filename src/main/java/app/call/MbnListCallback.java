/*
 * Relays MBN listing and detail results to the event bus as success or failure events, each
 * carrying the record it received. Listing success is logged at debug level, while both failure
 * paths log a warning before dispatching.
 */
package app.call;

import androidx.annotation.NonNull;

import app.chat.model.LogCategory;
import app.contacts.ContactStore;
import app.brilemex.EventBus;
import app.events.MbnEventListener;
import app.log.Logger3;
import app.model.mbn.MbnRecord;
import app.model.mbn.MbnsRecord;

public class MbnListCallback implements MbnEventListener {

    public static final String TAG = "c1";

    @Override
    public void onMbnsListed(@NonNull final MbnsRecord records) {
        Logger3.debug(TAG, LogCategory.Network, "Success: ListMbns");

        records.getMbns().getUpdatedAt();
        EventBus.getInstance().dispatch("EVENT_LIST_MBNS_SUCCESS", records);
    }

    @Override
    public void onMbnDetailsReceived(@NonNull final MbnRecord record) {
        // The MBN is saved before the success event is dispatched, so the stored details already
        // exist when the event goes out.
        ContactStore.getInstance().saveMbnInfo(record.getMbn());
        EventBus.getInstance().dispatch("EVENT_GET_MBN_DETAILS_SUCCESS", record);
    }

    @Override
    public void onMbnDetailsFailed(@NonNull final MbnRecord record) {
        Logger3.warning(TAG, LogCategory.Network, "Failure: GetMbnDetails");
        EventBus.getInstance().dispatch("EVENT_GET_MBN_DETAILS_FAILURE", record);
    }

    @Override
    public void onListMbnsFailed(@NonNull final MbnsRecord record) {
        Logger3.warning(TAG, LogCategory.Network, "Failure: ListMbns");
        EventBus.getInstance().dispatch("EVENT_LIST_MBNS_FAILURE", record);
    }

}
