package app.contacts2

/**
 * Neither flag has a default, so callers must supply both.
 */
data class CallRecordAddOrUpdateResult(
        var callRecordExists: Boolean,
        var updateServerWithIsViewedStatus: Boolean)
