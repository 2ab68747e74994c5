/*
 * An AppCompatEditText, imported as q_2, that replaces any autofill value with empty text while
 * preventAutoFill is true, and ignores touches while its window is obscured.
 */
package ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.autofill.AutofillValue
import androidx.appcompat.widget.AppCompatEditText as q_2

class NoAutofillEditText : q_2 {

    constructor(context: Context?) : super(context!!, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    /**
     * Set this to false to let autofill values through unchanged.
     */
    var preventAutoFill=true
    init{
        filterTouchesWhenObscured=true
    }
    override fun autofill(value: AutofillValue?) {
        if(preventAutoFill){
            super.autofill(AutofillValue.forText(""))
        }else{
            super.autofill(value)
        }
    }
}
