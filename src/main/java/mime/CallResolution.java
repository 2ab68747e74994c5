package mime;

/**
 * What {@link CallUtils#processIncomingCall} found out about a caller: whether the caller is a
 * member not yet known here, and whether the number belongs to no saved contact.
 */
public class CallResolution {
    public boolean contactUnknown;
    public boolean unknownNumber;
}
