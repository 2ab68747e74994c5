/*
 * Shows text within two lines' width and, when the whole text is wider, puts a copy cut in the
 * middle in its place. setText keeps the untouched text; onLayout measures it once the width is
 * known and sets the cut copy from shorten while the shortening flag is raised.
 */
package com.dravenex.secureline.ui.view.dravenex.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that wraps to at most two lines and, when longer, keeps its start and end with an
 * ellipsis in the middle (so a file name keeps its extension).
 */
public class MiddleMultilineTextView extends AppCompatTextView {
    public static final int MAX_LINES = 2;
    /**
     * The text last set from outside, kept whole so that a later, wider layout can show more of it
     * again.
     */
    private CharSequence fullText = "";
    /**
     * Raised only while onLayout sets the cut text, so that setText does not record that text as
     * the full one.
     */
    private boolean shortening;

    public MiddleMultilineTextView(Context context) {
        super(context);
    }

    public MiddleMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiddleMultilineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!shortening) fullText = text == null ? "" : text;
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) return;
        // The text is measured as one line against the width times two: a width of 200 px leaves
        // 400 px.
        CharSequence shortened = getPaint().measureText(fullText, 0, fullText.length()) <= width * MAX_LINES
                ? fullText : shorten(fullText, width * MAX_LINES);
        // Setting text asks for a new layout, so comparing first stops every pass from setting the
        // same text again.
        if (!TextUtils.equals(shortened, getText())) {
            shortening = true;
            setText(shortened);
            shortening = false;
        }
    }

    private CharSequence shorten(CharSequence text, float room) {
        String ellipsis = "\u2026";
        int keep = text.length();
        while (keep > 2) {
            keep--;
            // The head takes the odd character. For "abcdefghij", keep 9 gives "abcde…ghij" and
            // keep 8 gives "abcd…ghij".
            int head = (keep + 1) / 2;
            String candidate = text.subSequence(0, head) + ellipsis + text.subSequence(text.length() - (keep - head), text.length());
            // a little room for the breaks between lines
            if (getPaint().measureText(candidate) <= room * 0.9f) return candidate;
        }
        // Reached when even one character on each side does not fit.
        return ellipsis;
    }
}
