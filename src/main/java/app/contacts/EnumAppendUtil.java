/*
 * Appends a column's enum name and then the separator, and returns the builder's full text, not
 * only the added part.
 */
package app.contacts;

import schema.ContactsSchema;

public final class EnumAppendUtil {
    public static String appendEnumName(
            ContactsSchema.ConversationColumns column,
            StringBuilder builder,
            String separator
    ) {
        builder.append(column.name());
        builder.append(separator);

        return builder.toString();
    }
}
