package app.consent

/**
 * Where a standard contact stands on receiving messages; stored and sent by its ordinal.
 */
enum class ConsentState {
    Pending,
    OptedIn,
    Blocked,
    OptedOut;

    companion object {
        /** The state of that ordinal, or null for a missing or unknown one. */
        @JvmStatic
        fun fromCode(code: Int?): ConsentState? = code?.let { values().getOrNull(it) }
    }
}
