/*
 * Edit text that sets filterTouchesWhenObscured in every constructor, so touches that arrive while
 * another window covers it are discarded.
 */
package com.dravenex.secureline.ui.view.dravenex.component.ctwidget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/***
 *** Secure version of Edit Text that filters touches while its window is obscured.
 **/
class SecureAppCompatEditText : AppCompatEditText {
    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {
        this.filterTouchesWhenObscured = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        this.filterTouchesWhenObscured = true
    }

    /**
     * Passes null attrs explicitly, so no XML attributes apply, but touch filtering is still
     * enabled.
     */
    constructor(context: Context) : super(context, null) {
        this.filterTouchesWhenObscured = true
    }
}
