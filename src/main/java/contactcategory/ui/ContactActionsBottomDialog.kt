/*
 * Shows a bottom sheet of actions for one contact list entry and carries them out: call, SMS or
 * WhatsApp message, add to contacts, and remove. The entry comes in as a serializable argument
 * from newInstance, and every action reads it again from the arguments, so the sheet keeps no copy
 * of it. onViewCreated fills the header through setUpContactData, decides whether WhatsApp is
 * shown, and wires the buttons. Each action branches on the entry's subtype and passes the work to
 * ContactUseCase with a progress callback and a result callback. Those callbacks close the
 * progress dialog and then either dismiss the sheet or show an error. Removal waits for a
 * confirmation dialog whose answer returns through onActivityResult, and a WhatsApp message can
 * detour through a template picker whose choice re-enters onMessageContact.
 */
package contactcategory.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.avatar.AvatarCache
import app.chat.model.ContactBean
import app.chat.model.MetadataType as ContactPhone
import app.conversation.ConversationChannel
import app.contact2.ContactUseCase
import app.contacts.ContactStore
import app.dialog.RemoveNumberDialog
import app.gateway.CallFacade
import app.phone.ToastUtils
import com.dravenex.secureline.ui.view.dravenex.component.setDebouncedClickListener
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.phone.formatForDisplay
import contactinfo.ContactDraft
import navigation.contactEditorIntent
import contacts.list.ContactsMainListItem as ContactListItem
import app.ui.binding.ContactActionsBinding
import devicecontacts.DeviceContactsManager
import app.display.AvatarType
import msgraph.phoneEntries as getPhoneEntries
import intents.IntentFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import template.MessagingTemplate
import mime.CallUtils
import mime.DialogUtils
import util.AppPreferences
import templates.MessagingTemplatesSelectorDialog
import theme.ThemeColors
import network.FeatureToggles

class ContactActionsBottomDialog : BottomSheetDialogFragment() {

    /**
     * Used only as the log tag when reading a device contact profile fails.
     */
    private val tag = "ContactActionsBottomDialog"
    /**
     * The same value goes to the confirmation builder, to showDialogForResult, and to the check in
     * onActivityResult, so all three must stay equal for removal to run.
     */
    private val requestCode = 2000
    /**
     * Non-null only between onCreateView and onDestroyView. Callers use safe calls or return
     * early, so a callback that arrives after the view is gone touches no views.
     */
    private var binding: ContactActionsBinding? = null
    /**
     * Holds at most one progress dialog. showProgress reuses it while it is showing, and
     * dismissProgress clears it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Written only by the coroutine in showWhatsappButtonIfAvailable. It stays false for secure
     * SL2 entries because the lookup is skipped for them.
     */
    private var isWhatsappAvailable = false

    private val appContext by lazy { CTAppExtension.getAppContext() }

    /**
     * Read once, on first use. It is passed as the user id to every repository and store call
     * below.
     */
    private val currentUserId: Long by lazy { AppPreferences.getLegacyLong(appContext) }

    private val contactRepository: ContactUseCase by lazy { ContactUseCase.getInstance() }

    /**
     * Only the add and remove paths check network availability; the call and message paths do not.
     */
    private val connectivityChecker: FeatureToggles by lazy { FeatureToggles.instance() }

    companion object {
        const val TAG = "ContactActionsBottomDialog"
        /**
         * Bundle key under which newInstance stores the entry and getContactArgument reads it
         * back.
         */
        private const val CONTACT_PARAM = "CONTACT_PARAM"

        /**
         * putSerializable needs a Serializable value, so ContactListItem and its subtypes must be
         * serializable for this to compile and round-trip.
         */
        fun newInstance(contact: ContactListItem) = ContactActionsBottomDialog().apply {
            arguments = Bundle().apply { putSerializable(CONTACT_PARAM, contact) }
        }
    }

    /**
     * When a dialog is already showing, only its message changes, so consecutive steps such as a
     * second call attempt never stack dialogs.
     */
    private fun showProgress(@StringRes message: Int) {
        if (progressDialog?.isShowing == true) {
            progressDialog?.setMessage(getString(message))
        } else {
            val dialog = ProgressDialog(requireContext())
            dialog.setMessage(getString(message))
            // Not cancelable, so only dismissProgress can close it, which the result handlers and
            // onDetach call.
            dialog.setCancelable(false)
            progressDialog = dialog
            dialog.show()
        }
    }

    private fun dismissProgress() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        // The reference is cleared even when the dialog was not showing, so the next showProgress
        // always builds a fresh dialog.
        progressDialog = null
    }

    fun loadContact() {
        // If the arguments are missing or hold something other than a ContactListItem, the sheet
        // closes at once.
        val contact = arguments.getContactArgument()
        if(contact == null) {
            dismiss()
            return
        }
        // The WhatsApp check runs in its own coroutine, so the button's visibility can change
        // after the header has already been filled.
        showWhatsappButtonIfAvailable(contact)
        setUpContactData(contact)
    }

    /**
     * Extension on a nullable Bundle. A null bundle or a value of the wrong type yields null
     * through the safe call and the safe cast. The suppression covers the single-argument
     * getSerializable, which is deprecated from API 33.
     */
    @Suppress("DEPRECATION")
    fun Bundle?.getContactArgument(): ContactListItem? =
        this?.getSerializable(CONTACT_PARAM) as? ContactListItem


    @SuppressLint("SetTextI18n")
    fun setUpContactData(contact: ContactListItem) {
        when (contact) {
            is ContactListItem.SL2Contact -> {
                // Each branch returns early when the view is already destroyed.
                val binding = binding ?: return

                binding.name.text = contact.name ?: appContext.getString(R.string.unknown)
                // The spoken label puts the secure or standard wording before the displayed name,
                // giving "<secure label> <name>".
                binding.name.contentDescription = "${getString(if (contact.isSecure) R.string.secureContact else R.string.standardContact)} ${binding.name.text}"
                // Both SL2 branches show the status icon, while the phone and exchange branches
                // hide it.
                binding.secureStatusIcon.isVisible = true

                if(contact.isSecure) {
                    if(contact.isFromDirectory) {
                        // Directory entries draw their avatar from the attached member object
                        // instead of from ids.
                        AvatarCache.get().showAvatar(binding.userAvatar, contact.member!!, false, AvatarType.CONTACT_ITEM)
                        // Checks off the main thread whether this directory member is already
                        // related to the user, then shows exactly one of remove or add. Until it
                        // finishes, both buttons keep their layout visibility.
                        viewLifecycleOwner.lifecycleScope.launch {
                            val contactIsInContactsList = withContext(Dispatchers.IO) {
                                ContactStore.getInstance().isRelated(contact.id, currentUserId)
                            }
                            binding.removeContactButton.isVisible = contactIsInContactsList
                            binding.addContactButton.isVisible = !contactIsInContactsList
                        }
                    } else {
                        // The contact id goes in the first id slot with -1 in the second; the
                        // standard branch at 141 swaps the two.
                        AvatarCache.get().showContactAvatar(binding.userAvatar, contact.id, -1L, false, AvatarType.CONTACT_ITEM)
                        binding.removeContactButton.isVisible = true
                    }

                    binding.secureStatusIcon.setImageDrawable(appContext.getDrawable(R.drawable.lock_icon_blue))
                    binding.secureStatusIcon.setColorFilter(appContext.getColor(R.color.mainBlueColor))

                    // The email line is hidden when the email is null or blank. The text falls
                    // back to "" on null.
                    binding.secondLineText.isVisible = !contact.email.isNullOrBlank()
                    binding.secondLineText.text = contact.email ?: ""
                    binding.secondLineText.contentDescription = "${getString(R.string.email)} ${contact.email}"
                } else {
                    AvatarCache.get().showContactAvatar(binding.userAvatar, -1L, contact.id, false, AvatarType.CONTACT_ITEM)
                    binding.secureStatusIcon.setImageDrawable(appContext.getDrawable(R.drawable.lock_icon_white))
                    // Tints the icon with the theme's colorOnBackground, falling back to
                    // mainGrayColor.
                    binding.secureStatusIcon.setColorFilter(ThemeColors.getColor(binding.secureStatusIcon.context, R.attr.colorOnBackground, appContext.getColor(R.color.mainGrayColor)))

                    binding.secondLineText.isVisible = true
                    val standardContactType = contact.standardContactType
                    // With a type, the line reads "<formatted number> (<type label>)". Without
                    // one, it is just the formatted number.
                    binding.secondLineText.text = if (standardContactType != null) {
                        "${contact.formattedPhoneNumber} (${appContext.getString(standardContactType.labelRes)})"
                    } else {
                        contact.formattedPhoneNumber
                    }
                    // The spoken form puts the type label first: "<type label> <phone number
                    // label> <number>".
                    binding.secondLineText.contentDescription = if (standardContactType != null) {
                        "${appContext.getString(standardContactType.labelRes)} ${getString(R.string.phone_number)} ${contact.formattedPhoneNumber}"
                    } else {
                        "${getString(R.string.phone_number)} ${contact.formattedPhoneNumber}"
                    }

                    // Every non-secure SL2 entry offers removal here; it is never hidden in this
                    // branch.
                    binding.removeContactButton.isVisible = true
                }
            }
            is ContactListItem.PhoneContact -> {
                val phoneContact = contact.contact
                val binding = binding ?: return

                // The last name becomes "" when null, while the first name is passed as it is.
                AvatarCache.get().showDeviceAvatar(binding.userAvatar, phoneContact.id, phoneContact.photoUri, phoneContact.firstName, phoneContact.lastName.orEmpty(), false, AvatarType.CONTACT_ITEM)
                binding.name.text = phoneContact.displayName
                binding.name.contentDescription = "${getString(R.string.phoneContact)} ${phoneContact.displayName}"

                // The number is formatted for display and followed by the device's label for its
                // phone type in parentheses.
                binding.secondLineText.text = "${phoneContact.phoneNumber.formatForDisplay()} (${DeviceContactsManager.getPhoneTypeLabel(appContext, phoneContact.phoneType)})"
                binding.secondLineText.contentDescription = "${DeviceContactsManager.getPhoneTypeLabel(appContext, phoneContact.phoneType)} ${getString(R.string.phone_number)} ${phoneContact.phoneNumber.formatForDisplay()}"

                // Device entries get no status icon and always offer add. The remove button is not
                // touched in this branch.
                binding.secureStatusIcon.isVisible = false
                binding.addContactButton.isVisible = true
            }
            is ContactListItem.ExchangeContact -> {
                val exchangeContact = contact.contact
                val binding = binding ?: return

                AvatarCache.get().showExchangeAvatar(
                    binding.userAvatar,
                    exchangeContact,
                    false,
                    AvatarType.CONTACT_ITEM,
                    true,
                    true
                )
                binding.name.text = exchangeContact.displayName
                binding.name.contentDescription = "${getString(R.string.cloudContact)} ${exchangeContact.displayName}"

                // Here phoneType is put into the text as it is, without a resource lookup.
                binding.secondLineText.text = "${contact.formattedPhoneNumber} (${contact.phoneType})"
                binding.secondLineText.contentDescription = "${contact.phoneType} ${getString(R.string.phone_number)} ${contact.formattedPhoneNumber}"

                binding.secureStatusIcon.isVisible = false
                // Exchange entries, like device entries, offer add and hide the status icon.
                binding.addContactButton.isVisible = true
            }
            else -> return
        }
    }

    fun showWhatsappButtonIfAvailable(contact: ContactListItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            // "Standard" means any subtype other than SL2, or an SL2 entry that is not secure.
            val contactIsStandard = contact !is ContactListItem.SL2Contact || !contact.isSecure
            if (contactIsStandard) {
                // Asks whether the user's primary messaging number has a WhatsApp channel and
                // stores the answer for the visibility check below.
                isWhatsappAvailable = contactRepository.primaryMessagingMbnHasWhatsappChannel(currentUserId)
            }
            // WhatsApp is only offered for standard contacts
            binding?.whatsappButton?.isVisible = contactIsStandard && isWhatsappAvailable
        }
    }

    @SuppressLint("MissingPermission")
    fun onAddContact(contact: ContactListItem) {
        // The network check runs before any subtype branch and shows a toast instead of acting.
        if (!connectivityChecker.isNetworkAvailable()) {
            showErrorToast(getString(R.string.noNetworkConnection))
            return
        }
        when (contact) {
            is ContactListItem.SL2Contact -> {
                // Only secure directory entries with a member are added through the repository.
                // Other SL2 entries fall through with no action.
                if (contact.isSecure && contact.member != null && contact.isFromDirectory) {
                    // The repository does the work in this scope. The first lambda shows progress
                    // when it starts, and the second passes success and error to handleAddResult.
                    viewLifecycleOwner.lifecycleScope.also { scope ->
                        contactRepository.addSL2Member(
                            scope,
                            currentUserId,
                            contact.member,
                            false,
                            { showProgress(R.string.addingContactProgressDialog) },
                            { success, error -> handleAddResult(success, error) }
                        )
                    }
                }
            }
            is ContactListItem.PhoneContact -> {
                // Device entries open the system-style add-contact screen prefilled from the
                // device profile instead of calling the repository.
                viewLifecycleOwner.lifecycleScope.launch {
                    val deviceContactData = withContext(Dispatchers.IO) {
                        var deviceContact = contact.contact
                        // Looks up the full profile by deviceContactId. Any exception is logged
                        // and treated as having no profile, so the selected list entry is used
                        // instead.
                        val profile = try {
                            DeviceContactsManager.getContactData(appContext, deviceContact.deviceContactId).firstOrNull()
                        } catch (e: Exception) {
                            Log.e(tag, "Error getting device contact profile: ${e.message}", null)
                            null
                        }
                        // Prefer the full device profile but keep the selected number
                        if (profile != null) {
                            // The profile's own number and type are overwritten so that the number
                            // picked in the list wins over the profile's.
                            profile.phone = deviceContact.phoneNumber
                            profile.phoneType = deviceContact.phoneType
                            deviceContact = profile
                        }
                        deviceContact
                    }

                    // Copies the name parts, company, email and photo into the bean that prefills
                    // the new contact form.
                    val contactBean = ContactBean().apply {
                        firstName = deviceContactData.firstName
                        lastName = deviceContactData.lastName
                        middleName = deviceContactData.middleName
                        company = deviceContactData.company
                        email = deviceContactData.email
                        thumbnail = deviceContactData.photoUri
                    }

                    // A null number becomes "". The label is the phone type's toString form.
                    val draft = ContactDraft().apply {
                        this.number = deviceContactData.phoneNumber ?: ""
                        label = deviceContactData.phoneType.toString()
                    }

                    startActivity(
                        IntentFactory.createAddContactIntent(
                            requireActivity(),
                            contactBean,
                            draft
                        )
                    )
                    // Dismissed right after starting the activity; there is no result to wait for.
                    dismiss()
                }
            }

            is ContactListItem.ExchangeContact -> {
                // Takes the first phone entry as (type, number). With no entries, both are null
                // and the editor gets "" and the Mobile type.
                val (type, number) = contact.contact.getPhoneEntries().firstOrNull() ?: Pair(null, null)
                startActivity(contactEditorIntent(
                    requireActivity(), contact.contact, number ?: "", type ?: ContactPhone.PhoneType.Mobile)
                )
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * Call actions skip the network check and always report through handleCallResult.
     */
    private fun onCallContact(contact: ContactListItem) {
        when(contact) {
            is ContactListItem.SL2Contact -> {
                // Same guard as adding: only secure directory entries with a member are called
                // through the member path.
                if (contact.isSecure && contact.member != null && contact.isFromDirectory) {
                    viewLifecycleOwner.lifecycleScope.also { scope ->
                        contactRepository.callSL2Member(
                            scope,
                            currentUserId,
                            null,
                            contact.member,
                            false,
                            { showProgress(R.string.preparingContact) },
                            { result -> handleCallResult(result) }
                        )
                    }
                } else {
                    // Other SL2 entries first load a stored summary on IO: getFirstSummaryFor for
                    // secure entries and getSummaryById for standard ones.
                    viewLifecycleOwner.lifecycleScope.launch {
                        val contactBean = withContext(Dispatchers.IO) {
                            if (contact.isSecure) {
                                ContactStore.getInstance().getFirstSummaryFor(contact.id)
                            } else {
                                ContactStore.getInstance().getSummaryById(contact.id)
                            }
                        }

                        // When no summary is found, nothing further happens and no message
                        // appears. This call is started without a progress callback.
                        if (contactBean != null) {
                            contactRepository.callSL2Contact(
                                viewLifecycleOwner.lifecycleScope,
                                currentUserId,
                                null,
                                contactBean,
                                false,
                                { result -> handleCallResult(result) }
                            )
                        }
                    }
                }
            }
            is ContactListItem.PhoneContact -> {
                // Device and exchange entries hand the contact straight to the repository with the
                // same progress text and result handler.
                viewLifecycleOwner.lifecycleScope.also { scope ->
                    contactRepository.callDeviceContact(
                        scope,
                        currentUserId,
                        contact.contact,
                        false,
                        { showProgress(R.string.preparingContact) },
                        { result -> handleCallResult(result) }
                    )
                }
            }
            is ContactListItem.ExchangeContact -> {
                viewLifecycleOwner.lifecycleScope.also { scope ->
                    contactRepository.callExchangeContact(
                        scope,
                        currentUserId,
                        contact.contact,
                        false,
                        { showProgress(R.string.preparingContact) },
                        { handleCallResult(it) }
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Only VOICE_SUCCESS closes the sheet. Any other non-null result shows the voice call error
     * for that result, and null shows a generic retry toast.
     */
    private fun handleCallResult(result: CallFacade.CallResult?) {
        dismissProgress()
        if (CallFacade.CallResult.VOICE_SUCCESS == result) {
            dismiss()
        } else {
            if (result != null) {
                CallUtils.showVoiceCallError(requireActivity(), result)
            } else {
                ToastUtils.showToast(this, R.string.errorOccurredTryAgain)
            }
        }
    }

    /**
     * On success, confirms with a short toast and closes the sheet. On failure, the sheet stays
     * open with the error text.
     */
    fun handleAddResult(success: Boolean, error: String?) {
        dismissProgress()
        if (success) {
            Toast.makeText(requireActivity(), R.string.contactAdded, Toast.LENGTH_SHORT).show()
            dismiss()
        } else {
            showErrorToast(error)
        }
    }

    /**
     * Runs only after the confirmation dialog returns OK. Only SL2 entries can be removed; other
     * subtypes do nothing.
     */
    fun onRemoveContact(contact: ContactListItem) {
        if (!connectivityChecker.isNetworkAvailable()) {
            showErrorToast(getString(R.string.noNetworkConnection))
            return
        }
        when (contact) {
            is ContactListItem.SL2Contact -> {
                // Secure entries are removed by id. Standard ones must first be loaded as a
                // summary, and nothing happens if none is found.
                if (contact.isSecure) {
                    viewLifecycleOwner.lifecycleScope.also { scope ->
                        contactRepository.removeSL2Member(
                            scope,
                            currentUserId,
                            contact.id,
                            { showProgress(R.string.removingContactProgressDialog) },
                            { success, error -> this.handleRemoveResult(success, error) }
                        )
                    }
                } else {
                    viewLifecycleOwner.lifecycleScope.launch {
                        val standardContact = withContext(Dispatchers.IO) {
                            ContactStore.getInstance().getSummaryById(contact.id)
                        }
                        if(standardContact != null) {
                            contactRepository.removeStandardContact(
                                viewLifecycleOwner.lifecycleScope,
                                currentUserId,
                                standardContact,
                                { showProgress(R.string.removingContactProgressDialog) },
                                { success, error -> handleRemoveResult(success, error) }
                            )
                        }
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * Mirrors handleAddResult with the removed message.
     */
    private fun handleRemoveResult(success: Boolean, error: String?) {
        dismissProgress()
        if (success) {
            Toast.makeText(requireActivity(), R.string.contactRemoved, Toast.LENGTH_SHORT).show()
            dismiss()
        } else {
            showErrorToast(error)
        }
    }

    /**
     * The template is null on the first attempt. It is set only when the picker result re-enters
     * this method.
     */
    fun onMessageContact(
        contact: ContactListItem,
        channel: ConversationChannel,
        template: MessagingTemplate? = null
    ) {
        when (contact) {
            is ContactListItem.SL2Contact -> {
                // Secure directory members go through messageSL2Member, which takes neither the
                // channel nor a template.
                if (contact.isSecure && contact.member != null && contact.isFromDirectory) {
                    viewLifecycleOwner.lifecycleScope.also { scope ->
                        contactRepository.messageSL2Member(
                            scope,
                            currentUserId,
                            contact.member,
                            { showProgress(R.string.createNewChatProgress) },
                            ::onConversationCreatedResult
                        )
                    }
                } else {
                    // Other SL2 entries load a summary on IO the same way as the call path. A
                    // missing summary ends the action silently.
                    viewLifecycleOwner.lifecycleScope.launch {
                        val contactBean = withContext(Dispatchers.IO) {
                            if (contact.isSecure) {
                                ContactStore.getInstance().getFirstSummaryFor(contact.id)
                            } else {
                                ContactStore.getInstance().getSummaryById(contact.id)
                            }
                        }

                        if (contactBean != null) {
                            contactRepository.messageContact(
                                viewLifecycleOwner.lifecycleScope,
                                currentUserId,
                                channel,
                                null,
                                contactBean,
                                template,
                                true,
                                { showProgress(R.string.createNewChatProgress) },
                                ::onConversationCreatedResult
                            )
                        }
                    }
                }
            }

            is ContactListItem.PhoneContact -> {
                viewLifecycleOwner.lifecycleScope.also { scope ->
                    contactRepository.messageDeviceContact(
                        scope,
                        currentUserId,
                        channel,
                        contact.contact,
                        template,
                        true,
                        { showProgress(R.string.createNewChatProgress) },
                        ::onConversationCreatedResult
                    )
                }
            }
            is ContactListItem.ExchangeContact -> {
                viewLifecycleOwner.lifecycleScope.also { scope ->
                    contactRepository.messageExchangeContact(
                        scope,
                        currentUserId,
                        channel,
                        contact.contact,
                        template,
                        true,
                        { showProgress(R.string.createNewChatProgress) },
                        ::onConversationCreatedResult
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Shared result handler for every message path, passed as a function reference.
     */
    private fun onConversationCreatedResult(
        conversationId: Long?,
        error: String?,
        requiresWhatsappTemplate: Boolean?
    ) {
        dismissProgress()

        // The template check comes before the id check, so the picker opens whenever a template is
        // required, whatever the id.
        if (requiresWhatsappTemplate == true) {
            // Shown as a child dialog so its result reaches the listener on childFragmentManager
            // set up in onViewCreated.
            DialogUtils.showChildDialog(
                this,
                MessagingTemplatesSelectorDialog.TAG,
                MessagingTemplatesSelectorDialog.newInstance(currentUserId)
            )
            return
        }

        // A null id shows the error text, or the generic message when the error is null too.
        if (conversationId == null) {
            showErrorToast(error)
        } else {
            startActivity(
                IntentFactory.createConversationIntent(
                    requireActivity(),
                    conversationId,
                    true,
                    false,
                    0L
                )
            )
            // The sheet closes only after the conversation screen has been started.
            dismiss()
        }
    }

    /**
     * A null message falls back to the generic retry string. The toast uses the long duration.
     */
    private fun showErrorToast(err: String?) {
        Toast.makeText(
            requireContext(),
            err ?: getString(R.string.errorOccurredTryAgain),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Every action button re-reads the entry from the arguments, and a null entry makes the tap a
     * no-op.
     */
    private fun bindClickListeners() {
        binding?.callButton?.setDebouncedClickListener {
            val contact = arguments.getContactArgument()
            if(contact != null) {
                onCallContact(contact)
            }
        }

        binding?.messageButton?.setDebouncedClickListener {
            val contact = arguments.getContactArgument()
            if(contact != null) {
               onMessageContact(contact, ConversationChannel.SMS)
            }
        }

        binding?.whatsappButton?.setDebouncedClickListener {
            val contact = arguments.getContactArgument()
            if(contact != null) {
                onMessageContact(contact, ConversationChannel.Whatsapp)
            }
        }

        // The add button checks the bundle separately before the extension call; the outcome
        // matches the other buttons.
        binding?.addContactButton?.setDebouncedClickListener {
            val args = arguments
            if (args != null) {
                val contact = args.getContactArgument()
                if(contact != null) {
                    onAddContact(contact)
                }
            }
        }

        binding?.removeContactButton?.setDebouncedClickListener {
            // Asks for confirmation first. The quantity 1 selects the singular form of the removal
            // alert.
            val builder = RemoveNumberDialog.Builder()
            builder.message = resources.getQuantityString(R.plurals.removeContactAlert, 1)
            builder.requestCode = requestCode
            // Targets this fragment so that the answer arrives in onActivityResult under
            // requestCode.
            builder.setResultTarget(RemoveNumberDialog.ResultTarget.TARGET_FRAGMENT)

            DialogUtils.showDialogForResult(this, RemoveNumberDialog.TAG, RemoveNumberDialog.newInstance(builder, null), requestCode)
        }

        // Cancel uses a plain listener, not a debounced one.
        binding?.cancel?.setOnClickListener {
            dismiss()
        }
    }

    @Deprecated("")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK answer with the matching request code triggers removal. Other results and
        // codes pass through to the superclass only.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val args = arguments
            if (args != null) {
                val contact = args.getContactArgument()
                if (contact != null) {
                    onRemoveContact(contact)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container, and kept in the field so the other methods
        // can reach the views.
        val binding = ContactActionsBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here is what makes the late callbacks above skip their view
        // updates.
        binding = null
    }

    override fun onDetach() {
        // Closes any progress dialog before the fragment leaves its activity, since the dialog was
        // built from that activity's context.
        dismissProgress()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Contact data loads before the listeners are bound, and the template result listener is
        // tied to this fragment's lifecycle.
        super.onViewCreated(view, savedInstanceState)

        // Bind contact data
        loadContact()

        // Bind click listeners
        bindClickListeners()

        // Bind fragment result listeners
        childFragmentManager.setFragmentResultListener("MessagingTemplatesSelectorDialog_REQUEST_KEY", this) { requestKey, result ->
            if (requestKey == "MessagingTemplatesSelectorDialog_REQUEST_KEY") {
                // A null template means none was chosen, so the user is told to pick one and no
                // message is sent.
                val selectedTemplate = MessagingTemplatesSelectorDialog.getTemplate(result)
                if (selectedTemplate == null) {
                    ToastUtils.showToast(
                        this,
                        R.string.selectMessagingTemplateToStartWhatsappConversation
                    )
                } else {
                    // Send message again with template
                    val contact = arguments.getContactArgument()
                    // Retries on the WhatsApp channel with the chosen template, which leads back
                    // to onConversationCreatedResult.
                    if(contact != null) {
                        onMessageContact(contact, ConversationChannel.Whatsapp, selectedTemplate)
                    }
                }
            }
        }
    }
}
