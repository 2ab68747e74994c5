/*
 * Appends the column's name and the suffix to the builder, then returns the builder's whole
 * content, including anything already in it.
 */
package app.contacts;

import schema.ContactsSchema;

public final class EnumNameBuilder {
    public static String enumNameWithSuffix(ContactsSchema.ContactColumn column, StringBuilder builder, String suffix) {
        builder.append(column.name());
        builder.append(suffix);
        return builder.toString();
    }
}
