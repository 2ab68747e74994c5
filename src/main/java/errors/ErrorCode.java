package errors;

/**
 * The error codes of the backend's envelope (its ErrorCode field), with the text shown for each.
 * HTTP_&lt;status&gt; codes are made by the client itself for a non-OK HTTP status.
 */
public enum ErrorCode {
    SYS_UNKNOWN("An unknown error occurred. Please try again."),
    SYS_998("The server could not complete the request."),
    SYS_999("The server could not complete the request."),
    SYS_1003("Wrong user name or password."),
    SYS_1015("You are no longer a participant of this conversation."),
    SYS_1023("Your session has expired. Please sign in again."),
    SYS_1044("The group no longer exists."),
    SYS_1057("The file could not be sent."),
    SYS_1060("The member is deleted."),
    SYS_1063("The member was not found."),
    SYS_1212("The conversation no longer exists."),
    SYS_WRONG_DOMAIN("The domain is wrong or cannot be reached."),
    HTTP_4("The domain was not found."),
    HTTP_404("The domain was not found.");

    public final String message;
    /** Set for codes after which the device must wipe its data (see BackendClient.registerDevice). */
    public final boolean wipeRequired;

    ErrorCode(String message) {
        this(message, false);
    }

    ErrorCode(String message, boolean wipeRequired) {
        this.message = message;
        this.wipeRequired = wipeRequired;
    }

    public String getCode() {
        return name();
    }

    public String getValue() {
        return name();
    }

    public String getMessage() {
        return message;
    }

    /** The code named by the text (case ignored), or null when there is none. */
    public static ErrorCode fromCode(String code) {
        if (code == null) return null;
        for (ErrorCode c : values()) {
            if (c.name().equalsIgnoreCase(code.trim())) return c;
        }
        return null;
    }

    public static ErrorCode fromValue(String code) {
        return fromCode(code);
    }

    /** The text for the code, or the unknown error's text for a code that has none. */
    public static String messageFor(String code) {
        ErrorCode c = fromCode(code);
        return (c != null ? c : SYS_UNKNOWN).message;
    }

    public static String getMessage(String code) {
        return messageFor(code);
    }
}
