/*
 * Holds the outcome of a login attempt for the event bus. On success the reason and message are
 * null; on failure there is a FailureReason plus a text for the user.
 */
package com.dravenex.secureline.executive.service;

public class LoginResult {

    public boolean success;
    public FailureReason failureReason;
    public String message;

    public LoginResult(boolean success, FailureReason failureReason, String message) {
        this.success = success;
        this.failureReason = failureReason;
        this.message = message;
    }

    public enum FailureReason {
        GETTING_BB_TOKEN_FAILED, LOGIN_API_FAILED, REGISTER_DEVICE_FAILED, FCM_TOKEN_NOT_EXISTS, UPDATE_FCM_TOKEN_FAILED, CERTIFICATE_PINS_RECEIVING_FAILURE,
        ;

        /**
         * Builds a new array on each call, holding all six constants in declaration order, so
         * callers may change it freely.
         */
        public static FailureReason[] allReasons() {
            return new FailureReason[]{
                    GETTING_BB_TOKEN_FAILED,
                    LOGIN_API_FAILED,
                    REGISTER_DEVICE_FAILED,
                    FCM_TOKEN_NOT_EXISTS,
                    UPDATE_FCM_TOKEN_FAILED,
                    CERTIFICATE_PINS_RECEIVING_FAILURE
            };
        }
    }

}
