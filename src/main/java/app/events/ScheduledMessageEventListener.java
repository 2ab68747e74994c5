package app.events;

import androidx.annotation.NonNull;

import app.schedule.ContactHolder;
import app.schedule.GroupHolder;
import app.schedule.ItemsRecord;
import app.schedule.MessageHolder;
import app.schedule.ScheduledMessageDto;
import app.schedule.ScheduledMessageIdDto;
import app.schedule.ScheduledMessageMeta;

/**
 * Callbacks share argument types in pairs, such as both details callbacks with ScheduledMessageDto, so
 * dispatch depends on the method name.
 */
public interface ScheduledMessageEventListener {
	/**
	 * Only the two list callbacks are marked non-null.
	 */
	void onListScheduledMessagesSuccess(@NonNull ItemsRecord value);

	void onGetScheduledMessageDetailsSuccess(ScheduledMessageDto value);

	void onAddScheduledMessageFailure(ScheduledMessageMeta value);

	void onEnableScheduledMessageFailure(GroupHolder value);

	void onGetScheduledMessageDetailsFailure(ScheduledMessageDto value);

	void onAddScheduledMessageSuccess(ScheduledMessageMeta value);

	void onListScheduledMessagesFailure(@NonNull ItemsRecord value);
	
	void onEnableScheduledMessageSuccess(GroupHolder value);
	
	void onUpdateScheduledMessageSuccess(ScheduledMessageIdDto value);
	
	void onDisableScheduledMessageSuccess(ContactHolder value);
	
	void onDeleteScheduledMessageSuccess(MessageHolder value);
	
	void onDisableScheduledMessageFailure(ContactHolder value);
	
	void onUpdateScheduledMessageFailure(ScheduledMessageIdDto value);
	
	void onDeleteScheduledMessageFailure(MessageHolder value);
}
