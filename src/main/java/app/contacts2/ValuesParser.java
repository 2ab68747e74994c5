/*
 * Raw Function passing ContentValues to MessagingTemplateDao.getLanguage and returning its result;
 * other input types throw ClassCastException.
 */
package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

public final class ValuesParser implements Function {
    public ValuesParser() {}

    @Override
    public final Object apply(Object obj) {
        return MessagingTemplateDao.getLanguage((ContentValues) obj);
    }

    public ValuesParser(int i) {}
}
