package voice;

/** The voice settings screen keeps a field of this type; nothing in the code calls a member of it. */
public class VoiceHelper {
}
