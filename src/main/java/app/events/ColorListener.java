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
 * Callbacks share argument types in pairs, such as fill and blend with ScheduledMessageDto, so
 * dispatch depends on the method name.
 */
public interface ColorListener {
	/**
	 * Only set and tint are marked non-null.
	 */
	void onColorSet(@NonNull ItemsRecord value);

	void onColorFill(ScheduledMessageDto value);

	void onColorStroke(ScheduledMessageMeta value);

	void onColorAlpha(GroupHolder value);

	void onColorBlend(ScheduledMessageDto value);

	void onColorMix(ScheduledMessageMeta value);

	void onColorTint(@NonNull ItemsRecord value);
	
	void onColorShade(GroupHolder value);
	
	void onColorHue(ScheduledMessageIdDto value);
	
	void onColorLight(ContactHolder value);
	
	void onColorDark(MessageHolder value);
	
	void onColorInvert(ContactHolder value);
	
	void onColorSaturate(ScheduledMessageIdDto value);
	
	void onColorGray(MessageHolder gray);
}
