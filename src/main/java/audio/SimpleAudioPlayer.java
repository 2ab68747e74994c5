package audio;

/** The player of an audio attachment on its own screen (AudioPlayer's compact-control form). */
public class SimpleAudioPlayer extends AudioPlayer {
    /** How the controls show the player; 0 is the plain widget. */
    public final int mode;

    public SimpleAudioPlayer(int mode) {
        this.mode = mode;
    }
}
