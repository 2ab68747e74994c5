/*
 * Request for listing time zones, whose action is built from a rewritten base action.
 */
package app.request;

import api.RequestFactory;

public class ListTimeZonesRequest extends BaseRequest {

	public ListTimeZonesRequest() {
	}

	public ListTimeZonesRequest(long memberId) {
		setMemberId(memberId);
	}

	@Override
	public void setAction(String baseAction) {
		// Every "Mobile" in the base action becomes "Metadata", so "MobileApi" becomes
		// "MetadataApi".
		baseAction = baseAction.replace ( "Mobile", "Metadata" );
		action = RequestFactory.createAction(baseAction, "ListTimeZones");
	}
}
