/*
 * An edit text that either keeps its own input filters or hands itself to
 * ConversationNavigator.applyInputFilter. The choice depends on whether the policy allows emojis
 * and whether filtering is enabled. Each constructor saves the filters present after the
 * superclass constructor, reads emojiFilterEnabled where attributes are given, and then applies
 * the filters once.
 */
package com.dravenex.secureline.ui.view.dravenex.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureEditText;
import com.dravenex.sl2.R;

import mime.ConversationNavigator;

import policy.SecurePolicyStateFactory;

public class EditTextEmoji extends SecureEditText {

    /**
     * Read from the policy state during field initialization. That runs after the superclass
     * constructor and before the rest of each constructor body.
     */
    public boolean allowEmojis = SecurePolicyStateFactory.getInstance().getPolicyState().allowsEmojis();
    public boolean filterEnabled = true;
    /**
     * Saved before any change so that the emoji-allowed path can restore them.
     */
    public InputFilter[] originalFilters;

    public EditTextEmoji(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        originalFilters = getFilters();
        readAttributes(context, attrs, defStyleAttr);
        applyFilters(context);
    }

    public EditTextEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalFilters = getFilters();
        readAttributes(context, attrs, 0);
        applyFilters(context);
    }

    public EditTextEmoji(Context context) {
        super(context);
        originalFilters = getFilters();
        applyFilters(context);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextEmoji, defStyleAttr, 0);
        // Default true. The one-argument constructor reads no attributes, so
        // filterEnabled stays true there.
        filterEnabled = typedArray.getBoolean(R.styleable.EditTextEmoji_emojiFilterEnabled, true);
        typedArray.recycle();
    }

    public final void applyFilters(Context context) {
        // Only when both are true are the original filters kept. If either is false, for example
        // when the policy forbids emojis, the navigator's filter is applied instead.
        if (allowEmojis && filterEnabled) {
            // Reset any existing filters first
            setFilters(new InputFilter[0]);
            setFilters(originalFilters);
        } else {
            ConversationNavigator.applyInputFilter(this, context, false);
        }
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public boolean isAllowEmojis() {
        return allowEmojis;
    }

    /**
     * Only stores the value. applyFilters must be called again for it to take effect.
     */
    public void setAllowEmojisPolicy(boolean isAllowed) {
        allowEmojis = isAllowed;
    }
}
