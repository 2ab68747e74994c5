/*
 * Callbacks for Mbn detail and list lookups, one success and one failure method each; every record
 * argument is non-null.
 */
package app.events;

import androidx.annotation.NonNull;

import app.model.mbn.MbnRecord;
import app.model.mbn.MbnsRecord;

public interface MbnEventListener {
	void onMbnDetailsFailed(@NonNull MbnRecord record);

	void onListMbnsFailed(@NonNull MbnsRecord record);

	void onMbnsListed(@NonNull MbnsRecord record);

	void onMbnDetailsReceived(@NonNull MbnRecord record);
}
