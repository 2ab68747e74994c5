/*
 * Carries a call-log update outcome: a missed-call flag, two voicemail counters defaulting to
 * zero, and a string list.
 */
package app.contacts2

data class CallLogsUpdateResult(
        @JvmField var hasNewMissedCalls: Boolean = false,
        @JvmField var newLegacyVoiceMails: Int = 0, @JvmField var newVisualVoiceMails: Int = 0,
        @JvmField val markCallRecordsAsViewed: MutableList<String>)
