package app.events;

import response.ServerInfoResponse;

/**
 * Two callbacks. The name arrives as a plain, unannotated String.
 */
public interface ReferenceListener {

	void onReferenceResolve(ServerInfoResponse response);

	void onReferenceName(String value);
}
