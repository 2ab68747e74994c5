package conversations;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.request.GetMembersPresenceStatusRequest;
import app.tasks.ContactsService;
import response.PresenceStatus;

/**
 * Asks the server for the presence of the members a screen shows. A member whose presence arrived
 * less than MIN_INTERVAL_MS ago is not asked again until refresh() forgets the answers.
 */
public class ConversationsRefreshBus {

    /** The screen that asks. */
    public enum Origin {
        MEMBER_PROFILE,
        CONVERSATION_PROFILE,
        GROUP_PROFILE
    }

    static final long MIN_INTERVAL_MS = 30_000L;

    private static ConversationsRefreshBus instance;

    private final Map<Long, Long> receivedAt = Collections.synchronizedMap(new HashMap<>());

    public static synchronized ConversationsRefreshBus getInstance() {
        if (instance == null) {
            instance = new ConversationsRefreshBus();
        }
        return instance;
    }

    public boolean requestPresence(@NonNull Origin origin, long currentMemberId, long memberId) {
        return requestPresence(origin, currentMemberId, Collections.singletonList(memberId));
    }

    /** Sends one presence request for the members not answered lately; false when none is left. */
    public boolean requestPresence(@NonNull Origin origin, long currentMemberId, @NonNull List<Long> memberIds) {
        long now = System.currentTimeMillis();
        List<Long> ids = new ArrayList<>();
        for (Long id : memberIds) {
            Long at = receivedAt.get(id);
            if (id != null && (at == null || now - at >= MIN_INTERVAL_MS) && !ids.contains(id)) {
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            return false;
        }
        ContactsService.getInstance().getMembersPresenceStatus(new GetMembersPresenceStatusRequest(currentMemberId).withMemberIds(ids));
        return true;
    }

    /** Notes when these members' presence arrived. */
    public void post(@NonNull List<PresenceStatus> statuses, long time) {
        for (PresenceStatus status : statuses) {
            receivedAt.put(status.getMemberId(), time);
        }
    }

    /** Forgets the answers, so the next request asks for every member again. */
    public void refresh() {
        receivedAt.clear();
    }
}
