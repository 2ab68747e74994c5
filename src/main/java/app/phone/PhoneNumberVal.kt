package app.phone

data class PhoneNumberVal(
    val clearedFullNumber: String, // Full number without separators except commas (extension part is kept if present).
    val phoneNumberInternational: String, // Plain phone number excluding extension, in E164 format
    val phoneNumberExtension: String = "", // Only the extension part, separated by pause comma
    val isShortCodeNumber: Boolean = false // Flag to check if this number is 5 or 6 digit short code number
) {
    /**
     * Only the leading plus is removed, so the country code stays. For example, "+15551234567"
     * gives "15551234567".
     */
    val nationalNumber: String by lazy {
        phoneNumberInternational.removePlusPrefix()
    }

    /**
     * True for any non-blank extension, including one made only of pause commas.
     */
    val hasExtension: Boolean by lazy { phoneNumberExtension.isNotBlank() }

    /**
     *  The international number followed by the extension part.
     */
    val internationalWithExtension: String
        get() = phoneNumberInternational + phoneNumberExtension
}
