/*
 * Implements an image view whose color filter follows a `ColorStateList`, reapplying the color for
 * the current drawable state whenever that state changes. The list comes from the `tint` styleable
 * attribute or from the `setColorFilter(ColorStateList)` overload.
 */
package com.dravenex.secureline.ui.view.dravenex.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dravenex.sl2.R;

import widget.BaseImageView;

public class TintableImageView extends BaseImageView {
    public ColorStateList tintList;

    /**
     * This constructor reads no attributes, so `tintList` stays null until the overload sets it.
     */
    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The array is recycled once the single attribute has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyleAttr, 0);
        tintList = typedArray.getColorStateList(R.styleable.TintableImageView_tint);
        typedArray.recycle();
    }

    public final void applyTintColor() {
        // If no state in the list matches, the fallback 0x000000 has zero alpha.
        this.setColorFilter(tintList.getColorForState(getDrawableState(), 0x000000));
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists are reapplied here, since a list without states yields the same
        // color for every state.
        if (tintList != null && tintList.isStateful()) applyTintColor();
    }

    /**
     * Stores the list and applies the color for the current state immediately, without waiting for
     * a state change.
     */
    public void setColorFilter(ColorStateList colorStateList) {
        tintList = colorStateList;
        super.setColorFilter(tintList.getColorForState(getDrawableState(), 0x000000));
    }
}
