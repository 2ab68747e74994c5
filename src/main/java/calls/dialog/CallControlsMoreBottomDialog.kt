/*
 * Bottom sheet that shows the in-call extra actions as one tappable text row each, built in code
 * rather than from a layout. A tap posts the chosen button's enum name to the parent fragment
 * manager under REQUEST_KEY, then closes the sheet. The listener reads the choice back with
 * getButtonFromResult, which matches that name against the enum's constants.
 */
package calls.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The in-call "More" sheet: transfer the call, add a participant, message the participant. The
 * button picked goes back under REQUEST_KEY.
 */
class CallControlsMoreBottomDialog : BottomSheetDialogFragment() {

    /**
     * Rows appear in declaration order, because onCreateView walks values(). The result carries
     * the constant's name, not its ordinal, so reordering keeps old results readable.
     */
    enum class Button(val labelRes: Int) {
        TRANSFER(R.string.transferCall),
        ADD(R.string.add),
        MESSAGE(R.string.message)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Converts 16 dp to pixels: at density 2.0 this gives 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            Button.values().forEach { button ->
                addView(TextView(context).apply {
                    setText(button.labelRes)
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener { pick(button) }
                })
            }
        }
    }

    private fun pick(button: Button) {
        parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(BUTTON_EXTRA to button.name))
        dismiss()
    }

    companion object {
        const val REQUEST_KEY = "CallControlsMoreBottomDialog_RESULT_REQUEST_KEY"
        private const val BUTTON_EXTRA = "BUTTON_EXTRA"

        /** The button a result names, or null. */
        @JvmStatic
        fun getButtonFromResult(result: Bundle?): Button? =
            result?.getString(BUTTON_EXTRA)?.let { name -> Button.values().firstOrNull { it.name == name } }
    }
}
