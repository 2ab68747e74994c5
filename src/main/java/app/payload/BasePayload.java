package app.payload;

/**
 * Bytes carried by a message, with the empty form a subclass gives.
 */
public abstract class BasePayload {
    public final byte[] bytes;

    protected BasePayload(byte[] bytes) {
        this.bytes = bytes;
    }

    public abstract byte[] emptyBytes();
}
