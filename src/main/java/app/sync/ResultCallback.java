package app.sync;

/** Gets a task's outcome: whether it could run (the connectivity check) and its result, if any. */
public interface ResultCallback<T> {
    void onResult(BulkDeleteResult result, T data);
}
