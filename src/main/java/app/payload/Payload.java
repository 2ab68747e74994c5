/*
 * Final BasePayload subclass: both constructors pass their byte array straight to the superclass,
 * and emptyBytes delegates to Utils.toBytes.
 */
package app.payload;

public final class Payload extends BasePayload {
    @Override
    public final byte[] emptyBytes() {
        return Utils.toBytes("");
    }

    public Payload(byte[] bytes) {
        super(bytes);
    }

    // The int argument is not used.
    public Payload(byte[] bytes, int ignored) {
        super(bytes);
    }
}
