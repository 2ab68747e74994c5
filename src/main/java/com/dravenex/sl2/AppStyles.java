package com.dravenex.sl2;

/** The attribute sets that the app's own widgets read from their layouts. */
public final class AppStyles {
    private AppStyles() {
    }

    public static final class Styleable {
        private Styleable() {
        }

        public static final int[] BadgedImageView = R.styleable.BadgedImageView;
        public static final int[] EditTextEmoji = R.styleable.EditTextEmoji;
    }
}
