package app.events;

import response.ServerInfoResponse;

/**
 * Two callbacks. The failure arrives as a plain, unannotated String.
 */
public interface SystemInfoListener {

	void onSystemInfoReceived(ServerInfoResponse response);

	void onSystemInfoFailed(String response);
}
