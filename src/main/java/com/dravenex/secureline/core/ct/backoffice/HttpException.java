/*
 * Carries an HTTP status code as a checked exception and turns it into a JSON error string.
 * buildErrorJson writes a failed result with a timestamp, an "HTTP_<status>" code and a message.
 * The message is looked up through ErrorCode, or else is the unknown-error message prefixed by the
 * status. toString gives a fixed text plus the status.
 */
package com.dravenex.secureline.core.ct.backoffice;

import errors.ErrorCode;

import dates.DateParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger3;

import app.chat.model.LogCategory;

public class HttpException extends Exception
{
    public static final String TAG = "HttpException";
    /**
     * Public and mutable through setStatusCode, so buildErrorJson and toString report whatever
     * value is held at call time.
     */
    public int statusCode;

    public HttpException(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String buildErrorJson( ) {
        String errorMessage = null;
        String errorCode = "HTTP_" + statusCode;

        JSONObject accumulator = new JSONObject();
        try {
            accumulator.put("Success", false);
            accumulator.put("TimeStamp", DateParser.currentTimestamp());
            accumulator.put("ErrorCode", errorCode);

            // Example: status 418 gives "HTTP_418"; if ErrorCode has no entry for it, the message
            // becomes "418: " followed by the SYS_UNKNOWN message.
            if (ErrorCode.fromCode(errorCode) != null)
                errorMessage = ErrorCode.messageFor(errorCode);
            else
                errorMessage = statusCode + ": " + ErrorCode.SYS_UNKNOWN.getMessage();
            accumulator.put("ErrorMessage", errorMessage);

        } catch (JSONException ex) {
            Logger3.d(TAG, LogCategory.Network, ex.toString());
            // A JSON failure is only logged, and callers get null rather than a partial object.
            return null;
        }
        return accumulator.toString();
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Server returned non-OK status: " + statusCode;
    }


}
