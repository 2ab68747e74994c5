package app.contacts2

/**
 * Both counters start at zero; markCallRecordsAsViewed has no default and must be passed in.
 */
data class CallLogsUpdateResult(
        var hasNewMissedCalls: Boolean = false,
        var newLegacyVoiceMails: Int = 0, var newVisualVoiceMails: Int = 0,
        val markCallRecordsAsViewed: MutableList<String>)
