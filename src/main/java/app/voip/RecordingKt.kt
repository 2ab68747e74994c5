package app.voip

/**
 * Null when findByNumber finds no call for this action's number.
 */
fun ConferenceAction.toStream(): VoiceCall? = VoiceCall.findByNumber(number)
