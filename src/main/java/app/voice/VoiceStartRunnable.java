/*
 * A Runnable that calls VoiceController.setUpDnsHostsOnCreate; it keeps no state and ignores the
 * int constructor argument.
 */
package app.voice;

public final class VoiceStartRunnable implements Runnable {
    public VoiceStartRunnable() {}

    @Override
    public final void run() {
        VoiceController.setUpDnsHostsOnCreate();
    }

    public VoiceStartRunnable(int i) {}
}
