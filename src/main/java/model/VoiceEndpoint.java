package model;

/**
 * The voice (SIP) server a voice configuration was fetched for. Nothing reads its parts: the
 * configuration's own SIP values (VoiceSipUrl, VoiceSipPort, VoiceSipProtocol) say where to register.
 */
public class VoiceEndpoint {
}
