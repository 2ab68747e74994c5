package callreport;

/**
 * The status a recorded call is reported with to the voice server (UpdateCallInfo).
 */
public enum ReportStatus {
    New,
    Listened,
    Deleted
}
