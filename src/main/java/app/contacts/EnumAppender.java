/*
 * Appends the schema constant's name and then the suffix to the caller's builder, returning
 * nothing.
 */
package app.contacts;

import schema.ContactsSchema;

public final class EnumAppender {
    public static void appendEnum(ContactsSchema schema, StringBuilder builder, String suffix) {
        builder.append(schema.name());
        builder.append(suffix);
    }
}
