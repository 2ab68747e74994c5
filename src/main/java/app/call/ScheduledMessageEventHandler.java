/*
 * Receives results of scheduled-message operations, mirrors successful ones into
 * ScheduledMessageService, and announces every result on the EventBus under a string event name;
 * failures only log and dispatch. After an add or update succeeds, the handler asks
 * ScheduledMessageManager for that message's details by creator member id and message id. Enable,
 * disable and delete act on the stored row found by member id and message id. Listing runs page by
 * page: each page is stored and the same request, advanced by one page, is sent through the
 * settings provider until the last page records the last-update time and dispatches the success
 * event.
 */
package app.call;

import com.dravenex.sl2.CTAppExtension;

import app.chat.model.LogCategory;
import app.contacts.LastUpdateTracker;
import app.contacts.ScheduledMessageService;
import app.brilemex.EventBus;
import app.events.ScheduledMessageEventListener;
import app.gateway.ComponentRegistry;
import app.log.Logger3;
import app.schedule.ContactHolder;
import app.schedule.GroupHolder;
import app.schedule.ItemsRecord;
import app.schedule.MessageHolder;
import app.schedule.ScheduledMessageDto;
import app.schedule.ScheduledMessageIdDto;
import app.schedule.ScheduledMessageMeta;
import app.tasks.ScheduledMessageManager;

import androidx.annotation.NonNull;

import scheduled.ScheduledMessageRequest;
import scheduled.SyncChangeEvent;

import scheduled.ScheduledMessage;

public class ScheduledMessageEventHandler implements ScheduledMessageEventListener {
    public static final String TAG = "v1";

    @Override
    public void onGetScheduledMessageDetailsSuccess(ScheduledMessageDto scheduledMessageDto) {
        // Saved with false, unlike the add path in onAddScheduledMessageSuccess, which passes true.
        ScheduledMessageService.getInstance().saveScheduledMessage(scheduledMessageDto.getScheduledMessage(),false);
        EventBus.getInstance().dispatch("EVENT_GET_SCHEDULED_MESSAGE_DETAILS_SUCCESS",scheduledMessageDto);
    }

    @Override
    public void onAddScheduledMessageFailure(ScheduledMessageMeta meta) {
        Logger3.info(TAG, LogCategory.Network,"Failure: AddScheduledMessage");
        EventBus.getInstance().dispatch("EVENT_ADD_SCHEDULED_MESSAGE_FAILURE", meta);
    }

    @Override
    public void onEnableScheduledMessageFailure(GroupHolder holder) {
        Logger3.info(TAG, LogCategory.Network,"Failure: EnableScheduledMessage");
        EventBus.getInstance().dispatch("EVENT_ENABLE_SCHEDULED_MESSAGE_FAILURE", holder);
    }

    @Override
    public void onGetScheduledMessageDetailsFailure(ScheduledMessageDto scheduledMessageDto) {
        Logger3.info(TAG, LogCategory.Network,"Failure: GetScheduledMessageDetails");
        EventBus.getInstance().dispatch("EVENT_GET_SCHEDULED_MESSAGE_DETAILS_FAILURE", scheduledMessageDto);
    }

    @Override
    public void onAddScheduledMessageSuccess(ScheduledMessageMeta meta) {
        ScheduledMessage m = meta.getMessage();

        // The message from the request gets the server-assigned id, and both created and updated
        // times take the response timestamp, before it is saved.
        m.id = meta.getMessageId();
        m.createdAt = meta.getTimeStamp();
        m.updatedAt = meta.getTimeStamp();

        ScheduledMessageService.getInstance().saveScheduledMessage(m,true);

        // Details of the new message are requested right after saving, keyed by the creator's
        // member id and the new id.
        SyncChangeEvent e = new SyncChangeEvent();
        e.memberId = meta.getMessage().getCreatedByMemberId();
        e.messageId = meta.getMessageId();
        ScheduledMessageManager.getInstance().getScheduledMessageDetails(e);

        // Listeners receive the whole meta object after the save and the details request.
        EventBus.getInstance().dispatch("EVENT_ADD_SCHEDULED_MESSAGE_SUCCESS",meta);
    }

    @Override
    public void onListScheduledMessagesFailure(@NonNull ItemsRecord record) {
        Logger3.info(TAG, LogCategory.Network,"Failure: ListScheduledMessages");
        EventBus.getInstance().dispatch("EVENT_LIST_SCHEDULED_MESSAGES_FAILURE", record);
    }

    @Override
    public void onEnableScheduledMessageSuccess(GroupHolder holder) {
        Logger3.info(TAG, LogCategory.Network,"Success: EnableScheduledMessage");
        // The row is matched by member id plus message id, the same pair used for delete.
        ScheduledMessageService.getInstance().updateStatus(holder.getGroup().getMemberId(),holder.getGroup().messageId, ScheduledMessage.Status.Active);
        EventBus.getInstance().dispatch("EVENT_ENABLE_SCHEDULED_MESSAGE_SUCCESS", holder);
    }

    @Override
    public void onUpdateScheduledMessageSuccess(final ScheduledMessageIdDto dto) {
        // The matching stored row is deleted rather than edited; the details request that follows
        // is keyed by creator member id and message id.
        ScheduledMessageService.getInstance().deleteByFilter(dto);

        SyncChangeEvent e = new SyncChangeEvent();
        e.memberId = dto.getScheduledMessage().getCreatedByMemberId();
        e.messageId = dto.getMessageId();
        ScheduledMessageManager.getInstance().getScheduledMessageDetails(e);

        EventBus.getInstance().dispatch("EVENT_UPDATE_SCHEDULED_MESSAGE_SUCCESS", dto);
    }

    @Override
    public void onDisableScheduledMessageSuccess(ContactHolder holder) {
        Logger3.info(TAG, LogCategory.Network,"Success: DisableScheduledMessage");
        // Disabling writes InActive through the same member id and message id pair that enabling
        // uses.
        ScheduledMessageService.getInstance().updateStatus(holder.getContact().getMemberId(),holder.getContact().messageId, ScheduledMessage.Status.InActive);
        EventBus.getInstance().dispatch("EVENT_DISABLE_SCHEDULED_MESSAGE_SUCCESS", holder);
    }

    @Override
    public void onDeleteScheduledMessageSuccess(MessageHolder holder) {
        Logger3.info(TAG, LogCategory.Network,"Success: DeleteScheduledMessage");
        ScheduledMessageService.getInstance().deleteScheduledMessage(holder.getMessage().getMemberId(),holder.getMessage().messageId);
        EventBus.getInstance().dispatch("EVENT_DELETE_SCHEDULED_MESSAGE_SUCCESS", holder);
    }

    @Override
    public void onDisableScheduledMessageFailure(ContactHolder holder) {
        Logger3.info(TAG, LogCategory.Network,"Failure: DisableScheduledMessage");
        EventBus.getInstance().dispatch("EVENT_DISABLE_SCHEDULED_MESSAGE_FAILURE", holder);
    }

    @Override
    public void onUpdateScheduledMessageFailure(ScheduledMessageIdDto dto) {
        Logger3.info(TAG, LogCategory.Network,"Failure: UpdateScheduledMessage");
        EventBus.getInstance().dispatch("EVENT_UPDATE_SCHEDULED_MESSAGE_FAILURE", dto);
    }

    @Override
    public void onDeleteScheduledMessageFailure(MessageHolder holder) {
        Logger3.info(TAG, LogCategory.Network,"Failure: DeleteScheduledMessage");
        EventBus.getInstance().dispatch("EVENT_DELETE_SCHEDULED_MESSAGE_FAILURE", holder);
    }

    @Override
    public void onListScheduledMessagesSuccess(@NonNull ItemsRecord record) {

        // An empty page is treated as the end of the listing, whatever its last-page flag says.
        if(record.getItems().getItems().size() > 0) {

            int pageNumber = record.getItems().getPageIndex();
            boolean isLastPage = record.getItems().isLastPage();

            for(ScheduledMessage m : record.getItems().getItems()) {
                // Items flagged deleted are removed by their currentMemberId and id; the rest are
                // saved.
                if(m.isDeleted())
                    ScheduledMessageService.getInstance().deleteScheduledMessage(m.currentMemberId,m.getId());
                else
                    ScheduledMessageService.getInstance().saveScheduledMessage(m, false);
            }

            // Intermediate pages dispatch no event; the same request header is advanced and
            // resent, so listeners hear only once the last page is stored.
            if(!isLastPage) {
                ScheduledMessageRequest req = record.getHeader();
                // Pre-increment sends the following page: after page 2 comes a request for page 3.
                req.setPageNumber(++pageNumber);
                ComponentRegistry.getInstance().getSettingsProvider().listScheduledMessages(CTAppExtension.getAppContext(), req);
            } else {
                // The last page records the response timestamp as the ListScheduledMessages
                // last-update time for the header's member id before dispatching.
                LastUpdateTracker.getInstance().setLastUpdateTime(record.getHeader().getMemberId(), LastUpdateTracker.ModuleName.ListScheduledMessages, record.getTimeStamp());
                EventBus.getInstance().dispatch("EVENT_LIST_SCHEDULED_MESSAGES_SUCCESS",record);
            }
        } else {
            LastUpdateTracker.getInstance().setLastUpdateTime(record.getHeader().getMemberId(), LastUpdateTracker.ModuleName.ListScheduledMessages, record.getTimeStamp());
            EventBus.getInstance().dispatch("EVENT_LIST_SCHEDULED_MESSAGES_SUCCESS",record);
        }
    }
}
