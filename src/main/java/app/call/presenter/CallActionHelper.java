/*
 * Turns call screen actions into single calls on process-wide singletons, and keeps no state of
 * its own. Three methods build a request from a from/to id pair and hand it to
 * ScheduledMessageManager to delete, disable or enable a scheduled message. One method queries
 * ScheduledMessageService asynchronously and one starts a sync through SyncManager. Two methods
 * reset or read a flag in AppPreferences, so they rely on getContext from BaseController returning
 * a usable context.
 */
package app.call.presenter;

import scheduled.ScheduledMessageDeleteRequest;
import scheduled.ScheduledMessageDisableRequest;
import scheduled.ScheduledMessageEnableRequest;

import app.sync.SyncManager;

import app.base.BaseController;

import androidx.annotation.Nullable;

import java.util.List;

import util.AppPreferences;

import app.contacts.ScheduledMessageService;
import app.contacts.Callback;

import app.tasks.ScheduledMessageManager;

import scheduled.ScheduledMessage;

/**
 * Forwards call screen actions to the scheduled message manager, service, preferences and sync manager.
 */
public class CallActionHelper extends BaseController {
    public CallActionHelper() {
    }

    public void recordStartEvent(long fromId, long toId) {
        ScheduledMessageManager.getInstance().deleteScheduledMessage(new ScheduledMessageDeleteRequest(fromId, toId));
    }

    public void recordEndEvent(long fromId, long toId) {
        ScheduledMessageManager.getInstance().disableScheduledMessage(new ScheduledMessageDisableRequest(fromId, toId));
    }

    public void refreshCallInfo() {
        // Writes false to the same flag that isCallActive reads, so isCallActive returns false
        // until something sets the flag again.
        AppPreferences.setScheduledMsgDisclaimerShown(getContext(), false);
    }

    public void recordMissedEvent(long fromId, long toId) {
        ScheduledMessageManager.getInstance().enableScheduledMessage(new ScheduledMessageEnableRequest(fromId, toId));
    }

    /**
     * The result comes through callback and not as a return value; a null callAction is handed to
     * the service unchanged.
     */
    public void queryCallHistory(long messageId, @Nullable ScheduledMessage.Status callAction,
                                 app.contacts.Callback<List<ScheduledMessage>> callback) {
        ScheduledMessageService.getInstance().getMessagesAsync(messageId, callAction, callback);
    }

    public boolean isCallActive() {
        return AppPreferences.isScheduledMsgDisclaimerShown(getContext());
    }

    public void setCallStatus(long messageId) {
        // The second argument is true on every call; only the message id varies.
        SyncManager.getInstance().syncScheduledMessages(messageId, true);
    }

    public CallActionHelper(int i) {
    }
}
