package app.text;

/** A key-value pair that EventReporter records. */
public interface ReportEntry {
    String getKey();

    String getValue();
}
