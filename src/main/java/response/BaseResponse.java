/*
 * Common reply state shared by the response classes: success flag, timestamp in string and parsed
 * form, error code, error message and a display message. The display message is derived.
 * setErrorCode resets it from the code's stock text, and for the SYS_999 and SYS_998 codes
 * updateDisplayMessage prefers a non-empty error message instead. toJson writes the four wire
 * fields and is the base that subclasses extend by calling super.toJson().
 */
package response;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import errors.ErrorCode;
import app.log.Logger3;
import dates.DateParser;

import java.text.ParseException;

import org.json.JSONObject;

public class BaseResponse implements JsonConvertible {
    public boolean success = false;
    public String timeStampString;
    public String errorCode;
    public Long timeStamp;
    /**
     * Starts as the unknown-system-error text, so a reply that never sets a message still has one.
     */
    public String errorMessage = ErrorCode.SYS_UNKNOWN.getMessage();
    public String displayMessage = "";


    public BaseResponse() {
    }

    public BaseResponse(boolean success, String timeStampString, String errorCode, String errorMessage) {
        this.success = success;
        this.timeStampString = timeStampString;
        setErrorCode(errorCode);
        this.errorMessage = errorMessage;
        // Needed again because setErrorCode ran while errorMessage still held its default; this
        // second pass lets a SYS_999 or SYS_998 code pick up the message just assigned.
        updateDisplayMessage();
    }

    /**
     * Acts only for SYS_999 and SYS_998; for any other code, or a null code, displayMessage keeps
     * what it had. Example: code SYS_999 with message "Quota exceeded" shows that text, while with
     * an empty message it shows messageFor("SYS_999").
     */
    private void updateDisplayMessage() {
        if(errorCode != null && (errorCode.equals(ErrorCode.SYS_999.name()) || errorCode.equals(ErrorCode.SYS_998.name()))) {
            if(errorMessage != null && !errorMessage.isEmpty()) {
                displayMessage = errorMessage;
            } else {
                displayMessage = ErrorCode.messageFor(errorCode);
            }
        }
    }

    /**
     * The interface marks toJson with CallSuper; this root version has no super to call, hence the
     * lint suppression. Only the timestamp string is written, not the parsed Long.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    @Nullable
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            put("Success", success, json);
            put("TimeStamp", timeStampString, json);
            put("ErrorCode", errorCode, json);
            put("ErrorMessage", errorMessage, json);
            return json;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /** The error code, under the name the login and registration code read it by. */
    public String getError() {
        return errorCode;
    }

    /** A failure found on this side (no reply, unreadable reply): its text is the error message. */
    public void setError(String error) {
        setErrorMessage(error);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getTimeStampString() {
        return timeStampString;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Resets displayMessage to the code's stock text first, then lets the SYS_999/SYS_998 rule
     * override it with the current error message.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        displayMessage = ErrorCode.messageFor(errorCode);
        updateDisplayMessage();
    }

    /**
     * For codes outside SYS_999/SYS_998 this leaves displayMessage unchanged.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        updateDisplayMessage();
    }

    /**
     * Skips the code rule: both messages get the same text, with null or empty replaced by
     * messageFor(null).
     */
    public void setErrorMessageOrDefault(@Nullable String message) {
        if(message == null || message.isEmpty())
            message = ErrorCode.messageFor(null);
        this.errorMessage = message;
        this.displayMessage = message;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Null or empty clears both forms. An unparsable string is kept while timeStamp becomes null
     * and the error is logged, so the two can disagree.
     */
    public void setTimeStampString(String timeStampString) {
        if(TextUtils.isEmpty(timeStampString)) {
            this.timeStampString = null;
            this.timeStamp = null;
            return;
        }
        this.timeStampString = timeStampString;
        try {
            this.timeStamp = DateParser.parse(timeStampString);
        } catch (ParseException e) {
            Logger3.error("BaseResponseHandler", null, "Error setResponseTimeStampString", e);
            this.timeStamp = null;
        }
    }

    /**
     * Same contract as setTimeStampString, but parsed with DateParser.parseAlternative.
     */
    public void setTimeStampStringAlt(String timeStampString) {
        if(TextUtils.isEmpty(timeStampString)) {
            this.timeStampString = null;
            this.timeStamp = null;
            return;
        }
        this.timeStampString = timeStampString;
        try {
            this.timeStamp = DateParser.parseAlternative(timeStampString);
        } catch (ParseException e) {
            Logger3.error("BaseResponseHandler", null, "Error setResponseTimeStampString", e);
            this.timeStamp = null;
        }
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
