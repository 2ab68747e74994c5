/*
 * Lists two integer widths, Long and Short, and getAll returns both in that order.
 */
package app.chat.model;

public enum IntegerWidth {
    Long(0), Short(0);

    IntegerWidth() {}

    IntegerWidth(int width) {}

    public static IntegerWidth[] getAll() {
        return new IntegerWidth[]{Long,Short};
    }
}
