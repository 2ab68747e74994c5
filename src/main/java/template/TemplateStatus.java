package template;

/** Review state of a messaging template; stored and sent as the ordinal. */
public enum TemplateStatus {
    Pending,
    Approved,
    Rejected
}
