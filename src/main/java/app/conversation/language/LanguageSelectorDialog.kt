/*
 * Shows a bottom sheet that loads a member's language entries off the main thread and presents
 * them in a number picker by full locale name. It preselects any language passed in the arguments.
 * On confirm, it posts the raw entry at the picker's position back through the parent fragment
 * manager's result API under REQUEST_KEY. newInstance fills the arguments and onViewCreated starts
 * loading before wiring the buttons. An empty list shows a toast and closes the sheet.
 */
package app.conversation.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.calls.BaseBottomSheetFragment
import app.contacts.RecordGateway
import app.phone.LocaleFormat
import app.phone.showToast
import app.phone.formatLocale
import app.ui.binding.LanguageSelectorBottomBinding
import com.dravenex.sl2.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LanguageSelectorDialog : BaseBottomSheetFragment() {

    /**
     * Raw entries whose indexes match picker positions; it stays uninitialized until loading
     * finishes.
     */
    private lateinit var languages: List<String>
    private var binding: LanguageSelectorBottomBinding? = null

    private fun bindClickListeners() {
        binding?.let { b ->
            b.confirm.setOnClickListener {
                submitSelection()
            }
            b.cancel.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = LanguageSelectorBottomBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is destroyed makes the later binding?. calls do
        // nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadLanguages()
        bindClickListeners()
    }

    private fun submitSelection() {
        // The catch also turns an early tap, made while languages is still uninitialized, into
        // null.
        val displayedLanguages = try {
            binding?.picker?.value?.let { languages[it] }
        } catch (e: Exception) {
            null
        }

        // A null result posts nothing and leaves the sheet open.
        displayedLanguages?.let { result ->
            parentFragmentManager.setFragmentResult(
                REQUEST_KEY,
                bundleOf("SELECTED_LANGUAGE_RESULT" to result)
            )
            dismissAllowingStateLoss()
        }
    }

    private fun loadLanguages() {
        viewLifecycleOwner.lifecycleScope.launch {
            binding?.picker?.visibility = View.INVISIBLE
            // Bundle.getLong returns 0 for a missing key when arguments exist, so -1 is used only
            // when arguments are null.
            val currentMemberId = readCurrentMemberId(arguments)
                ?: -1L
            val selectedLanguage = readSelectedLanguage(arguments)

            // Blank and null names are dropped before display, so the indexes refer to this
            // filtered list.
            languages = withContext(Dispatchers.IO) {
                RecordGateway.getInstance()
                    .listNames(currentMemberId)
                    .filter { !it.isNullOrBlank() }
            }

            if (languages.isEmpty()) {
                this@LanguageSelectorDialog.showToast(R.string.languagesListIsEmpty)
                dismissAllowingStateLoss()
                return@launch
            }

            val displayedLanguages = languages.map {
                it.formatLocale(LocaleFormat.FULL_NAME)
            }

            binding?.let { b ->
                b.picker.visibility = View.VISIBLE
                b.title.setText(R.string.selectTemplateLanguageForConversation)
                b.picker.minValue = 0
                // The list is known to be non-empty here, so for example 3 entries give a picker
                // range of 0..2.
                b.picker.maxValue = displayedLanguages.size - 1
                b.picker.wrapSelectorWheel = false
                b.picker.displayedValues = displayedLanguages.toTypedArray()

                if (selectedLanguage != null && selectedLanguage.isNotBlank()) {
                    // Matching is done case-insensitively on the raw entries, not on the formatted
                    // names; with no match, the picker keeps its current value.
                    val index = languages.indexOfFirst {
                        it.equals(selectedLanguage, ignoreCase = true)
                    }

                    if (index != -1) {
                        b.picker.value = index
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "ConversationLanguageSelectorBottomDialog"
        const val REQUEST_KEY = "SELECTED_LANGUAGE_REQUEST_KEY"

        private fun readCurrentMemberId(args: Bundle?): Long? =
            args?.getLong("CURRENT_MEMBER_ID_EXTRA")

        private fun readSelectedLanguage(args: Bundle?): String? =
            args?.getString("SELECTED_LANGUAGE_EXTRA")

        /**
         * Callers listening on REQUEST_KEY read the chosen raw entry with this.
         */
        fun readSelectedResult(bundle: Bundle?): String? =
            bundle?.getString("SELECTED_LANGUAGE_RESULT")

        fun newInstance(currentMemberId: Long, selectedLanguage: String?): LanguageSelectorDialog {
            val dialog = LanguageSelectorDialog()
            val args = Bundle().apply {
                putLong("CURRENT_MEMBER_ID_EXTRA", currentMemberId)
                // A null language leaves the key out, so no entry is preselected.
                selectedLanguage?.let { putString("SELECTED_LANGUAGE_EXTRA", it) }
            }
            dialog.arguments = args
            return dialog
        }
    }
}
