/*
 * Declares the callbacks for device registration, the app version check, login, password recovery
 * mail, push token updates, cert pins and time zones. Success and failure callbacks for one step
 * often share an argument type, so an implementation knows the outcome only from which method was
 * called.
 */
package app.events;

import androidx.annotation.NonNull;

import app.model.ApiResponse;
import app.model.AuthenticatedDomain;
import app.model.DeviceRequest;
import response.BaseResponse;
import response.TimeZonesResponse;

/**
 * The registration, app version and cert pin callbacks are declared non-null. The others carry no
 * nullability annotation.
 */
public interface RegistrationEventListener {
	/**
	 * Gets the same request type as onDeviceRegistrationFailed, so the two differ only by the
	 * method invoked.
	 */
	void onDeviceRegistered(@NonNull DeviceRequest request);

	void onUnsupportedAppVersion(@NonNull String appVersion);

	void onLoginStatusChanged(AuthenticatedDomain domain);

	void onPasswordRecoveryMailFailed(BaseResponse response);

	void onPushTokenUpdateFailed(ApiResponse response);

	void onLoginSucceeded(AuthenticatedDomain domain);

	void onLoginFailed(AuthenticatedDomain domain);

	void onCertPinsReceived(@NonNull String certPinList);

	void onPasswordRecoveryMailSent(BaseResponse response);

	void onTimeZonesReceived(TimeZonesResponse response);

	void onPushTokenUpdated(ApiResponse response);

	void onDeviceRegistrationFailed(@NonNull DeviceRequest request);
}
