/*
 * Looks up a ConferenceEvent's participant by extension, or its VoiceCall by number.
 */
@file:JvmName("ConferenceEventKt")

package app.voip

fun ConferenceEvent.findByExtension(extension: String): ConferenceParticipant? {
    return participants.find { it.extension == extension }
}

fun ConferenceEvent.findCall(): VoiceCall? = VoiceCall.findByNumber(number)
