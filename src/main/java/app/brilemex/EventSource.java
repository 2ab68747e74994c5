package app.brilemex;

/**
 * What a call log screen tells its tab fragments (see {@link ResultCallback}).
 */
public enum EventSource {
    SEARCH_QUERY_CHANGED,
    EDIT_MODE,
    CLEAR,
    REFRESH,
    CHECK_ALL_TO_DELETE
}
