/*
 * Creates a ringtone value from a ContentValues row by calling ContactDataFacade.createRingtone;
 * the int constructor's argument is ignored.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

public final class ContentValuesToRingtoneMapper implements Function {
    public ContentValuesToRingtoneMapper() {}

    @Override
    public final Object apply(Object obj) {
        return ContactDataFacade.createRingtone((ContentValues) obj);
    }

    public ContentValuesToRingtoneMapper(int i) {}
}
