package app.pushtotalk;

import android.view.View;

/**
 * Click listener that does nothing.
 */
public final class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener() {
    }

    @Override
    public final void onClick(final View view) {
        // Intentionally no operation.
    }

    /**
     * The argument is ignored; it behaves exactly like the no-argument constructor.
     */
    public NoOpClickListener(int ignored) {
    }
}
