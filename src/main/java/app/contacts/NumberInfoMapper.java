/*
 * Raw Function that casts each input to ContentValues and wraps it in a MessagingTemplate; the int
 * constructor ignores its argument.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import template.MessagingTemplate;

public final class NumberInfoMapper implements Function {
    public NumberInfoMapper() {}

    @Override
    public final Object apply(Object contentValues) {
        return new MessagingTemplate((ContentValues) contentValues);
    }

    public NumberInfoMapper(int i) {}
}
