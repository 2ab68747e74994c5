package app.background;

/**
 * A piece of work handed to the background executor.
 */
@FunctionalInterface
public interface BackgroundTask extends Runnable {
}
