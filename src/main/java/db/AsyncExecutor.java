package db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import recordedcalls.RecordedCall;

/**
 * A member's progress through the pages of GetVoiceServerRecordedCalls: the next page to ask for
 * and the records still waiting for their partner from a later page.
 */
public class AsyncExecutor {
    private static final Map<Long, AsyncExecutor> progress = new HashMap<>();

    public final long memberId;
    public int nextOffset = 1;
    public boolean suppressShortcut;
    public final Map<String, RecordedCall> unpairedRecords = new LinkedHashMap<>();

    public AsyncExecutor(long memberId) {
        this.memberId = memberId;
    }

    /** The progress saved for this member, or a new one from the first page. */
    public static synchronized AsyncExecutor forMember(long memberId) {
        AsyncExecutor saved = progress.get(memberId);
        return saved != null ? saved : new AsyncExecutor(memberId);
    }

    /** Keeps the progress for the member's next page. */
    public synchronized void save() {
        synchronized (AsyncExecutor.class) {
            progress.put(memberId, this);
        }
    }

    /** The sync reached its last page: the next one starts over. */
    public void persist() {
        synchronized (AsyncExecutor.class) {
            progress.remove(memberId);
        }
    }

    public List<RecordedCall> getRecords() {
        return new ArrayList<>(unpairedRecords.values());
    }

    public RecordedCall findUnpaired(String uniqueId) {
        return unpairedRecords.get(uniqueId);
    }

    public void cacheUnpaired(String uniqueId, RecordedCall record) {
        unpairedRecords.put(uniqueId, record);
    }

    public void removeUnpaired(String uniqueId) {
        unpairedRecords.remove(uniqueId);
    }
}
