/*
 * Two location kinds, WORK and OFFICE; the int constructor argument is accepted but not stored.
 */
package app.chat.model;

public enum LocationKind {
    WORK(0),
    OFFICE(0);

    LocationKind() {}

    public static LocationKind[] all() {
        return new LocationKind[]{WORK, OFFICE};
    }

    LocationKind(int value) {}
}
