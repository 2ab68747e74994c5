/*
 * Collects one metadata value for a given metadata type and sub-type in a bottom sheet, and hands
 * it back to the parent through the Fragment Result API. Callers build it with newInstance, which
 * stores the type ordinal and the sub-type in the arguments. onViewCreated reads them back, and
 * setupViews derives the title and hint from them. Submitting trims and validates the input and
 * shows any error on the field. On success, sendResult puts the type, sub-type and value in a
 * bundle under REQUEST_KEY and dismisses. The get*Result helpers decode that bundle for the
 * listener.
 */
package contactcategory.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.calls.BaseBottomSheetFragment
import app.chat.model.MetadataType
import app.ui.binding.AddMetadataValueBinding
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.launch
import util.isValid

/**
 * BottomSheet para adicionar um novo valor de metadata (telefone, endereço, etc).
 * Usa parâmetros bundleOf e Fragment Result API.
 */
class AddMetadataValueBottomDialog : BaseBottomSheetFragment() {

    /**
     * These are shared with the caller, which must listen for REQUEST_KEY on this dialog's parent
     * fragment manager and read the bundle with the get*Result helpers below.
     */
    companion object {
        const val TAG = "AddMetadataValueBottomDialog"
        const val REQUEST_KEY = "AddMetadataValueBottomDialog_REQUEST_KEY"

        // Argument keys
        private const val METADATA_TYPE_PARAM = "METADATA_TYPE_PARAM"
        private const val METADATA_SUB_TYPE_PARAM = "METADATA_SUB_TYPE_PARAM"

        // Result bundle keys
        const val METADATA_TYPE_RESULT = "METADATA_TYPE_RESULT"
        const val METADATA_SUB_TYPE_RESULT = "METADATA_SUB_TYPE_RESULT"
        const val VALUE_RESULT = "VALUE_RESULT"

        /**
         * The type is stored as its ordinal Int so it fits in a Bundle. The sub-type is stored as
         * given and later read as an ordinal of the sub-type enum that matches metadataType.
         */
        fun newInstance(
            metadataType: MetadataType,
            metadataSubType: Int
        ): AddMetadataValueBottomDialog {
            return AddMetadataValueBottomDialog().apply {
                arguments = bundleOf(
                    METADATA_TYPE_PARAM to metadataType.ordinal,
                    METADATA_SUB_TYPE_PARAM to metadataSubType
                )
            }
        }

        /**
         * A missing bundle or key gives -1, which is passed to fromOrdinal as is.
         */
        fun getTypeResult(bundle: Bundle?): MetadataType {
            val ordinal = bundle?.getInt(METADATA_TYPE_RESULT, -1) ?: -1
            return MetadataType.fromOrdinal(ordinal)
        }

        /**
         * Returns -1 when the bundle or the key is absent.
         */
        fun getSubTypeResult(bundle: Bundle?): Int {
            return bundle?.getInt(METADATA_SUB_TYPE_RESULT, -1) ?: -1
        }

        /**
         * An absent bundle or value yields an empty string, while values sent by this dialog are
         * trimmed and non-blank.
         */
        fun getValueResult(bundle: Bundle?): String {
            return bundle?.getString(VALUE_RESULT) ?: ""
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the view
     * hierarchy after it is gone; every access goes through ?. for that reason.
     */
    private var binding: AddMetadataValueBinding? = null

    override val tagName: String
        get() = TAG

    /**
     * These defaults hold until onViewCreated overwrites them from the arguments.
     */
    private var metadataType = MetadataType.Unknown
    private var metadataSubType: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme changes, to the resizable
        // bottom sheet style.
        setStyle(0, R.style.BottomSheetDialogResizable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = AddMetadataValueBinding.inflate(inflater, container, false)
        // The DialogFragment has already created its dialog by now, so the show listener can be
        // attached before the sheet is first displayed.
        registerShowListener()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Parsing happens before setupViews, which needs both values for its labels.
        metadataType = parseType(arguments)
        metadataSubType = parseSubType(arguments)

        setupViews()
    }

    // region Args parsing

    private fun parseSubType(bundle: Bundle?): Int {
        return bundle?.getInt(METADATA_SUB_TYPE_PARAM, -1) ?: -1
    }

    private fun parseType(bundle: Bundle?): MetadataType {
        val ordinal = bundle?.getInt(METADATA_TYPE_PARAM, -1) ?: -1
        return MetadataType.fromOrdinal(ordinal)
    }

    // endregion

    // region UI Setup

    /**
     * Configura os listeners dos botões, o título e o hint conforme o tipo de metadata.
     */
    private fun setupViews() {
        // Each when is used as an expression over MetadataType without else, so a new type will
        // not compile until it gets a label here.
        val typeText = getString(
            when (metadataType) {
                MetadataType.Unknown -> R.string.unknown
                MetadataType.Address -> R.string.profAddress
                MetadataType.Phone -> R.string.phone
                MetadataType.Internet -> R.string.profInternet
            }
        )

        // The sub-type Int is read against the enum of the current type; for Phone, for example,
        // it is a PhoneType ordinal, and that entry's labelRes gives the text.
        val subTypeText = getString(
            when (metadataType) {
                MetadataType.Unknown -> R.string.unknown
                MetadataType.Address -> MetadataType.AddressType.fromOrdinal(metadataSubType).labelRes
                MetadataType.Phone -> MetadataType.PhoneType.fromOrdinal(metadataSubType).labelRes
                MetadataType.Internet -> MetadataType.InternetType.fromOrdinal(metadataSubType).labelRes
            }
        )

        binding?.submitButton?.setOnClickListener { v -> onSubmitClicked(v) }
        binding?.cancelButton?.setOnClickListener { v -> onCancelClicked(v) }

        // The type label and sub-type label fill the two format arguments of the title string.
        binding?.titleText?.text = getString(
            R.string.addMetadataXPropertyWithType,
            typeText,
            subTypeText
        )

        binding?.valueInput?.hint = typeText

        // This makes the sheet cancelable, hides the progress bar and shows the content.
        setLoading(false)
    }


// calls the bottomSheet actions


    private fun onSubmitClicked(view: View) {
        validateAndSubmit()
    }

    private fun onCancelClicked(view: View) {
        // Dismisses without setting a result, so the listener receives nothing on cancel.
        dismissAllowingStateLoss()
    }

    // endregion

    // region Validation & Submission

    private fun validateAndSubmit() {
        // Runs in the view lifecycle scope, so the block is cancelled if the view is destroyed;
        // nothing inside suspends.
        viewLifecycleOwner.lifecycleScope.launch {
            // The input is trimmed before every check, so "  a  " is sent as "a" and all-space
            // input counts as blank.
            val value = binding?.valueInput?.text?.toString()?.trim().orEmpty()

            // Only the first matching branch runs, so Address, Phone and Unknown values get only
            // the blank and length checks.
            when {
                value.isBlank() -> {
                    binding?.valueInput?.error = getString(R.string.fieldIsEmpty)
                    return@launch
                }
                // Length is counted in chars after trimming: 256 passes, while 257 shows the error
                // with 256 as its argument.
                value.length > 256 -> {
                    binding?.valueInput?.error = getString(R.string.valueIsTooLongMaxLengthIsX, 256)
                    return@launch
                }
                metadataType == MetadataType.Internet -> {
                    // Email sub-types and ImAddress are checked with the util isValid extension;
                    // other Internet sub-types go straight to sendResult.
                    val internetType = MetadataType.InternetType.fromOrdinal(metadataSubType)
                    val isEmail = internetType == MetadataType.InternetType.WorkEmail ||
                            internetType == MetadataType.InternetType.HomeEmail ||
                            internetType == MetadataType.InternetType.OtherEmail

                    if (isEmail && !value.isValid()) {
                        binding?.valueInput?.error = getString(R.string.emailNotValid)
                        return@launch
                    }

                    if (internetType == MetadataType.InternetType.ImAddress && !value.isValid()) {
                        binding?.valueInput?.error = getString(R.string.imAddressNotValid)
                        return@launch
                    }
                }
            }

            // Reached only when no branch returned early.
            sendResult(value)
        }
    }

    // endregion

    /**
     * Expande o BottomSheet quando o dialog é mostrado.
     */
    private fun registerShowListener() {
        dialog?.setOnShowListener { dialogInterface ->
            expandSheet(dialogInterface)
        }
    }

    /**
     * Finds the sheet container by the Material id design_bottom_sheet and forces it fully
     * expanded; the input gets focus only when that container is found.
     */
    private fun expandSheet(dialogInterface: DialogInterface) {
        val dialog = dialogInterface as? BottomSheetDialog
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)

        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            binding?.valueInput?.requestFocus()
        }
    }

    // region Loading state

    private fun setLoading(inProgress: Boolean) {
        // Blocks back and outside-tap dismissal while in progress. Content becomes INVISIBLE
        // rather than GONE, so the sheet keeps its height.
        setCancelable(!inProgress)
        binding?.let { safeBinding ->
            safeBinding.progressBar.visibility = if (inProgress) View.VISIBLE else View.GONE
            safeBinding.content.visibility = if (inProgress) View.INVISIBLE else View.VISIBLE
        }
    }

    // endregion

    // region Result
    private fun sendResult(metadataValue: String) {
        // Uses the same keys the get*Result helpers read, with the type stored as its ordinal.
        val result = Bundle().apply {
            putInt(METADATA_TYPE_RESULT, metadataType.ordinal)
            putInt(METADATA_SUB_TYPE_RESULT, metadataSubType)
            putString(VALUE_RESULT, metadataValue)
        }
        // The result is set before dismissing so the listener receives it.
        // dismissAllowingStateLoss avoids the exception that dismiss throws after state is saved.
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
        dismissAllowingStateLoss()
    }

    // endregion
}
