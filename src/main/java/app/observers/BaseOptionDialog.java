/*
 * Holds one shared listener list, locked for every read and change. Each status string is routed
 * through a switch for registration listeners and through two if checks for system info listeners.
 * onSuccess registers and onFailure unregisters, while dispatch and onEvent deliver, running
 * callbacks on the caller's thread with the lock held.
 */
package app.observers;

import java.util.List;

import app.events.RegistrationEventListener;
import app.events.SystemInfoListener;
import app.gateway.EventListener;
import app.model.ApiResponse;
import app.model.AuthenticatedDomain;
import app.model.DeviceRequest;
import response.BaseResponse;
import response.ServerInfoResponse;

/**
 * Fans the account replies (app.backend.BackendService dispatches them: login, device registration,
 * push token, password recovery, certificate pins) out to RegistrationEventListener entries and the system info
 * replies to SystemInfoListener entries, which store them and announce them on the event bus; other
 * registered objects receive nothing. A payload of another type
 * than the event expects is dropped.
 */
public class BaseOptionDialog implements EventListener {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static BaseOptionDialog INSTANCE;

    /**
     * Holds mixed listener types; delivery picks by instanceof, so one object may receive several
     * kinds.
     */
    public List<Object> listeners;

    public static BaseOptionDialog getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BaseOptionDialog();
        }
        return INSTANCE;
    }

    public BaseOptionDialog() {
        listeners = ListUtils.newList();
    }

    public void dispatch(String status, Object reason, Object error, Object data) {
        // The reason argument is not passed on; onEvent receives null.
        onEvent(status, null, error, data);
    }

    @Override
    public void onEvent(String status, String reason, Object error, Object data) {
        // Callbacks run inside this lock, so other threads that register wait. A callback that
        // registers or unregisters here would change the list while it is iterated.
        synchronized (listeners) {
            for (Object object : listeners) {
                if (object instanceof RegistrationEventListener) {
                    notify((RegistrationEventListener) object, status, data);
                }
                // The checks are independent, so an object that is both listener kinds gets both
                // deliveries; a failure payload that is not a String arrives as null.
                if (object instanceof SystemInfoListener && "EVENT_SYSTEM_INFO_RECEIVED".equals(status) && data instanceof ServerInfoResponse) {
                    ((SystemInfoListener) object).onSystemInfoReceived((ServerInfoResponse) data);
                }
                if (object instanceof SystemInfoListener && "EVENT_SYSTEM_INFO_RECEIVED_FAILURE".equals(status)) {
                    ((SystemInfoListener) object).onSystemInfoFailed(data instanceof String ? (String) data : null);
                }
            }
        }
    }

    private static void notify(RegistrationEventListener listener, String status, Object data) {
        // A null status throws NullPointerException in the string switch; unknown statuses do
        // nothing. Success cases drop a mismatched payload, while the token and recovery-mail
        // failure cases still call, passing null.
        switch (status) {
            case "EVENT_USER_LOGIN_SUCCESS":
                if (data instanceof AuthenticatedDomain) listener.onLoginSucceeded((AuthenticatedDomain) data);
                break;
            case "EVENT_USER_LOGIN_FAILURE":
                if (data instanceof AuthenticatedDomain) listener.onLoginFailed((AuthenticatedDomain) data);
                break;
            case "EVENT_DEVICE_REGISTRATION_SUCCESS":
                if (data instanceof DeviceRequest) listener.onDeviceRegistered((DeviceRequest) data);
                break;
            case "EVENT_DEVICE_REGISTRATION_FAILED":
                if (data instanceof DeviceRequest) listener.onDeviceRegistrationFailed((DeviceRequest) data);
                break;
            case "EVENT_TOKEN_UPDATE_SUCCESS":
                if (data instanceof ApiResponse) listener.onPushTokenUpdated((ApiResponse) data);
                break;
            case "EVENT_TOKEN_UPDATE_FAILURE":
                listener.onPushTokenUpdateFailed(data instanceof ApiResponse ? (ApiResponse) data : null);
                break;
            case "EVENT_SEND_PASSWORD_RECOVERY_MAIL":
                if (data instanceof BaseResponse) listener.onPasswordRecoveryMailSent((BaseResponse) data);
                break;
            case "EVENT_SEND_PASSWORD_RECOVERY_MAIL_FAILED":
                listener.onPasswordRecoveryMailFailed(data instanceof BaseResponse ? (BaseResponse) data : null);
                break;
            case "EVENT_CERT_PINS_RECEIVED":
                if (data instanceof String) listener.onCertPinsReceived((String) data);
                break;
        }
    }

    /** Registers a listener; one of the same class registered before (by an earlier Application) is replaced. */
    @Override
    public void onSuccess(Object listener) {
        synchronized (listeners) {
            // Matching is by exact runtime class, so a subclass instance stays; the new listener
            // goes to the end of the list.
            listeners.removeIf(o -> o.getClass() == listener.getClass());
            listeners.add(listener);
        }
    }

    @Override
    public void onFailure(Object listener) {
        synchronized (listeners) {
            // Removes the first equal entry; an absent listener leaves the list unchanged.
            listeners.remove(listener);
        }
    }
}
