package errors;

/**
 * The backend's error codes that the app acts on, each with the message shown for it. blocked
 * marks codes that lock the account; wipeRequired those that make the app wipe its data when they
 * answer a first device registration.
 */
public enum ErrorCode {
    SYS_UNKNOWN("An error occurred. Please try again.", false, false),
    SYS_998("The server could not complete the request.", false, false),
    SYS_999("The server could not complete the request.", false, false),
    SYS_1015("You are no longer a participant of this conversation.", false, false),
    SYS_1023("This device is no longer registered.", true, true),
    SYS_1044("The group no longer exists.", false, false),
    SYS_1057("The file is too large to send.", false, false),
    SYS_1060("The group name is already in use.", false, false),
    SYS_1063("The member was not found.", false, false),
    SYS_1212("The conversation was deleted.", false, false),
    HTTP_4("The domain was not found.", false, false),
    HTTP_404("The server was not found.", false, false);

    public final String message;
    public final boolean blocked;
    public final boolean wipeRequired;

    ErrorCode(String message, boolean blocked, boolean wipeRequired) {
        this.message = message;
        this.blocked = blocked;
        this.wipeRequired = wipeRequired;
    }

    public String getMessage() {
        return message;
    }

    public String getValue() {
        return message;
    }

    public String getCode() {
        return name();
    }

    /** The code of that name, or null. */
    public static ErrorCode fromCode(String code) {
        if (code != null) {
            for (ErrorCode c : values()) {
                if (c.name().equalsIgnoreCase(code)) return c;
            }
        }
        return null;
    }

    public static ErrorCode fromValue(String code) {
        return fromCode(code);
    }

    /** The message of the code, or the generic one for an unknown or missing code. */
    public static String messageFor(String code) {
        ErrorCode c = fromCode(code);
        return (c != null ? c : SYS_UNKNOWN).message;
    }

    public static String getMessage(String code) {
        return messageFor(code);
    }
}
