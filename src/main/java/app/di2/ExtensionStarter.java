/*
 * Runnable whose run calls the static CTAppExtension.checkRootStatus and ignores the stored task
 * value.
 */
package app.di2;

import com.dravenex.sl2.CTAppExtension;

public final class ExtensionStarter implements Runnable {
    public final int task;

    public ExtensionStarter(int task) {
        this.task = task;
    }

    @Override
    public final void run() {
        CTAppExtension.checkRootStatus();
    }
}
