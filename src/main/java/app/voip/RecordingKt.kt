/*
 * Resolves a ConferenceAction's number to a VoiceCall through VoiceCall.findByNumber.
 */
package app.voip

fun ConferenceAction.findCall(): VoiceCall? = VoiceCall.findByNumber(number)
