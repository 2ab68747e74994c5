/*
 * Keeps one shared listener list, locked for every read and change, and routes each group status
 * to GroupEventListener callbacks through one switch. onSuccess adds a listener once and onFailure
 * removes it. post and onEvent deliver on the caller's thread with the lock held.
 */
package app.observers;

import java.util.List;

import app.events.GroupEventListener;
import app.gateway.EventListener;
import app.group2.GroupListResponse;
import app.group2.GroupScopedRequest;
import app.group2.IdArrayRequest;
import app.group2.IdListRequest;
import app.group2.PagedItems;
import app.group2.SingleIdRequest;
import app.log.Logger3;
import push.GroupDetailsResult;

/**
 * Fans the group replies (app.group.GroupEventHandler posts them) out to GroupEventListener entries,
 * which store them and announce them on the event bus; other registered objects receive nothing.
 * A payload of another type than the status expects is dropped.
 */
public class EventBus2 implements EventListener {

    public static final String TAG = "EventBus2";
    /**
     * Set by the first getInstance call and reused afterwards.
     */
    public static EventBus2 INSTANCE;

    public List<Object> listeners;

    public static EventBus2 getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventBus2();
        }
        return INSTANCE;
    }

    public EventBus2() {
        listeners = ListUtils.newList();
    }

    public void post(String status, Object reason, Object error, Object data) {
        // The reason argument is dropped; onEvent receives null, and neither path reads reason or
        // error.
        onEvent(status, null, error, data);
    }

    @Override
    public void onEvent(String status, String reason, Object error, Object data) {
        // Callbacks run under the lock, so a callback must not register or unregister on this
        // instance while the list is iterated.
        synchronized (listeners) {
            for (Object object : listeners) {
                // Other types of registered object are skipped.
                if (object instanceof GroupEventListener) {
                    notify((GroupEventListener) object, status, data);
                }
            }
        }
    }

    private static void notify(GroupEventListener listener, String status, Object data) {
        // Status strings match exactly, and a null status throws NullPointerException; unknown
        // ones log a warning. Success cases drop a payload of the wrong type.
        switch (status) {
            case "EVENT_GROUP_ADD":
                if (data instanceof GroupScopedRequest) listener.onGroupAdded((GroupScopedRequest) data);
                break;
            case "EVENT_GROUP_ADD_FAILURE":
                listener.onGroupAddFailed(data instanceof GroupScopedRequest ? (GroupScopedRequest) data : null);
                break;
            case "EVENT_GROUP_LIST_RECEIVED":
                if (data instanceof GroupListResponse) listener.onGroupListReceived((GroupListResponse) data);
                break;
            case "EVENT_GROUP_LIST_RECEIVED_FAILURE":
                // List failures need the expected payload type; otherwise nothing is called.
                if (data instanceof GroupListResponse) listener.onGroupListFailed((GroupListResponse) data);
                break;
            case "EVENT_GROUP_CONTACT_ADDED":
                if (data instanceof IdListRequest) listener.onGroupContactsAdded((IdListRequest) data);
                break;
            case "EVENT_GROUP_CONTACT_ADDED_FAILURE":
                // Contact-add and details-update failures carry a message String, or null when
                // data is another type.
                listener.onGroupContactsAddFailed(data instanceof String ? (String) data : null);
                break;
            case "EVENT_GROUP_CONTACT_LIST_RECEIVED":
                if (data instanceof PagedItems) listener.onGroupContactListReceived((PagedItems) data);
                break;
            case "EVENT_GROUP_CONTACT_LIST_RECEIVED_FAILURE":
                if (data instanceof PagedItems) listener.onGroupContactListFailed((PagedItems) data);
                break;
            case "EVENT_GROUP_REMOVED_RECEIVED":
                // Removal passes only the target id taken from the request, not the request
                // itself.
                if (data instanceof SingleIdRequest) listener.onGroupRemoved(((SingleIdRequest) data).getTargetId());
                break;
            case "EVENT_GROUP_REMOVED_RECEIVED_FAILURE":
                if (data instanceof SingleIdRequest) listener.onGroupRemoveFailed((SingleIdRequest) data);
                break;
            case "EVENT_GROUP_CONTACT_REMOVED_RECEIVED":
                if (data instanceof IdArrayRequest) {
                    // The listener gets the target id and the removed ids separately, on success
                    // and failure alike.
                    listener.onGroupContactsRemoved(((IdArrayRequest) data).getTargetId(), ((IdArrayRequest) data).getIds());
                }
                break;
            case "EVENT_GROUP_CONTACT_REMOVED_RECEIVED_FAILURE":
                if (data instanceof IdArrayRequest) {
                    listener.onGroupContactsRemoveFailed(((IdArrayRequest) data).getTargetId(), ((IdArrayRequest) data).getIds());
                }
                break;
            case "EVENT_GROUP_DETAILS_UPDATED":
                if (data instanceof GroupDetailsResult) listener.onGroupDetailsUpdated((GroupDetailsResult) data);
                break;
            case "EVENT_GROUP_DETAILS_UPDATE_FAILURE":
                listener.onGroupDetailsUpdateFailed(data instanceof String ? (String) data : null);
                break;
            default:
                Logger3.warn(TAG, null, "notifyListeners: Unhandled Case event = " + status);
        }
    }

    /** Registers a listener once; an object already present (by equals) is ignored. */
    @Override
    public void onSuccess(Object listener) {
        synchronized (listeners) {
            // A duplicate by equals is ignored, so registering twice still gives one delivery per
            // event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onFailure(Object listener) {
        synchronized (listeners) {
            // Removes the first equal entry; an absent one leaves the list unchanged.
            listeners.remove(listener);
        }
    }
}
