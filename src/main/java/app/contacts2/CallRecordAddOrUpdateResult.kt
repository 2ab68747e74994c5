/*
 * Pairs two mutable flags returned when a call record is added or updated.
 */
package app.contacts2

data class CallRecordAddOrUpdateResult(
        @JvmField var callRecordExists: Boolean,
        @JvmField var updateServerWithIsViewedStatus: Boolean)
