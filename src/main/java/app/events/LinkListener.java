package app.events;

import androidx.annotation.NonNull;

import app.model.ApiResponse;
import app.model.AuthenticatedDomain;
import app.model.DeviceRequest;
import response.BaseResponse;
import response.TimeZonesResponse;

/**
 * Start, end, target and title are declared non-null. The other link callbacks carry no
 * nullability annotation.
 */
public interface LinkListener {
	void onLinkStart(@NonNull DeviceRequest link);

	void onLinkTarget(@NonNull String value);

	void onLinkStyle(AuthenticatedDomain link);

	void onLinkAnchor(BaseResponse anchor);

	void onLinkOpen(ApiResponse value);

	void onLinkHover(AuthenticatedDomain link);

	void onLinkFocus(AuthenticatedDomain link);

	void onLinkTitle(@NonNull String value);

	void onLinkRef(BaseResponse ref);

	void onLinkClose(TimeZonesResponse response);

	void onLinkVisit(ApiResponse value);

	void onLinkEnd(@NonNull DeviceRequest link);
}
