/*
 * Builds a bottom sheet of tappable options from a serialized list and reports which one was
 * picked. onAttach reads the option list and an optional payload from the arguments, and fails
 * fast if the bundle or the list is missing. onViewCreated then inflates one row per option. A tap
 * posts the chosen Option under REQUEST_KEY with the payload echoed back, so the caller can tell
 * which item the choice was about; getSelectedOption and getData unpack that result.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import binding.GenericOptionItemBinding
import binding.GenericOptionsBinding
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable

class GenericOptionsBottomDialog : BottomSheetDialogFragment() {
    private var binding: GenericOptionsBinding? = null

    private var options: List<Option> = emptyList()

    private var data: Serializable? = null

    /**
     * Describes one row. It travels inside argument and result bundles, hence Serializable;
     * optionIcon is a drawable resource id or null.
     */
    data class Option(
        val optionText: String,
        @DrawableRes val optionIcon: Int?,
        val gravityCenter: Boolean,
        val data: Any?,
    ) : Serializable

    override fun onAttach(context: Context) {
        super.onAttach(context)
        readArguments(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = GenericOptionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateOptions()
    }

    /**
     * Throws RuntimeException when the arguments are absent or OPTIONS_ARG does not hold an
     * ArrayList, so a sheet created without newInstance crashes at attach time.
     */
    private fun readArguments(arguments: Bundle?) {
        if (arguments != null) {
            options = arguments.getSerializable(OPTIONS_ARG) as? ArrayList<Option>
                ?: throw RuntimeException("Options are not parsed")
            data = arguments.getSerializable(DATA_ARG)
        } else {
            throw RuntimeException("Bundle is null")
        }
    }

    fun populateOptions() {
        binding?.apply {
            // Cleared first so that calling this again replaces the rows instead of appending
            // duplicates.
            optionsContainer.removeAllViews()
            // The first option sets the style for every row, and first() throws on an empty list.
            // For example, if the first option has no icon and gravityCenter is true, all rows are
            // centred and their icons hidden, even later options that carry one. If the first
            // option has an icon, later options without one show ic_outline_info_24.
            val hasIcons = options.first().optionIcon != null
            val textGravity = if (options.first().gravityCenter && !hasIcons)
                Gravity.CENTER
            else Gravity.START
            for (option in options) {
                val optionView = GenericOptionItemBinding.inflate(layoutInflater, null, false)
                if (hasIcons) {
                    optionView.iconImage.setImageResource(
                        option.optionIcon ?: R.drawable.ic_outline_info_24
                    )
                    optionView.iconImage.visibility = View.VISIBLE
                } else {
                    optionView.iconImage.visibility = View.GONE
                }
                optionView.optionText.gravity = textGravity
                optionView.optionText.text = option.optionText
                optionView.clickArea.setOnClickListener { selectOption(option) }
                optionsContainer.addView(
                    optionView.root,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    fun selectOption(option: Option) {
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            Bundle().apply {
                putSerializable(SELECTED_OPTION_RESULT_EXTRA, option)
                // The payload is copied into the result only when one was supplied; getData then
                // returns it, and returns null otherwise.
                if (data != null) {
                    putSerializable(DATA_ARG, data)
                }
            }
        )
        dismiss()
    }

    companion object {
        const val TAG = "GenericOptionsBottomDialog"

        const val REQUEST_KEY = "GENERIC_OPTIONS_REQUEST_KEY"

        private const val SELECTED_OPTION_RESULT_EXTRA = "SELECTED_OPTION_RESULT_EXTRA"

        private const val OPTIONS_ARG = "OPTIONS_ARG"

        private const val DATA_ARG = "DATA_ARG"

        fun newInstance(options: ArrayList<Option>, data: Serializable?): GenericOptionsBottomDialog {
            return GenericOptionsBottomDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(OPTIONS_ARG, options)
                    if (data != null) {
                        putSerializable(DATA_ARG, data)
                    }
                }
            }
        }

        fun getSelectedOption(b: Bundle): Option? {
            return b.getSerializable(SELECTED_OPTION_RESULT_EXTRA) as? Option
        }

        fun getData(b: Bundle): Serializable? {
            return b.getSerializable(DATA_ARG)
        }
    }
}
