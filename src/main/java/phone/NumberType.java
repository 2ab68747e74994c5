package phone;

/**
 * A number related to a business number: a landline or a SIM number.
 */
public enum NumberType {
    Landline,
    SIMNumber
}
