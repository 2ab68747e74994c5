/*
 * Holds immutable settings for a ProgressOverlayDialog, made only through Builder: callers chain
 * setters on builder() and call build(), which copies the builder's fields into these final ones.
 */
package dialog;

/** What a {@link ProgressOverlayDialog} shows, and whether the user may close it. */
public final class ProgressOverlayOptions {
    public final int titleRes;
    public final boolean indeterminate;
    public final boolean cancelable;
    public final boolean showPercent;

    /**
     * Package-private, so code in other packages must go through build().
     */
    ProgressOverlayOptions(Builder builder) {
        titleRes = builder.titleRes;
        indeterminate = builder.indeterminate;
        cancelable = builder.cancelable;
        showPercent = builder.showPercent;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int titleRes;
        /**
         * Unless changed, the bar runs, the dialog can be cancelled and the percent label stays
         * hidden; a titleRes left at 0 shows no title.
         */
        private boolean indeterminate = true;
        private boolean cancelable = true;
        private boolean showPercent;

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setIndeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowPercent(boolean showPercent) {
            this.showPercent = showPercent;
            return this;
        }

        public ProgressOverlayOptions build() {
            return new ProgressOverlayOptions(this);
        }
    }
}
