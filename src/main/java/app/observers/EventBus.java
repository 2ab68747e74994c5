/*
 * Keeps one list of registered objects, guarded by locking the list itself, and two entry points.
 * publish and its alias notify carry message events to ElementVisitor entries, and post carries
 * file events to FileEventListener entries. Each entry point hands off to a switch keyed by the
 * exact status string. Callbacks run on the caller's thread while the lock is held, so other
 * threads that register wait until delivery ends.
 */
package app.observers;

import java.util.List;

import app.events.ElementVisitor;
import app.events.FileEventListener;
import filemodel.FileDetails;
import filemodel.FileListResponse;
import filemodel.FileMessageResponse;
import filemodel.MessageUpdate;
import app.log.Logger3;
import app.request.UpdateIpMessageStatusRequest;
import push.MessageDeletedEvent;
import push.MessageDetailsResponse;
import push.MessageListResponse;
import push.PendingMessage;

/**
 * The message notifier: MessageEventDispatcher publishes the message replies to it and SyncManager
 * the debounced delivered/opened receipts; it hands each to the registered ElementVisitor entries
 * (app.call.MessageEventListener), which store them and announce them on the UI event bus. A payload
 * of another type than the event expects is dropped.
 */
public class EventBus {

    /**
     * Log tag of the unhandled-status warnings.
     */
    public static final String TAG = "MessageEventBus";
    public static EventBus INSTANCE;

    public final List<Object> listeners = ListUtils.newList();

    /**
     * Synchronized, so concurrent first calls still make a single instance.
     */
    public static synchronized EventBus getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventBus();
        }
        return INSTANCE;
    }

    /** Registers a listener once; an object already present (by equals) is ignored. */
    public void onSuccess(Object listener) {
        synchronized (listeners) {
            // contains compares by equals, scanning the whole list.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void publish(String status, Object reason, Object error, Object data) {
        synchronized (listeners) {
            // Objects that are not ElementVisitor are skipped here, even if they listen for file
            // events.
            for (Object object : listeners) {
                if (object instanceof ElementVisitor) {
                    notify((ElementVisitor) object, status, data);
                }
            }
        }
    }

    public void notify(String status, Object reason, Object error, Object data) {
        // Same delivery as publish under another name; neither reads reason or error.
        publish(status, reason, error, data);
    }

    private static void notify(ElementVisitor listener, String status, Object data) {
        // A null status throws NullPointerException in the switch, and unknown ones log a warning.
        // Success cases drop a mismatched payload. The details failure passes null instead, but
        // the list failure needs a MessageListResponse.
        switch (status) {
            case "EVENT_MESSAGE_DELETED":
                if (data instanceof MessageDeletedEvent) listener.onMessageDeleted((MessageDeletedEvent) data);
                break;
            case "EVENT_MESSAGE_DETAILS_RECEIVED":
                if (data instanceof MessageDetailsResponse) listener.onMessageDetailsReceived((MessageDetailsResponse) data);
                break;
            case "EVENT_MESSAGE_DETAILS_RECEIVED_FAILURE":
                listener.onMessageDetailsFailed(data instanceof MessageDetailsResponse ? (MessageDetailsResponse) data : null);
                break;
            case "EVENT_MESSAGES_LIST_RECEIVED":
                if (data instanceof MessageListResponse) listener.onMessagesListReceived((MessageListResponse) data);
                break;
            case "EVENT_MESSAGES_LIST_RECEIVED_FAILURE":
                if (data instanceof MessageListResponse) listener.onMessagesListFailed((MessageListResponse) data);
                break;
            case "EVENT_MESSAGE_SENT":
                if (data instanceof PendingMessage) listener.onMessageSent((PendingMessage) data);
                break;
            case "EVENT_MESSAGE_SENT_FAILURE":
                if (data instanceof PendingMessage) listener.onMessageSendFailed((PendingMessage) data);
                break;
            case "EVENT_MESSAGE_STATUS_REFRESHED":
                if (data instanceof UpdateIpMessageStatusRequest) listener.onMessageStatusRefreshed((UpdateIpMessageStatusRequest) data);
                break;
            case "EVENT_MESSAGE_STATUS_REFRESHED_FAILURE":
                // This failure carries no payload; data is ignored.
                listener.onMessageStatusRefreshFailed();
                break;
            case "EVENT_MESSAGE_DELIVERED":
                // Delivered and opened receipts both carry an ElementVisitor.ElementLayout.
                if (data instanceof ElementVisitor.ElementLayout) listener.onMessageDelivered((ElementVisitor.ElementLayout) data);
                break;
            case "EVENT_MESSAGE_OPENED":
                if (data instanceof ElementVisitor.ElementLayout) listener.onMessageOpened((ElementVisitor.ElementLayout) data);
                break;
            default:
                // The warning names the status, so unrouted events show up in the log.
                Logger3.warn(TAG, null, "notifyListeners: Unhandled Case event = " + status);
        }
    }

    /**
     * The file service's replies (FileServiceFacade): each goes to the registered FileEventListener entries
     * (app.call.FileTransferListener), which store the sent files' messages and announce them on the UI event bus.
     */
    public void post(String status, Object reason, Object error, Object data) {
        synchronized (listeners) {
            // Only FileEventListener entries receive file events; message listeners are skipped.
            for (Object object : listeners) {
                if (object instanceof FileEventListener) notify((FileEventListener) object, status, data);
            }
        }
    }

    private static void notify(FileEventListener listener, String status, Object data) {
        // Statuses match character for character, spelling included, so publishers must send them
        // exactly. Send, details and list failures pass null when the payload type differs, while
        // success cases drop it.
        switch (status) {
            case "EVENT_FILES_SENT":
                // A batch send carries a MessageUpdate; a single file's result carries a
                // FileMessageResponse.
                if (data instanceof MessageUpdate) listener.onFilesSent((MessageUpdate) data);
                break;
            case "EVENT_FILE_SENT_SUCCESS":
                if (data instanceof FileMessageResponse) listener.onFileSent((FileMessageResponse) data);
                break;
            case "EVENT_FILE_SENT_FAILURE":
                listener.onFileSendFailed(data instanceof FileMessageResponse ? (FileMessageResponse) data : null);
                break;
            case "EVENT_FILE_GET_DETAILS_RECIEVED_SUCCESS":
                if (data instanceof FileDetails) listener.onFileDetailsReceived((FileDetails) data);
                break;
            case "EVENT_FILE_GET_DETAILS_RECIEVED_FAILURE":
                listener.onFileDetailsFailed(data instanceof FileDetails ? (FileDetails) data : null);
                break;
            case "EVENT_FILE_GET_LIST_SUCCESS":
                if (data instanceof FileListResponse) listener.onFileListReceived((FileListResponse) data);
                break;
            case "EVENT_FILE_GET_LIST_FAILURE":
                listener.onFileListFailed(data instanceof FileListResponse ? (FileListResponse) data : null);
                break;
            default:
                Logger3.warn(TAG, null, "notifyListeners: Unhandled Case event = " + status);
        }
    }
}
