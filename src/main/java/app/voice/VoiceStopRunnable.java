/*
 * A Runnable that calls VoiceController.setUpDnsHosts; it keeps no state and ignores the int
 * argument.
 */
package app.voice;

public final class VoiceStopRunnable implements Runnable {
    public VoiceStopRunnable() {}

    @Override
    public final void run() {
        VoiceController.setUpDnsHosts();
    }

    public VoiceStopRunnable(int i) {}
}
