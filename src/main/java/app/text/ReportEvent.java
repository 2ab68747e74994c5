package app.text;

/** An event that EventReporter records under its category and label. */
public interface ReportEvent {
    String getCategory();

    String getLabel();
}
