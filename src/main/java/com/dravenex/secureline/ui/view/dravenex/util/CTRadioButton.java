/*
 * Radio button that applies the application's text color and button drawable and turns on touch
 * filtering in every constructor.
 */
package com.dravenex.secureline.ui.view.dravenex.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.dravenex.sl2.R;

/**
 * Use this additional wrapper around standard RadioButton to enforce application specific
 * style in context of platform UI.
 */
public class CTRadioButton extends AppCompatRadioButton {
    public CTRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The style is applied after super(), so it replaces any textColor or button drawable
        // given in XML or a style.
        setUpCTDefaultStyle(context);
        // With this flag the view drops touches delivered while another visible window covers it.
        setFilterTouchesWhenObscured(true);
    }

    public CTRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpCTDefaultStyle(context);
        setFilterTouchesWhenObscured(true);
    }

    public CTRadioButton(Context context) {
        super(context, null);
        setUpCTDefaultStyle(context);
        setFilterTouchesWhenObscured(true);
    }

    private void setUpCTDefaultStyle(Context context) {
        setTextColor(context.getColor(R.color.text_color_gray));
        setButtonDrawable(context.getDrawable(R.drawable.radiobutton_drawable));
        setFilterTouchesWhenObscured(true);
    }
}
