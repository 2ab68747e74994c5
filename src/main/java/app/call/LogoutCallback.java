/*
 * Turns logout callbacks into app-wide events and error handling. A logout request becomes
 * EVENT_INITIATE_LOGOUT only while the logout service is not already running, so repeated requests
 * during an ongoing logout are only logged. Failures are re-dispatched as EVENT_LOGOUT_FAILURE
 * with the response text, and error codes go straight to SessionState with the application
 * context.
 */
package app.call;

import app.chat.model.LogCategory;
import app.brilemex.EventBus;
import app.di2.SessionState;
import app.events.LogoutListener;
import app.log.Logger3;
import app.model.ApiResponse;

import com.dravenex.secureline.executive.service.LogoutService;
import com.dravenex.sl2.CTAppExtension;

import errors.ErrorCode;

public class LogoutCallback implements LogoutListener {

    public static final String TAG = "b1";

    @Override
    public void onLogoutRequested(final String logoutStatus, final Object resultResponse, final ApiResponse error) {
        if (!LogoutService.isServiceRunning(CTAppExtension.getAppContext())) {
            Logger3.debug(TAG, LogCategory.Network, "Success: Logout request received");
            // Only the error response travels on as the event payload.
            EventBus.getInstance().dispatch("EVENT_INITIATE_LOGOUT", error);
        } else {
            Logger3.debug(TAG, LogCategory.Network, "Logout task is already in progress");
        }
    }

    @Override
    public void onLogoutFailed(final String response) {
        EventBus.getInstance().dispatch("EVENT_LOGOUT_FAILURE", response);
    }

    @Override
    public void onErrorCode(final ErrorCode errorCode) {
        SessionState.handleErrorCode(CTAppExtension.getAppContext(), errorCode);
    }

}
