/*
 * Sends each scheduled-message call through the shared ApiClient by its method name and returns
 * the parsed reply. Disable, delete, enable and list replace a missing reply through reply, attach
 * their request to it, and hand it to the one ScheduledMessageEventHandler's success or failure
 * callback according to isSuccess. Update and details return whatever ApiClient gives back. Add
 * returns its meta without the handler.
 */
package channelapi;

import androidx.annotation.NonNull;

import api.ApiClient;
import app.call.ScheduledMessageEventHandler;
import app.events.ScheduledMessageEventListener;
import app.schedule.ContactHolder;
import app.schedule.GroupHolder;
import app.schedule.MessageHolder;
import app.schedule.ItemsRecord;
import app.schedule.ScheduledMessageMeta;
import network.parser.ModelParser;
import response.BaseResponse;
import scheduled.ScheduledMessage;
import scheduled.ScheduledMessageAddRequest;
import scheduled.ScheduledMessageDeleteRequest;
import scheduled.ScheduledMessageDisableRequest;
import scheduled.ScheduledMessageEnableRequest;
import scheduled.ScheduledMessageRequest;
import scheduled.ScheduledMessageUpdateRequest;
import scheduled.SyncChangeEvent;

/**
 * The client of the scheduled-message calls. Each sends its request and reads the reply's envelope;
 * the list, enable, disable and delete replies go on to the handler that stores them and tells the
 * screens.
 */
public class ChannelClient {

    private static ChannelClient instance;

    /**
     * Synchronized so that two threads asking at the same moment cannot each build a client with
     * its own handler.
     */
    public static synchronized ChannelClient getInstance() {
        if (instance == null) {
            instance = new ChannelClient();
        }
        return instance;
    }

    /**
     * Created together with the client, so every reply this client routes reaches the same handler
     * instance.
     */
    private final ScheduledMessageEventListener handler = new ScheduledMessageEventHandler();

    public BaseResponse disableScheduledMessage(ScheduledMessageDisableRequest request) {
        // The request is stored in the holder's contact field, so the handler can tell which
        // message was disabled even when the server sent no reply.
        ContactHolder holder = reply(ApiClient.getInstance().call("DisableScheduledMessage", request, ContactHolder.class), ContactHolder.class);
        holder.contact = request;
        if (holder.isSuccess()) handler.onDisableScheduledMessageSuccess(holder); else handler.onDisableScheduledMessageFailure(holder);
        return holder;
    }

    public BaseResponse deleteScheduledMessage(ScheduledMessageDeleteRequest request) {
        // As with disable, the request travels on the holder so the delete callback knows which
        // message it concerns.
        MessageHolder holder = reply(ApiClient.getInstance().call("DeleteScheduledMessage", request, MessageHolder.class), MessageHolder.class);
        holder.message = request;
        if (holder.isSuccess()) handler.onDeleteScheduledMessageSuccess(holder); else handler.onDeleteScheduledMessageFailure(holder);
        return holder;
    }

    public BaseResponse updateScheduledMessage(ScheduledMessageUpdateRequest request) {
        return ApiClient.getInstance().call("UpdateScheduledMessage", request, BaseResponse.class);
    }

    public ItemsRecord listScheduledMessages(ScheduledMessageRequest request) {
        // The parser maps the reply's MessageId, IsUrgent and IsDeleted fields onto the model's
        // id, urgent and deleted names.
        ItemsRecord record = reply(ApiClient.getInstance().call("ListScheduledMessages", request,
                new ModelParser<>(ItemsRecord.class).alias("MessageId", "id").alias("IsUrgent", "urgent")
                        .alias("IsDeleted", "deleted"), null), ItemsRecord.class);
        record.header = request;
        // A successful reply that carries no items still goes down the handler's failure path.
        if (record.isSuccess() && record.items != null) {
            // The messages are stored for the member who asked.
            for (ScheduledMessage m : record.items.getItems()) {
                m.currentMemberId = request.getMemberId();
            }
            handler.onListScheduledMessagesSuccess(record);
        } else {
            handler.onListScheduledMessagesFailure(record);
        }
        return record;
    }

    /** Never null: no reply gives an empty (failed) meta. */
    @NonNull
    public ScheduledMessageMeta addScheduledMessage(ScheduledMessageAddRequest request) {
        // The parser renames the reply's ScheduledMessageId field to messageId.
        ScheduledMessageMeta meta = ApiClient.getInstance().call("AddScheduledMessage", request,
                new ModelParser<>(ScheduledMessageMeta.class).alias("ScheduledMessageId", "messageId"), null);
        return meta != null ? meta : new ScheduledMessageMeta();
    }

    public BaseResponse getScheduledMessageDetails(SyncChangeEvent request) {
        return ApiClient.getInstance().call("GetScheduledMessageDetails", request, BaseResponse.class);
    }

    public BaseResponse enableScheduledMessage(ScheduledMessageEnableRequest request) {
        GroupHolder holder = reply(ApiClient.getInstance().call("EnableScheduledMessage", request, GroupHolder.class), GroupHolder.class);
        holder.group = request;
        if (holder.isSuccess()) handler.onEnableScheduledMessageSuccess(holder); else handler.onEnableScheduledMessageFailure(holder);
        return holder;
    }

    /** No reply reads as a failed one. */
    @NonNull
    private static <T> T reply(T parsed, Class<T> type) {
        try {
            // The fallback object comes from ModelParser.newInstance for the given type. Any
            // exception it throws is rethrown wrapped in an IllegalStateException, which callers
            // do not have to declare.
            return parsed != null ? parsed : ModelParser.newInstance(type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
