package channelapi;

import androidx.annotation.NonNull;

import api.ApiClient;
import app.schedule.ItemsRecord;
import app.schedule.ScheduledMessageMeta;
import network.parser.ModelParser;
import response.BaseResponse;
import scheduled.ScheduledMessageAddRequest;
import scheduled.ScheduledMessageDeleteRequest;
import scheduled.ScheduledMessageDisableRequest;
import scheduled.ScheduledMessageEnableRequest;
import scheduled.ScheduledMessageRequest;
import scheduled.ScheduledMessageUpdateRequest;
import scheduled.SyncChangeEvent;

/** The client of the scheduled-message calls. Each sends its request and reads the reply's envelope. */
public class ChannelClient {

    private static ChannelClient instance;

    public static synchronized ChannelClient getInstance() {
        if (instance == null) {
            instance = new ChannelClient();
        }
        return instance;
    }

    public BaseResponse createChannel(ScheduledMessageDisableRequest request) {
        return ApiClient.getInstance().call("DisableScheduledMessage", request, BaseResponse.class);
    }

    public BaseResponse deleteChannel(ScheduledMessageDeleteRequest request) {
        return ApiClient.getInstance().call("DeleteScheduledMessage", request, BaseResponse.class);
    }

    public BaseResponse updateChannel(ScheduledMessageUpdateRequest request) {
        return ApiClient.getInstance().call("UpdateScheduledMessage", request, BaseResponse.class);
    }

    public ItemsRecord muteChannel(ScheduledMessageRequest request) {
        ItemsRecord record = ApiClient.getInstance().call("ListScheduledMessages", request, ItemsRecord.class);
        if (record != null) {
            record.header = request;
        }
        return record;
    }

    /** Never null: no reply gives an empty (failed) meta. */
    @NonNull
    public ScheduledMessageMeta queryChannel(ScheduledMessageAddRequest request) {
        ScheduledMessageMeta meta = ApiClient.getInstance().call("AddScheduledMessage", request,
                new ModelParser<>(ScheduledMessageMeta.class).alias("ScheduledMessageId", "messageId"), null);
        return meta != null ? meta : new ScheduledMessageMeta();
    }

    public BaseResponse leaveChannel(SyncChangeEvent request) {
        return ApiClient.getInstance().call("GetScheduledMessageDetails", request, BaseResponse.class);
    }

    public BaseResponse joinChannel(ScheduledMessageEnableRequest request) {
        return ApiClient.getInstance().call("EnableScheduledMessage", request, BaseResponse.class);
    }
}
