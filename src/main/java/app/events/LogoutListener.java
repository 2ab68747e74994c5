package app.events;

import errors.ErrorCode;
import app.model.ApiResponse;

public interface LogoutListener {

	void onErrorCode(ErrorCode errorCode);

	void onLogoutFailed(String response);

	/**
	 * result is typed Object, so its shape is left to the caller.
	 */
	void onLogoutRequested(String logoutStatus, Object result, ApiResponse error);
}
