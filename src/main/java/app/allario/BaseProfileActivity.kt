/*
 * Builds the detail sections of a contact profile screen by inflating one row binding per item and
 * adding it to the matching container of a UserProfileBinding. bindMetadataList is the entry point
 * for address, phone and internet entries: it first calls resetMetadataRows to empty the
 * containers and set title and add-button visibility, then passes each entry by type to a bind*Row
 * method. MBN numbers go through bindMbnVoiceRow or bindMbnMessageRow, which both finish in
 * bindMbnView, and clearMbnRows empties those sections before a rebind. Removal, calling,
 * messaging and type choice go to open hooks with empty bodies for subclasses to override, while
 * the copy helpers give haptic feedback, write to the clipboard and show a toast. The two spinner
 * setups offer a type list behind a hidden placeholder row at position 0.
 */
package app.allario

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.text.util.Linkify
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.chat.model.MessageMetadata
import app.chat.model.MetadataType
import app.phone.ToastUtils
import app.ui.binding.MbnRowBinding
import app.ui.binding.MetadataRowBinding
import app.ui.binding.UserProfileBinding
import model.MbnInfo
import com.dravenex.secureline.ui.view.dravenex.component.setDebouncedClickListener
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import mime.ClipboardHelper
import mime.CountryFlagLoader
import mime.PhoneFormatter

@Suppress("unused", "UNUSED_PARAMETER")
open class BaseProfileActivity : BaseActivity() {

    /**
     * Called from a row's remove button only when the row was bound as editable; metadataId
     * identifies the entry and type is the top-level category, not the subtype.
     */
    open fun onMetadataRemove(metadataId: Long, type: MetadataType) {}
    /**
     * Receives the spinner position minus one, so subType indexes the values() array of the chosen
     * category's subtype enum; picking the first real item gives 0.
     */
    open fun onMetadataTypeSelected(metadataType: MetadataType, subType: Int) {}

    /**
     * Invoked from the call icon in bindMbnVoiceRow, only when calls are allowed for that row.
     */
    open fun onMbnCallAction(mbnNumber: String?) {}
    /**
     * FLAG_IGNORE_GLOBAL_SETTING makes the feedback happen even when haptic feedback is turned off
     * in system settings. Callers pass the raw value, so the clipboard gets the unformatted number
     * rather than the text shown in the row.
     */
    open fun copyPhoneToClipboard(v: View, phone: String) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        ClipboardHelper.copy(this, phone)
        ToastUtils.show(this, R.string.phoneCopiedToClipboard)
    }

    /**
     * Used by the copy buttons of address and internet rows; same feedback, clipboard and toast
     * sequence as the phone copy, with a generic message.
     */
    open fun copyTextToClipboard(v: View, value: String) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        ClipboardHelper.copy(this, value)
        ToastUtils.show(this, R.string.textCopiedToClipboard)
    }

    /**
     * Fills the parts of an MBN row shared by the voice and message sections. The whole formatted
     * number is underlined and colored by isDisabled; both a tap on the copy row and a long press
     * on the number copy the raw mbn.mbn, not the formatted text.
     */
    fun bindMbnView(mbnView: MbnRowBinding, mbn: MbnInfo) {
        val number = PhoneFormatter.format(mbn.mbn)
        val spannable = SpannableString(number)
        spannable.setSpan(UnderlineSpan(), 0, number.length, 0)
        mbnView.numberText.text = spannable
        mbnView.numberText.setTextColor(getColor(
            if (mbn.isDisabled) R.color.errorColorDark else R.color.holo_blue_dark
        ))
        mbnView.countryText.text = CountryFlagLoader.countryName(mbn.countryCode)
        mbnView.flagImage.setImageBitmap(
            CountryFlagLoader.flagBitmap(this, mbn.countryCode))
        // Enabled explicitly so performHapticFeedback in copyMbnToClipboard has an effect on these
        // views.
        mbnView.copyRow.isHapticFeedbackEnabled = true
        mbnView.numberRow.isHapticFeedbackEnabled = true
        mbnView.copyRow.setOnClickListener {
            copyMbnToClipboard(it, mbn)
        }
        mbnView.numberRow.setOnLongClickListener {
            copyMbnToClipboard(it, mbn)
            // Returning false leaves the long press unconsumed, so the view's normal handling
            // continues after the copy.
            false
        }
    }

    /**
     * Shows the address heading and adds one address row. Label: no alias gives the type label; an
     * alias equal to the value, ignoring case, also gives just the label so the same text is not
     * shown twice; otherwise label and alias are joined, e.g. alias "Office" gives "<label>:
     * Office".
     */
    fun bindAddressRow(
        binding: UserProfileBinding,
        type: MetadataType.AddressType,
        typeAlias: String?,
        value: String,
        metadataId: Long,
        editable: Boolean
    ) {
        binding.addressTitle.visibility = View.VISIBLE
        // Inflated with no parent and attachToParent false; the container receives it through
        // addView below with explicit layout params.
        MetadataRowBinding.inflate(layoutInflater, null, false).let { row ->
            row.label.text = if (typeAlias.isNullOrBlank())
                getString(type.labelRes())
            else {
                if (typeAlias.equals(value, ignoreCase = true))
                    getString(type.labelRes())
                else
                    "${getString(type.labelRes())}: $typeAlias"
            }
            row.valueText.text = value
            row.removeBtn.visibility = if (editable) View.VISIBLE else View.GONE
            // Removal is wired only for editable rows and always reports the Address category,
            // whatever the subtype.
            if (editable) {
                row.removeBtn.setOnClickListener {
                    onMetadataRemove(metadataId, MetadataType.Address)
                }
            } else {
                row.removeBtn.setOnClickListener(null)
            }
            row.copyButton.setOnClickListener {
                copyTextToClipboard(it, value)
            }
            // Index 0 puts each new row at the top, so rows appear in reverse bind order: binding
            // entry A and then B shows B above A.
            binding.addressContainer.addView(row.root, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Same structure as bindAddressRow, but when an alias is present the label comes from
     * aliasLabelRes rather than labelRes.
     */
    fun bindInternetRow(
        binding: UserProfileBinding,
        type: MetadataType.InternetType,
        typeAlias: String?,
        value: String,
        metadataId: Long,
        editable: Boolean
    ) {
        binding.internetTitle.visibility = View.VISIBLE
        MetadataRowBinding.inflate(layoutInflater, null, false).let { row ->
            row.label.text = if (typeAlias.isNullOrBlank())
                getString(type.labelRes())
            else {
                if (typeAlias.equals(value, ignoreCase = true))
                    getString(type.aliasLabelRes())
                else
                    "${getString(type.aliasLabelRes())}: $typeAlias"
            }
            row.valueText.text = value
            row.removeBtn.visibility = if (editable) View.VISIBLE else View.GONE
            if (editable) {
                row.removeBtn.setOnClickListener {
                    onMetadataRemove(metadataId, MetadataType.Internet)
                }
            } else {
                row.removeBtn.setOnClickListener(null)
            }
            // Only the web page and email subtypes get Linkify, which turns matching URLs and
            // email addresses in the value text into tappable links; other subtypes stay plain
            // text.
            when (type) {
                MetadataType.InternetType.WorkWebPage,
                MetadataType.InternetType.HomeWebPage,
                MetadataType.InternetType.WorkEmail,
                MetadataType.InternetType.HomeEmail,
                MetadataType.InternetType.OtherEmail -> {
                    Linkify.addLinks(row.valueText,
                        Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
                }
                else -> {
                    // treat as a normal text passage
                }
            }
            row.copyButton.setOnClickListener {
                copyTextToClipboard(it, value)
            }
            binding.internetContainer.addView(row.root, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Adds one MBN row to the message section and makes that section visible. The call icon is
     * INVISIBLE rather than GONE, so it still takes up its space in the row.
     */
    fun bindMbnMessageRow(
        binding: UserProfileBinding,
        mbn: MbnInfo,
        allowMessagingAction: Boolean,
        showPrimaryIcon: Boolean
    ) {
        binding.mbnMessageTitle.visibility = View.VISIBLE
        binding.mbnMessageContainer.visibility = View.VISIBLE
        // Create and add the phone number row
        MbnRowBinding.inflate(layoutInflater, null, false).let { row ->
            // Set click listeners and status for this row
            row.mbnCallIcon.visibility = View.INVISIBLE
            row.messageIcon.visibility = View.VISIBLE
            // When messaging is not allowed the icon stays visible but has no listener, is not
            // clickable and loses its background, so it shows no pressed state.
            if (allowMessagingAction) {
                row.messageIcon.setOnClickListener {
                    onMbnMessageAction(mbn.mbn)
                }
                row.messageIcon.contentDescription = getString(R.string.messageMbnNumber)
            } else {
                row.messageIcon.setOnClickListener(null)
                row.messageIcon.isClickable = false
                row.messageIcon.background = null
            }
            row.mbnPrimaryFlag.visibility =
                    if (showPrimaryIcon) View.VISIBLE else View.INVISIBLE
            bindMbnView(row, mbn)
            binding.mbnMessageContainer.addView(row.root, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Phone rows never show a remove button. Label: no alias gives the subtype's labelRes; with an
     * alias the generic phone string is used instead, alone when the alias equals the value
     * ignoring case, otherwise followed by ": alias". The value is shown formatted but copied raw.
     */
    fun bindPhoneRow(
        binding: UserProfileBinding,
        type: MetadataType.PhoneType,
        typeAlias: String?,
        value: String
    ) {
        binding.phoneTitle.visibility = View.VISIBLE
        MetadataRowBinding.inflate(layoutInflater, null, false).let { row ->
            row.label.text = if (typeAlias.isNullOrBlank())
                getString(type.labelRes)
            else {
                if (typeAlias.equals(value, ignoreCase = true))
                    getString(R.string.phone)
                else
                    "${getString(R.string.phone)}: $typeAlias"
            }
            row.valueText.text = PhoneFormatter.format(value)
            row.removeBtn.visibility = View.GONE
            row.copyButton.setOnClickListener {
                copyPhoneToClipboard(it, value)
            }
            binding.phoneContainer.addView(row.root, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Mirror of bindMbnMessageRow for the voice section: the call icon is shown, the message icon
     * is INVISIBLE, and the call tap goes through setDebouncedClickListener instead of a plain
     * listener.
     */
    fun bindMbnVoiceRow(
        binding: UserProfileBinding,
        mbn: MbnInfo,
        allowCallAction: Boolean,
        showPrimaryIcon: Boolean
    ) {
        binding.mbnVoiceTitle.visibility = View.VISIBLE
        binding.mbnVoiceContainer.visibility = View.VISIBLE
        // Create and add the phone number row
        MbnRowBinding.inflate(layoutInflater, null, false).let { row ->
            // Set click listeners and status for this row
            row.mbnCallIcon.visibility = View.VISIBLE
            row.messageIcon.visibility = View.INVISIBLE
            if (allowCallAction) {
                row.mbnCallIcon.setDebouncedClickListener {
                    onMbnCallAction(mbn.mbn)
                }
                row.mbnCallIcon.contentDescription = getString(R.string.callMbnNumber)
            } else {
                row.mbnCallIcon.setOnClickListener(null)
                row.mbnCallIcon.isClickable = false
                row.mbnCallIcon.background = null
            }
            row.mbnPrimaryFlag.visibility =
                    if (showPrimaryIcon) View.VISIBLE else View.INVISIBLE

            bindMbnView(row, mbn)
            binding.mbnVoiceContainer.addView(row.root, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Empties both MBN sections and hides their titles and containers; the bind methods make them
     * visible again with the next row, so call this before rebinding to avoid duplicate rows.
     */
    fun clearMbnRows(binding: UserProfileBinding) {
        binding.mbnVoiceContainer.removeAllViews()
        binding.mbnMessageContainer.removeAllViews()
        binding.mbnVoiceTitle.visibility = View.GONE
        binding.mbnVoiceContainer.visibility = View.GONE
        binding.mbnMessageTitle.visibility = View.GONE
        binding.mbnMessageContainer.visibility = View.GONE
    }

    /**
     * Internet and address titles and add buttons stay visible when editable, so the user can add
     * a first entry even when none is bound; the phone title stays hidden until bindPhoneRow shows
     * it, and the phone add button is always hidden.
     */
    fun resetMetadataRows(binding: UserProfileBinding, editable: Boolean) {
        binding.phoneTitle.visibility = View.GONE
        binding.internetTitle.visibility = if (editable) View.VISIBLE else View.GONE
        binding.addressTitle.visibility = if (editable) View.VISIBLE else View.GONE
        // phone is not editable
        binding.addPhoneBtn.visibility = View.GONE
        binding.addInternetBtn.visibility = if (editable) View.VISIBLE else View.GONE
        binding.addAddressBtn.visibility = if (editable) View.VISIBLE else View.GONE
        // Clearing here keeps repeated calls to bindMetadataList from stacking duplicate rows,
        // because the bind methods only ever add views.
        binding.phoneContainer.removeAllViews()
        binding.internetContainer.removeAllViews()
        binding.addressContainer.removeAllViews()
    }

    /**
     * Entries whose type maps to none of Address, Phone or Internet are skipped. Because each row
     * is inserted at index 0, the last entry of each type in the list is shown first in its
     * section.
     */
    fun bindMetadataList(
        binding: UserProfileBinding,
        metadataList: List<MessageMetadata>,
        editable: Boolean
    ) {
        resetMetadataRows(binding, editable)
        metadataList.forEach { metadata ->
            when (MetadataType.fromValue(metadata.type)) {
                MetadataType.Address -> bindAddressRow(binding,
                    MetadataType.AddressType.fromSubType(metadata.subType),
                    metadata.extraValue, metadata.value, metadata.metadataId, editable)
                MetadataType.Phone -> bindPhoneRow(binding,
                    MetadataType.PhoneType.fromSubType(metadata.subType),
                    metadata.extraValue, metadata.value)
                MetadataType.Internet -> bindInternetRow(binding,
                    MetadataType.InternetType.fromSubType(metadata.subType),
                    metadata.extraValue, metadata.value, metadata.metadataId, editable)
                else -> {}
            }
        }
    }

    /**
     * Builds the address type picker and opens it at once. The adapter list is a blank placeholder
     * followed by every AddressType label, so adapter position n corresponds to values()[n - 1];
     * e.g. position 1 reports subType 0.
     */
    fun setupAddressSpinner(binding: UserProfileBinding) {
        // The listener is detached while the adapter and the placeholder selection are set and
        // attached only afterwards, so that setup step is not reported as a user choice.
        binding.addressSpinner.onItemSelectedListener = null
        val adapter = SpinnerAdapterWithoutFirstItem(this,
            R.layout.simple_spinner_dropdown_item,
            listOf(" ").plus(MetadataType.AddressType.values().map {
                getString(it.labelRes()) }).toTypedArray()
        )
        binding.addressSpinner.setAdapter(adapter)
        binding.addressSpinner.isSelected = false
        binding.addressSpinner.setSelection(0, true)
        binding.addressSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                onMetadataTypeSelected(MetadataType.Address, position - 1)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // performClick opens the dropdown right away, and there the adapter hides the placeholder
        // row.
        binding.addressSpinner.performClick()
    }

    /**
     * Same flow as setupAddressSpinner for InternetType; the labels here come from labelRes, while
     * bound rows with an alias use aliasLabelRes.
     */
    fun setupInternetSpinner(binding: UserProfileBinding) {
        binding.internetSpinner.onItemSelectedListener = null
        val adapter = SpinnerAdapterWithoutFirstItem(this,
            R.layout.simple_spinner_dropdown_item,
            listOf(" ").plus(MetadataType.InternetType.values().map {
                getString(it.labelRes()) }).toTypedArray()
        )
        binding.internetSpinner.setAdapter(adapter)
        binding.internetSpinner.isSelected = false
        binding.internetSpinner.setSelection(0, true)
        binding.internetSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                onMetadataTypeSelected(MetadataType.Internet, position - 1)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.internetSpinner.performClick()
    }

    /**
     * Copies the raw mbn.mbn, not the formatted text that bindMbnView displays.
     */
    open fun copyMbnToClipboard(v: View, mbn: MbnInfo) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        ClipboardHelper.copy(this, mbn.mbn)
        ToastUtils.show(this, R.string.mbnCopiedToClipboard)
    }

    /**
     * Same sequence as copyTextToClipboard but with the email toast.
     */
    open fun copyEmailToClipboard(v: View, value: String) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        ClipboardHelper.copy(this, value)
        ToastUtils.show(this, R.string.emailCopiedToClipboard)
    }

    /**
     * Hook for the message icon in bindMbnMessageRow; it does nothing unless a subclass overrides
     * it.
     */
    open fun onMbnMessageAction(mbnNumber: String?) {}

    /**
     * Array adapter whose dropdown hides position 0, so a blank placeholder can stay selected in
     * the closed spinner without being listed as a choice.
     */
    class SpinnerAdapterWithoutFirstItem(
        context: Context,
        @LayoutRes resource: Int,
        objects: Array<String>
    ) : ArrayAdapter<String>(context, resource, objects) {
        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val view: View
            // The placeholder gets a new zero-height GONE TextView so it takes no space in the
            // list.
            if(position == 0){
                // Hide first row
                view = TextView(context).apply {
                    height = 0
                    visibility = View.GONE
                }
            } else {
                // Always create a fresh view instead of reusing convertView
                view = super.getDropDownView(position, null, parent)
            }
            // Runs on every dropdown row request and turns off the list's vertical scrollbar.
            parent.isVerticalScrollBarEnabled = false
            return view
        }
    }
}
