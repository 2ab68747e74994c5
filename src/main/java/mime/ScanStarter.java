/*
 * Runnable whose run method calls ShortcutUpdater.refreshShortcuts with no arguments.
 */
package mime;

public final class ScanStarter implements Runnable {
    public ScanStarter() {}

    @Override
    public final void run() {
        ShortcutUpdater.refreshShortcuts();
    }

    public ScanStarter(int i) {}
}
