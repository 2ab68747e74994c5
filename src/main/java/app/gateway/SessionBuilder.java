package app.gateway;

/**
 * A lookup session, made anew for each lookup by ComponentRegistry.newSession. The directory,
 * folder and contact lookups that ContactLookupTask asks of it belong to the Exchange directory
 * client, whose types are not in the tree yet.
 */
public class SessionBuilder {
}
