package enums;

/** How far a sent message got with its recipients; the wire status of a recipient is the ordinal. */
public enum ReadStatus {
    Offline,
    Receipt,
    Opened
}
