package app.model;

/** One line of the app's log: its text. */
public class LogRecord {
    public String message;
}
