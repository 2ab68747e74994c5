/*
 * Converts one ContentValues row into a ContactBean through the untyped Function interface; an
 * argument of any other type fails the cast.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import app.chat.model.ContactBean;

public final class ContentValuesToContactBeanMapper implements Function {
    public ContentValuesToContactBeanMapper() {}

    @Override
    public final Object apply(Object obj) {
        return new ContactBean((ContentValues) obj);
    }

    public ContentValuesToContactBeanMapper(int i) {}
}
