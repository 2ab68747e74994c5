/*
 * Wraps RegistrationCallback.showUnsupportedVersionIfNeeded in a Runnable; both constructors build
 * the same stateless instance.
 */
package app.call;

public final class CallbackRunnable implements Runnable {

    public CallbackRunnable() {}

    @Override
    public final void run() {
        RegistrationCallback.showUnsupportedVersionIfNeeded();
    }

    // the argument is not used
    public CallbackRunnable(int i) {}
}
