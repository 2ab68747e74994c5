/*
 * Raw Function that casts each input to ContentValues and converts it with
 * ContactStore.toContactDetail; the int constructor ignores its argument.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

public final class ContactMapper2 implements Function {
    public ContactMapper2() {}

    @Override
    public final Object apply(Object contentValues) {
        return ContactStore.toContactDetail((ContentValues) contentValues);
    }

    public ContactMapper2(int i) {}
}
