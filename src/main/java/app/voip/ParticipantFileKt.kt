/*
 * Resolves a ConferenceJoiner's number to a VoiceCall through VoiceCall.findByNumber.
 */
@file:JvmName("ParticipantFileKt")

package app.voip

fun ConferenceJoiner.findCall(): VoiceCall? = VoiceCall.findByNumber(number)
