/*
 * Shows one person's profile, built from whichever source the launching intent carries: a contact
 * id with a secure flag, a member entry, a device contact or an exchange contact. onCreate turns
 * the intent into one PersonProfileViewModel initializer call and then observes the ViewModel's
 * LiveData. applyUiState sets which sections are visible and clears click listeners, and the
 * matching bind method fills the header and sets them again. One-shot events from uiEventsData
 * drive progress dialogs, toasts, dialogs and navigation in handleViewEvent. Dialog results come
 * back through fragment result listeners and the listener overrides, and are passed on to the
 * ViewModel.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.avatar.AvatarCache
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import app.personprofile.HiltPersonProfileActivity
import binding.CategoryChipBinding
import binding.MoreOptionsPopupBinding
import binding.PersonProfileBinding
import app.conversation.ConversationChannel
import com.dravenex.secureline.ui.view.dravenex.component.ClickDebounce
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar
import app.chat.model.ContactBean
import app.chat.model.MetadataType
import device.DeviceContact
import devicecontacts.DeviceContactsManager
import app.dialog.ChangeAvatarDialog
import app.dialog.ConversationDialogsAlt
import app.dialog.RemoveNumberDialog
import app.dialog.WarningDialogFragment
import msgraph.Contact
import msgraph.phoneEntries as getPhoneEntries
import app.gateway.CallFacade
import app.display.AvatarType
import dagger.hilt.android.AndroidEntryPoint
import app.log.Logger3
import members.ContactEntry
import messaging.VCardDataSelectorBottomDialog
import messaging.VCardDataSelectorBottomDialog.ShareAction
import contactcategory.ui.AddMetadataValueBottomDialog
import mime.CallUtils
import mime.CountryFlagLoader
import mime.DialogUtils
import mime.Event
import mime.PhoneFormatter
import mime.TimeFormatter
import navigation.contactEditorIntent
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity
import com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileActivity
import navigation.standardContactIntent
import app.phone.describeStatus
import app.phone.ToastUtils
import app.account.CallMode
import app.consent.ConsentState
import model.MbnInfo
import app.presence.PresenceState
import templates.MessagingTemplatesSelectorDialog
import app.contact2.ContactUseCase
import util.FeatureFlags2

@AndroidEntryPoint
class PersonProfileActivity : HiltPersonProfileActivity(), RemoveNumberDialog.RemoveNumberListener {

    /**
     * Request code given to the unblock confirmation dialog. onConfirmed compares the returned
     * code against this value and removeMetadataRequestCode to tell which confirmation the user
     * accepted.
     */
    private val blockPhoneRequestCode = 1000

    /**
     * Request code for the remove-property confirmation built in onMetadataRemove. The bundle sent
     * with it carries the property id and the MetadataType ordinal that onConfirmed reads back.
     */
    private val removeMetadataRequestCode = 1001

    /**
     * Obtained through ViewModelProvider in onCreate, so a recreated activity gets the same
     * ViewModel instance back with whatever it has already loaded.
     */
    private lateinit var viewModel: PersonProfileViewModel

    private lateinit var viewBinding: PersonProfileBinding

    /**
     * The one progress dialog shared by every progress event and LiveData flag. showProgressDialog
     * reuses it while it is showing and dismissProgressDialog drops it, so this activity never
     * stacks two.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * The options popup opened from the sync button. It is kept so a second open, a menu click or
     * onDestroy can dismiss it first, and it is nulled when the user closes it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Assigned only at the end of onCreate, so it stays uninitialized when onCreate returns early.
     * onDestroy checks isInitialized before unregistering, and the CallFailed event launches it to
     * ask for the camera permission.
     */
    private lateinit var cameraPermissionActivityResultLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstance: Bundle?) {
        // Assigned before super.onCreate so the value is already false while the base class's
        // onCreate runs.
        useDefaultSetup = false
        super.onCreate(savedInstance)

        viewBinding = PersonProfileBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewModel = ViewModelProvider(this).get(PersonProfileViewModel::class.java)

        // If the session check fails, setup stops here: the layout is shown but no observers,
        // listeners or permission launcher are set up.
        if (!isSessionValid()) {
            return
        }

        // When viewModel.stateReset is true, the intent is not parsed again and no initializer
        // runs. Otherwise an intent that yields no usable source finishes the activity before
        // anything is observed.
        if (!viewModel.stateReset && !loadProfileFromIntent()) {
            finish()
            return
        }

        // LiveData delivers values only once the activity is at least started, so the toolbar,
        // window and inset setup below still finish before any bind method runs.
        observeViewModel()

        setupToolbar(viewModel.currentMemberId, viewBinding.profileHeader.toolbar)

        configureWindow(true)

        ToastUtils.showToolbar(viewBinding.profileHeader.toolbarButtonsContainer, top = true)

        applySystemInsets(viewBinding.contentScroll, false)

        // These listeners are registered with this activity as lifecycle owner, so dialog results
        // are handled only while it is active.
        registerFragmentResultListeners()

        applyAccessibilityHeadings()

        // Activity result launchers must be registered before the activity reaches STARTED, which
        // is why this happens in onCreate rather than when a call fails.
        cameraPermissionActivityResultLauncher = registerForActivityResult(RequestPermission()) { result: Boolean ->
            onCameraPermissionResult(result)
        }
    }

    override fun onDestroy() {
        // The launcher is missing when onCreate returned early on an invalid session, so it is
        // unregistered only when it was assigned.
        if (::cameraPermissionActivityResultLauncher.isInitialized) {
            cameraPermissionActivityResultLauncher.unregister()
        }
        // Both windows are closed here so neither stays attached to the destroyed activity's
        // window.
        dismissPopupWindow()
        dismissProgressDialog()
        super.onDestroy()
    }

    /**
     * Marks the section titles as accessibility headings.
     */
    private fun applyAccessibilityHeadings() {
        // With the flag off, no section title is marked as a heading and the views keep their
        // layout defaults.
        if (!FeatureFlags2.accessibilityHeadingsEnabled) {
            return
        }
        viewBinding.profileDetailsSectionHeader.setAccessibilityHeading(true)
        viewBinding.statusHeader.setAccessibilityHeading(true)
        viewBinding.categoriesHeader.setAccessibilityHeading(true)
        viewBinding.actionsHeader.setAccessibilityHeading(true)
        viewBinding.mediaHeader.setAccessibilityHeading(true)
        viewBinding.callHistoryHeader.setAccessibilityHeading(true)
        viewBinding.messageHistoryHeader.setAccessibilityHeading(true)
        viewBinding.standardContactProviderHeader.setAccessibilityHeading(true)
        viewBinding.standardContactStatusHeader.setAccessibilityHeading(true)
        viewBinding.standardContactProvisionedChannelsHeader.setAccessibilityHeading(true)
        viewBinding.customTonesHeader.setAccessibilityHeading(true)
        viewBinding.contactDetailsContainer.detailsCategory.setAccessibilityHeading(true)
    }

    private fun registerFragmentResultListeners() {
        // Each key must match the one the matching dialog uses to post its result. The handlers
        // check the same string again before reading the bundle.
        supportFragmentManager.setFragmentResultListener("VCardDataSelectorBottomDialog_REQUEST_KEY", this) { requestKey: String, result: Bundle ->
            onVCardDataSelected(requestKey, result)
        }

        supportFragmentManager.setFragmentResultListener("AddMetadataValueBottomDialog_REQUEST_KEY", this) { requestKey: String, result: Bundle ->
            onAddMetadataResult(requestKey, result)
        }

        supportFragmentManager.setFragmentResultListener("MessagingTemplatesSelectorDialog_REQUEST_KEY", this) { _: String, result: Bundle ->
            onMessagingTemplateResult(result)
        }
    }

    private fun loadProfileFromIntent(): Boolean {
        val intent = intent
        // A missing extra gives null, and a present but unreadable one gives -1. Both cases are
        // rejected below.
        val currentMemberId = getCurrentMemberIdExtra(intent)

        if (currentMemberId == null || currentMemberId == -1L) {
            Logger3.logError(TAG, null, "Error opening profile. getCurrentMemberIdParam=$currentMemberId")
            return false
        }

        // Sources are tried in a fixed order: contact id with secure flag, then member, then
        // device contact, then exchange contact. The first one found wins and the rest are
        // ignored.
        val sl2ContactId = getSl2ContactIdExtra(getIntent())
        val sl2ContactIsSecure = getSl2ContactIsSecureExtra(getIntent())
        // The id branch needs both extras. For example, an id of 42 with no
        // SL2_CONTACT_IS_SECURE_PARAM gives a null flag, so this branch is skipped and the member
        // extra is tried next.
        if (sl2ContactId != null && sl2ContactId != -1L && sl2ContactIsSecure != null) {
            viewModel.initializeUsingContactId(currentMemberId, sl2ContactId, sl2ContactIsSecure, true)
            return true
        }

        val sl2Member = getSl2MemberExtra(getIntent())
        if (sl2Member != null) {
            viewModel.initializeUsingMember(currentMemberId, sl2Member)
            return true
        }

        val deviceContact = getDeviceContactExtra(getIntent())
        if (deviceContact != null) {
            viewModel.initializeUsingDeviceContact(currentMemberId, deviceContact)
            return true
        }

        val exchangeContact = getExchangeContactExtra(getIntent())
        if (exchangeContact != null) {
            viewModel.initializeUsingExchange(currentMemberId, exchangeContact)
            return true
        }

        // When every source is missing, the toast says a standard contact was not found only if
        // the secure flag was explicitly false. A missing flag or true shows memberNotFound.
        Toast.makeText(this, if (sl2ContactIsSecure == false) R.string.standardContactNotFound else R.string.memberNotFound, Toast.LENGTH_LONG).show()
        Logger3.logError(TAG, null, "Error configuring person profile screen. params: sl2ContactIdParam=$sl2ContactId, sl2ContactIsSecureParam=$sl2ContactIsSecure, sl2MemberParam[isNull]=true, deviceContactParam[isNull]=true, exchangeContactParam[isNull]=true")
        return false
    }

    private fun closeScreen() {
        finish()
    }

    private fun dismissProgressDialog() {
        // The reference is cleared even when the dialog was not showing, so the next
        // showProgressDialog always builds a new one.
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        progressDialog = null
    }

    private fun showProgressDialog(@StringRes message: Int) {
        // No dialog is created for a finishing activity, because its window is about to go away.
        if (isFinishing) {
            return
        }

        // A dialog that is already up only gets its message changed. For example, ShowProgress
        // followed by StartingConversation leaves one dialog whose text switches from
        // preparingContact to the conversation message.
        if (progressDialog?.isShowing == true) {
            progressDialog?.setMessage(getString(message))
            return
        }

        // Not cancelable, so the user cannot dismiss it with back. It closes only through
        // dismissProgressDialog, called from the Loaded event, the LiveData flags or onDestroy.
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(message))
            setCancelable(false)
        }
        progressDialog?.show()
    }

    private fun dismissPopupWindow() {
        // Nothing to do when no popup is held.
        val window = popupWindow ?: return
        if (window.isShowing) {
            // The dismiss listener is removed first so dismissing from code does not also run the
            // listener that clears popupWindow; the field is cleared just below instead.
            window.setOnDismissListener(null)
            window.dismiss()
        }
        popupWindow = null
    }

    private fun showMoreOptionsPopup(anchorView: View) {
        dismissPopupWindow()

        // The popup rows follow secureEnabled and o365Enabled. When both are false, only a policy
        // toast is shown and no popup opens.
        val canSyncDevice = viewModel.secureEnabled
        val canSyncExchange = viewModel.o365Enabled
        if (!canSyncDevice && !canSyncExchange) {
            Toast.makeText(this, R.string.notAllowedByPolicy, Toast.LENGTH_SHORT).show()
            return
        }

        val popup = MoreOptionsPopupBinding.inflate(layoutInflater)
        // The dismiss listener clears the field when the user closes the popup, so a later
        // dismissPopupWindow call finds nothing to dismiss.
        popupWindow = PopupWindow(popup.root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = false
            isFocusable = true
            elevation = 20f
            setOnDismissListener { popupWindow = null }
        }

        // An allowed row starts its sync in the ViewModel and closes the popup. A row that is not
        // allowed is removed from the layout entirely.
        if (canSyncDevice) {
            popup.syncWithDeviceContacts.setOnClickListener {
                viewModel.onSyncStandardContactWithDeviceContacts()
                dismissPopupWindow()
            }
        } else {
            popup.syncWithDeviceContacts.visibility = View.GONE
        }

        if (canSyncExchange) {
            popup.syncWithExchangeContacts.setOnClickListener {
                viewModel.onSyncO365Contacts()
                dismissPopupWindow()
            }
        } else {
            popup.syncWithExchangeContacts.visibility = View.GONE
        }

        popupWindow?.showAsDropDown(anchorView)
    }

    private fun updatePhoneActions(phone: String?) {
        // INVISIBLE rather than GONE keeps the copy button's space in the header when there is no
        // number. A null or whitespace-only number also removes both copy click listeners.
        viewBinding.profileHeader.copyTitleButton.visibility = if (phone.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
        if (!phone.isNullOrBlank()) {
            viewBinding.profileHeader.title.setOnClickListener { copyPhoneToClipboard(it, phone) }
            viewBinding.profileHeader.copyTitleButton.setOnClickListener { copyPhoneToClipboard(it, phone) }
        } else {
            viewBinding.profileHeader.title.setOnClickListener(null)
            viewBinding.profileHeader.copyTitleButton.setOnClickListener(null)
        }
    }

    private fun setNotes(value: String?) {
        // A null or blank note hides both the title and the value. bindContact and bindMember pass
        // null, so only device and exchange contacts can show notes.
        viewBinding.contactDetailsContainer.notesTitle.visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
        viewBinding.contactDetailsContainer.notesValue.visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
        viewBinding.contactDetailsContainer.notesValue.text = value ?: ""
    }

    private fun setFavoriteIcon(isFavourite: Boolean) {
        val favouriteButton = viewBinding.profileHeader.favButton
        // Icon, tint and accessibility description all come from the same flag, so the three
        // always change together.
        favouriteButton.setImageDrawable(getDrawable(if (isFavourite) R.drawable.star_filled_48px else R.drawable.star_outlined_48px))
        favouriteButton.setColorFilter(getColor(if (isFavourite) R.color.yellow else R.color.white))
        favouriteButton.contentDescription = getString(if (isFavourite) R.string.favoriteContact else R.string.contactIsNotFavorite)
    }

    private fun setWhatsappButtonVisible(hasWhatsappChannel: Boolean) {
        // Fed by exchangeContactAvailableLiveData. When false, the button is hidden and loses its
        // click listener, so it cannot start a conversation.
        viewBinding.whatsappMessageActionBtn.visibility = if (hasWhatsappChannel) View.VISIBLE else View.GONE
        if (hasWhatsappChannel) {
            ClickDebounce.setDebouncedClickListener(viewBinding.whatsappMessageActionBtn) { viewModel.startConversation(ConversationChannel.Whatsapp) }
            ToastUtils.showView(viewBinding.whatsappMessageActionBtn)
        } else {
            viewBinding.whatsappMessageActionBtn.setOnClickListener(null)
        }
    }

    private fun setBlockedState(isBlocked: Boolean) {
        viewBinding.blockUnblockButton.setText(if (isBlocked) R.string.unBlockNumber else R.string.blockNumber)
    }

    @SuppressLint("SetTextI18n")
    private fun bindDeviceContact(deviceContact: DeviceContact) {
        // The header avatar is loaded from the device contact's id and name parts, with a null
        // last name passed as an empty string.
        AvatarCache.getInstance().loadDeviceContactAvatar(
            viewBinding.profileHeader.avatar,
            deviceContact.id,
            deviceContact.displayName,
            deviceContact.firstName,
            deviceContact.lastName ?: "",
            true,
            AvatarType.CONTACT_ITEM
        )

        // Name fallback chain: the formatted first, last and middle name, else the nickname, else
        // fallbackName. For example, blank name parts with nickname "Sam" show "Sam".
        viewBinding.profileHeader.name.text = viewModel.formatDisplayName(deviceContact.firstName, deviceContact.lastName, deviceContact.middleName)
            .ifBlank { deviceContact.nickname.ifBlank { deviceContact.fallbackName } }
        // The header title is the formatted number joined by " - " with the device phone-type
        // label; updatePhoneActions then decides whether the title and copy button copy that
        // number.
        viewBinding.profileHeader.title.text = PhoneFormatter.format(deviceContact.phoneNumber) + " - " + DeviceContactsManager.getPhoneTypeLabel(this, deviceContact.phoneType)
        updatePhoneActions(deviceContact.phoneNumber)

        // A missing email becomes an empty string, which hides both the email line and its copy
        // button.
        val email = deviceContact.email.orEmpty()
        viewBinding.profileHeader.email.visibility = if (email.isBlank()) View.GONE else View.VISIBLE
        viewBinding.profileHeader.email.text = email
        if (!email.isBlank()) {
            viewBinding.profileHeader.copyEmailButton.visibility = View.VISIBLE
            viewBinding.profileHeader.copyEmailButton.setOnClickListener { copyEmailToClipboard(it, email) }
        } else {
            viewBinding.profileHeader.copyEmailButton.visibility = View.GONE
            viewBinding.profileHeader.copyEmailButton.setOnClickListener(null)
        }

        val company = deviceContact.company.orEmpty()
        viewBinding.profileHeader.company.visibility = if (company.isBlank()) View.GONE else View.VISIBLE
        viewBinding.profileHeader.company.text = company

        // These click listeners are set again on every bind because applyUiState clears the header
        // listeners.
        ClickDebounce.setDebouncedClickListener(viewBinding.profileHeader.favButton) { viewModel.toggleFavoriteCurrent() }

        ClickDebounce.setDebouncedClickListener(viewBinding.blockUnblockButton) { viewModel.onBlockUnblockRequested() }

        setNotes(deviceContact.notes)

        // A device contact always shows the add button, never the remove button.
        showAddContactButton()
    }

    private fun bindExchangeContact(exchangeContact: Contact) {
        AvatarCache.getInstance().loadExchangeContactAvatar(viewBinding.profileHeader.avatar, exchangeContact, true, AvatarType.USER_PROFILE, true, true)

        // Name fallback chain over four levels: formatted name, displayName, fallbackName, then a
        // fixed string saying the name is unavailable.
        viewBinding.profileHeader.name.text = viewModel.formatDisplayName(exchangeContact.givenName, exchangeContact.familyName, exchangeContact.middleName)
            .ifBlank { exchangeContact.displayName.orEmpty() }
            .ifBlank { exchangeContact.fallbackName.orEmpty() }
            .ifBlank { getString(R.string.nameIsntAvailableExchangeContact) }

        ClickDebounce.setDebouncedClickListener(viewBinding.profileHeader.favButton) { viewModel.toggleFavoriteCurrent() }

        // Only the first phone entry is shown. With no entries, the title text and phone copy
        // actions are left as they were.
        exchangeContact.getPhoneEntries().firstOrNull()?.let { (phoneType, phone) ->
            viewBinding.profileHeader.title.text = getString(R.string.textWithTwoStringArgDashDelimiter, PhoneFormatter.format(phone), getString(phoneType.labelRes))
            updatePhoneActions(phone)
        }

        // The email is the second element of the first email pair. No pairs, or a blank value,
        // hides the email line and its copy button.
        val email = exchangeContact.emails.firstOrNull()?.second.orEmpty()
        if (!email.isBlank()) {
            viewBinding.profileHeader.email.text = email
            viewBinding.profileHeader.email.visibility = View.VISIBLE
            viewBinding.profileHeader.copyEmailButton.visibility = View.VISIBLE
            viewBinding.profileHeader.copyEmailButton.setOnClickListener { copyEmailToClipboard(it, email) }
        } else {
            viewBinding.profileHeader.email.visibility = View.GONE
            viewBinding.profileHeader.copyEmailButton.visibility = View.GONE
            viewBinding.profileHeader.copyEmailButton.setOnClickListener(null)
        }

        // Department, office and job title are each added with a trailing ", " when not blank,
        // then the company. For example, Sales, blank office, Lead and company Acme give "Sales,
        // Lead, Acme".
        val company = buildString {
            append(exchangeContact.department?.takeIf { it.isNotBlank() }?.let { "$it, " }.orEmpty())
            append(exchangeContact.office?.takeIf { it.isNotBlank() }?.let { "$it, " }.orEmpty())
            append(exchangeContact.jobTitle?.takeIf { it.isNotBlank() }?.let { "$it, " }.orEmpty())
            append(exchangeContact.company.orEmpty())
        }
        viewBinding.profileHeader.company.visibility = if (company.isBlank()) View.GONE else View.VISIBLE
        // The text is written only when not blank; a blank result just hides the view.
        if (!company.isBlank()) {
            viewBinding.profileHeader.company.text = company
        }

        // With no categories, nothing here runs and the section keeps whatever visibility
        // applyUiState gave it. Otherwise the chip list is cleared first so repeated binds do not
        // add duplicate chips.
        if (exchangeContact.categories.isNotEmpty()) {
            viewBinding.categoriesHeader.visibility = View.VISIBLE
            viewBinding.categoriesScroll.visibility = View.VISIBLE
            viewBinding.categoriesList.visibility = View.VISIBLE
            viewBinding.categoriesList.removeAllViews()
            exchangeContact.categories.forEachIndexed { index, category ->
                val chipBinding = CategoryChipBinding.inflate(layoutInflater, null, false)
                chipBinding.categoryText.text = category
                // Outer chips get the full margin, inner ones the small one.
                val startMargin = resources.getDimension(if (index == 0) R.dimen.margin else R.dimen.marginVeryVerySmall).toInt()
                // Worked case with three chips: the first gets margin at the start and the small
                // margin at the end, the middle chip gets small margins on both sides, and the
                // last gets small then margin. A single chip gets margin on both sides.
                val endMargin = resources.getDimension(if (index == exchangeContact.categories.size - 1) R.dimen.margin else R.dimen.marginVeryVerySmall).toInt()
                val verticalMargin = resources.getDimension(R.dimen.margin).toInt()
                viewBinding.categoriesList.addView(
                    chipBinding.root,
                    FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        setMargins(startMargin, verticalMargin, endMargin, verticalMargin)
                    }
                )
            }
        }

        setNotes(exchangeContact.notes)

        showAddContactButton()

        ClickDebounce.setDebouncedClickListener(viewBinding.blockUnblockButton) { viewModel.onBlockUnblockRequested() }
    }

    /**
     * Binds a contact loaded by id. The secure flag picks a member-style header with presence,
     * location and numbers, or a standard header with phone, status, provider and editing actions.
     * Both paths then share the tail below.
     */
    fun bindContact(contact: ContactBean) {
        if (contact.isSecure) {
            // A secure contact's avatar is looked up by memberId with -1 for the standard id. The
            // standard branch below does the reverse.
            AvatarCache.getInstance().loadAvatarById(viewBinding.profileHeader.avatar, contact.memberId, -1L, true, AvatarType.USER_PROFILE)

            viewBinding.profileHeader.name.text = viewModel.formatDisplayName(contact.firstName, contact.lastName, contact.middleName)

            val title = contact.title.orEmpty()
            viewBinding.profileHeader.title.visibility = if (title.isBlank()) View.GONE else View.VISIBLE
            viewBinding.profileHeader.title.text = title

            val email = contact.email.orEmpty()
            viewBinding.profileHeader.email.text = email
            if (!email.isBlank()) {
                viewBinding.profileHeader.email.visibility = View.VISIBLE
                viewBinding.profileHeader.copyEmailButton.visibility = View.VISIBLE
                viewBinding.profileHeader.copyEmailButton.setOnClickListener { copyEmailToClipboard(it, email) }
            } else {
                viewBinding.profileHeader.email.visibility = View.GONE
                viewBinding.profileHeader.copyEmailButton.visibility = View.GONE
                viewBinding.profileHeader.copyEmailButton.setOnClickListener(null)
            }

            val company = contact.company.orEmpty()
            viewBinding.profileHeader.company.visibility = if (company.isBlank()) View.GONE else View.VISIBLE
            viewBinding.profileHeader.company.text = company

            // The location text is the flag returned for the contact's locationId.
            viewBinding.contactDetailsContainer.locationText.text = CountryFlagLoader.flagFor(contact.locationId.toLong())

            updatePresenceStatus(PresenceState.fromContactValue(contact.presenceStatus), contact.lastSeen)

            // A null relationships list is treated as empty, which only clears the number rows.
            updateMbnList(contact.relationships ?: emptyList())
        } else {
            AvatarCache.getInstance().loadAvatarById(viewBinding.profileHeader.avatar, -1L, contact.standardId, true, AvatarType.USER_PROFILE)
            viewBinding.profileHeader.name.text = viewModel.formatDisplayName(contact.firstName, contact.lastName, contact.middleName)
            val phoneType = contact.phoneType
            // With a known phone type, the title is the formatted number and the type label joined
            // by the dash-delimiter string. Without one, it is the formatted number alone.
            if (phoneType != null) {
                viewBinding.profileHeader.title.text = getString(R.string.textWithTwoStringArgDashDelimiter, PhoneFormatter.format(contact.phoneNumber), getString(phoneType.labelRes))
            } else {
                viewBinding.profileHeader.title.text = PhoneFormatter.format(contact.phoneNumber)
            }
            updatePhoneActions(contact.phoneNumber)
            contact.email.orEmpty().let { email ->
                viewBinding.profileHeader.email.visibility = if (email.isBlank()) View.GONE else View.VISIBLE
                viewBinding.profileHeader.email.text = email
                if (!email.isBlank()) {
                    viewBinding.profileHeader.copyEmailButton.visibility = View.VISIBLE
                    viewBinding.profileHeader.copyEmailButton.setOnClickListener { copyEmailToClipboard(it, email) }
                } else {
                    viewBinding.profileHeader.copyEmailButton.visibility = View.GONE
                    viewBinding.profileHeader.copyEmailButton.setOnClickListener(null)
                }
            }
            contact.company.orEmpty().let { company ->
                viewBinding.profileHeader.company.visibility = if (company.isBlank()) View.GONE else View.VISIBLE
                viewBinding.profileHeader.company.text = company
            }

            updateStandardContactStatus(contact.contactStatus)

            viewBinding.standardContactProviderValue.text = PhoneFormatter.formatPhoneType(this, contact.contactProviderKind)

            // Avatar, change-avatar and edit taps all use standardId. The first two open the
            // avatar dialog, and edit opens the standard contact screen.
            viewBinding.profileHeader.changeAvatarButton.setOnClickListener { openStandardContact(contact.standardId) }
            viewBinding.profileHeader.avatar.setOnClickListener { openStandardContact(contact.standardId) }
            viewBinding.profileHeader.editButton.setOnClickListener { openStandardContactById(contact.standardId) }

            // The sync button opens the options popup anchored to itself; the popup shows only the
            // sync rows allowed by policy.
            ClickDebounce.setDebouncedClickListener(viewBinding.profileHeader.syncButton) { showMoreOptionsPopup(it) }

            viewBinding.contactDetailsContainer.addAddressButton.setOnClickListener {
                if (!viewModel.isPolicyAllowed) {
                    setupAddressSpinner(viewBinding.contactDetailsContainer)
                }
            }
            viewBinding.contactDetailsContainer.addInternetButton.setOnClickListener {
                if (!viewModel.isPolicyAllowed) {
                    setupInternetSpinner(viewBinding.contactDetailsContainer)
                }
            }
        }
        // From here both branches share the same steps: the remove button, hidden notes, and the
        // favorite, view-profile and block listeners.
        showRemoveContactButton()

        setNotes(null)

        ClickDebounce.setDebouncedClickListener(viewBinding.profileHeader.favButton) { viewModel.toggleFavoriteCurrent() }

        // The view-profile button opens a new profile screen for memberId when the contact is
        // secure, or standardId when it is not.
        viewBinding.viewProfileButton.setOnClickListener {
            openProfileById(if (contact.isSecure) contact.memberId else contact.standardId, contact.isSecure)
        }

        ClickDebounce.setDebouncedClickListener(viewBinding.blockUnblockButton) { viewModel.onBlockUnblockRequested() }
    }

    private fun bindMember(member: ContactEntry) {
        // Binds a member entry: avatar, name, title, email, location, presence and number rows.
        // Whether the add or remove button shows depends on visibleInContacts.
        AvatarCache.getInstance().loadMemberAvatar(viewBinding.profileHeader.avatar, member, true, AvatarType.USER_PROFILE)

        // Members have no middle name here, so an empty string is passed to formatDisplayName.
        viewBinding.profileHeader.name.text = viewModel.formatDisplayName(member.firstName, member.lastName, "")

        val title = member.title.orEmpty()
        viewBinding.profileHeader.title.visibility = if (title.isBlank()) View.GONE else View.VISIBLE
        viewBinding.profileHeader.title.text = title

        val email = member.email.orEmpty()
        viewBinding.profileHeader.email.visibility = if (email.isBlank()) View.GONE else View.VISIBLE
        viewBinding.profileHeader.email.text = email
        if (!email.isBlank()) {
            viewBinding.profileHeader.copyEmailButton.visibility = View.VISIBLE
            viewBinding.profileHeader.copyEmailButton.setOnClickListener { copyEmailToClipboard(it, email) }
        } else {
            viewBinding.profileHeader.copyEmailButton.visibility = View.GONE
            viewBinding.profileHeader.copyEmailButton.setOnClickListener(null)
        }

        // The company line stays visible but empty for members.
        viewBinding.profileHeader.company.visibility = View.VISIBLE
        viewBinding.profileHeader.company.text = ""

        // The location uses the primary number's country, else the first number's, else 0. For
        // example, numbers [secondary in country 7, primary in country 3] give 3.
        viewBinding.contactDetailsContainer.locationText.text = CountryFlagLoader.flagFor((member.mbns.firstOrNull { it.isPrimary } ?: member.mbns.firstOrNull())?.countryId?.toLong() ?: 0L)

        ClickDebounce.setDebouncedClickListener(viewBinding.profileHeader.favButton) { viewModel.toggleFavoriteCurrent() }

        // lastSeen is a string here. Text that does not parse as a Long becomes null, which leaves
        // the time part empty in updatePresenceStatus.
        updatePresenceStatus(member.presenceStatus, member.lastSeen?.toLongOrNull())

        updateMbnList(member.mbns)

        // Members in the contacts get the remove button. All others get the add button.
        if (member.visibleInContacts) {
            showRemoveContactButton()
        } else {
            showAddContactButton()
        }

        setNotes(null)

        viewBinding.viewProfileButton.setOnClickListener { openProfileById(member.memberId, true) }
    }

    @SuppressLint("SetTextI18n")
    private fun updatePresenceStatus(presenceStatus: PresenceState?, lastSeen: Long?) {
        // A null status leaves the indicator and status text unchanged.
        presenceStatus ?: return
        viewBinding.profileHeader.presenceStatus.setImageResource(presenceStatus.iconRes)
        // Only LastSeenAt builds its text here, as the short label, a space, then the formatted
        // time. A null lastSeen leaves just the label and the space. Every other state uses its
        // own text resource.
        if (presenceStatus == PresenceState.LastSeenAt) {
            val textLastSeenShort = getString(R.string.textLastSeenShort)
            val timeAgo = lastSeen?.let { TimeFormatter.format(this, it, 1) } ?: ""

            viewBinding.statusValue.text = "$textLastSeenShort $timeAgo"
            viewBinding.statusValue.setTextColor(ResourcesCompat.getColor(resources, presenceStatus.colorRes, null))
        } else {
            viewBinding.statusValue.setText(presenceStatus.textRes)
            viewBinding.statusValue.setTextColor(ResourcesCompat.getColor(resources, presenceStatus.colorRes, null))
        }
    }

    private fun updateStandardContactStatus(status: ConsentState?) {
        viewBinding.standardContactStatusHeader.visibility = if (status != null) View.VISIBLE else View.GONE
        viewBinding.standardContactStatusValue.visibility = if (status != null) View.VISIBLE else View.GONE
        viewBinding.standardContactStatusValue.text = describeStatus(status, this)
    }

    @SuppressLint("SetTextI18n")
    private fun updateCommunicationHistory(history: PersonProfileViewModel.CommunicationHistory?) {
        // A null history is replaced by a default-constructed one, so the fields below always have
        // an object to read.
        val historySafe = history ?: PersonProfileViewModel.CommunicationHistory()

        // A null attachment count shows as "0".
        viewBinding.mediaCount.text = historySafe.attachedFilesCount?.toString() ?: "0"

        val lastCallTime = historySafe.lastCallTime
        if (lastCallTime == null) {
            viewBinding.lastCallDate.setText(R.string.thereAreNoCalls)
            viewBinding.lastCallTime.text = ""
        } else {
            // Date and time are both formatted from the same timestamp, using format code 5 for
            // the date field and 4 for the time field.
            viewBinding.lastCallDate.text = TimeFormatter.format(this, lastCallTime, 5)
            viewBinding.lastCallTime.text = TimeFormatter.format(this, lastCallTime, 4)
        }

        val lastMessageTime = historySafe.lastMessageTime
        if (lastMessageTime == null) {
            viewBinding.lastMessageDate.setText(R.string.thereAreNoMessages)
            viewBinding.lastMessageTime.text = ""
        } else {
            viewBinding.lastMessageDate.text = TimeFormatter.format(this, lastMessageTime, 5)
            viewBinding.lastMessageTime.text = TimeFormatter.format(this, lastMessageTime, 4)
        }
    }

    private fun updateMbnList(mbns: List<MbnInfo>) {
        val mbnsContainer = viewBinding.contactDetailsContainer

        // Existing rows are removed first, so each new list replaces the previous one instead of
        // adding to it.
        clearMbnRows(mbnsContainer)

        val items = ArrayList<MbnInfo>()
        for (mbnInfo in mbns) {
            // Only enabled entries with a call mode other than None are kept. primaryType is an int
            // compared against the enum ordinal.
            if (!mbnInfo.isDisabled && mbnInfo.primaryType != CallMode.None.ordinal) {
                items.add(mbnInfo)
            }
        }

        // Each kept entry adds rows by call mode. For example, Voice adds one voice row and
        // VoiceAndMessaging adds a voice row and a message row for the same number. Other modes
        // add nothing.
        for (item in items) {
            when (CallMode.fromValue(item.primaryType)) {
                CallMode.Voice -> bindMbnVoiceRow(viewBinding.contactDetailsContainer, item, true, false)
                CallMode.Messaging -> bindMbnMessageRow(viewBinding.contactDetailsContainer, item, true, false)
                CallMode.VoiceAndMessaging -> {
                    bindMbnVoiceRow(viewBinding.contactDetailsContainer, item, true, false)
                    bindMbnMessageRow(viewBinding.contactDetailsContainer, item, true, false)
                }
                else -> {}
            }
        }

        viewBinding.contactDetailsContainer.voiceMbnTitle.text = resources.getQuantityString(R.plurals.profVoiceMbnTitlePlural, 1)
        viewBinding.contactDetailsContainer.messageMbnTitle.text = resources.getQuantityString(R.plurals.profMessageMbnTitlePlural, 1)
    }

    private fun showRemoveContactButton() {
        // Both helpers make the container visible whatever showAddRemoveContactButton was in
        // applyUiState; they differ only in the label.
        viewBinding.addRemoveContactButtonContainer.visibility = View.VISIBLE
        viewBinding.addRemoveContactButton.setText(R.string.removeContact)
    }

    private fun showAddContactButton() {
        viewBinding.addRemoveContactButtonContainer.visibility = View.VISIBLE
        viewBinding.addRemoveContactButton.setText(R.string.addContact)
    }

    override fun onMbnCallAction(mbnNumber: String?) {
        // The tapped number is passed on, so the call goes to that specific number.
        viewModel.startVoiceCall(mbnNumber)
    }

    override fun onMbnMessageAction(mbnNumber: String?) {
        viewModel.startConversation(ConversationChannel.SMS)
    }

    override fun onConfirmed(requestCode: Int, bundle: Bundle?) {
        if (requestCode == blockPhoneRequestCode) {
            // A missing bundle or id gives -1, and nothing is changed in that case.
            val id = bundle?.getLong("BLOCK_PHONE_NUMBER_ID_EXTRA", -1L) ?: -1L
            if (id != -1L) {
                viewModel.onBlockedNumberChanged(id)
            }
        } else if (requestCode == removeMetadataRequestCode && bundle != null) {
            val id = bundle.getLong("REMOVE_METADATA_ID_EXTRA", -1L)
            // The type travels as its enum ordinal, written by onMetadataRemove. A missing or
            // unknown ordinal gives null and shows an error toast.
            val type = MetadataType.fromOrdinal(bundle.getInt("REMOVE_METADATA_TYPE_EXTRA", -1))

            // A type that cannot be rebuilt from the ordinal stops here with an error toast, and
            // nothing is saved.
            if (type == null) {
                ToastUtils.showToast(this, R.string.errorOccurredTryAgain)
                return
            }

            viewModel.saveMetadataOfType(id, type)
        }
    }

    override fun onCancelled() {
        // Nothing to do
    }

    override fun onMetadataRemove(metadataId: Long, type: MetadataType) {
        // These keys are the ones onConfirmed reads when the request code is
        // removeMetadataRequestCode, so both sides must keep the same strings and store the type
        // as its ordinal.
        val args = Bundle().apply {
            putLong("REMOVE_METADATA_ID_EXTRA", metadataId)
            putInt("REMOVE_METADATA_TYPE_EXTRA", type.ordinal)
        }

        val dialog = RemoveNumberDialog.newInstance(
            RemoveNumberDialog.RemoveNumberDialogArgs().apply {
                message = getString(R.string.doYouWantToRemoveThisProfileProperty)
                requestCode = removeMetadataRequestCode
            },
            args
        )

        DialogUtils.showFragment(this, RemoveNumberDialog.TAG, dialog)
    }

    override fun onMetadataTypeSelected(metadataType: MetadataType, subType: Int) {
        if (viewModel.isPolicyAllowed) {
            return
        }

        // Only Address and Internet open the value dialog, which receives the chosen sub type. Its
        // result comes back under AddMetadataValueBottomDialog_REQUEST_KEY to onAddMetadataResult.
        if (metadataType == MetadataType.Address) {
            DialogUtils.showFragment(this, "AddMetadataValueBottomDialog", AddMetadataValueBottomDialog.newInstance(MetadataType.Address, subType))
        } else if (metadataType == MetadataType.Internet) {
            DialogUtils.showFragment(this, "AddMetadataValueBottomDialog", AddMetadataValueBottomDialog.newInstance(MetadataType.Internet, subType))
        }
    }

    private fun handleViewEvent(event: PersonProfileUiEvent) {
        // The four progress events share one dialog and only change its message, and Loaded
        // dismisses it. The other events show a toast or dialog, or navigate.
        when (event) {
            is PersonProfileUiEvent.ShowProgress -> showProgressDialog(R.string.preparingContact)
            is PersonProfileUiEvent.StartingConversation -> showProgressDialog(R.string.conversationsCreateProgressDialogMessage)
            is PersonProfileUiEvent.RemovingContact -> showProgressDialog(R.string.removingContactProgressDialog)
            is PersonProfileUiEvent.SavingContact -> showProgressDialog(R.string.addingContactProgressDialog)
            is PersonProfileUiEvent.Loaded -> dismissProgressDialog()
            is PersonProfileUiEvent.Close -> closeScreen()
            is PersonProfileUiEvent.ProfileNotFound -> {
                // Unlike the intent fallback in loadProfileFromIntent, the message here follows
                // event.isSecure: memberNotFound when true, standardContactNotFound when false.
                // The screen then closes.
                Toast.makeText(this, if (event.isSecure) R.string.memberNotFound else R.string.standardContactNotFound, Toast.LENGTH_LONG).show()
                closeScreen()
            }
            is PersonProfileUiEvent.Error -> {
                val message = event.message
                // A null or blank message falls back to the generic try-again text.
                ToastUtils.showToastText(this, if (message.isNullOrBlank()) getString(R.string.errorOccurredTryAgain) else message)
            }
            is PersonProfileUiEvent.CallFailed -> {
                val result = event.result
                // A missing permission starts the camera permission request instead of showing an
                // error. onCameraPermissionResult handles the answer but does not restart the
                // call.
                if (result == CallFacade.CallResult.VOICE_VIDEO_NO_PERMISSIONS_GRANTED) {
                    cameraPermissionActivityResultLauncher.launch("android.permission.CAMERA")
                } else {
                    CallUtils.showVoiceCallError(this, result)
                }
            }
            is PersonProfileUiEvent.NoNetwork -> {
                Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show()
            }
            is PersonProfileUiEvent.WhatsappTemplateRequired -> {
                DialogUtils.showFragment(this, MessagingTemplatesSelectorDialog.TAG, MessagingTemplatesSelectorDialog.newInstance(event.memberId))
            }
            is PersonProfileUiEvent.OpenConversation -> startActivity(CTConversationActivity.createIntent(this, event.conversationId, viewModel.currentMemberId))
            is PersonProfileUiEvent.Metadata -> if (event.isSecure) {
                // Reloads the header avatar by id, treated as a member id when secure or a
                // standard contact id when not, with -1 for the other one.
                AvatarCache.getInstance().loadAvatarById(viewBinding.profileHeader.avatar, event.id, -1L, true, AvatarType.USER_PROFILE)
            } else {
                AvatarCache.getInstance().loadAvatarById(viewBinding.profileHeader.avatar, -1L, event.id, true, AvatarType.USER_PROFILE)
            }
            is PersonProfileUiEvent.PhoneNumberUnblocked -> Toast.makeText(this, R.string.phoneNumberIsUnblocked, Toast.LENGTH_SHORT).show()
            is PersonProfileUiEvent.PhoneNumberBlocked -> Toast.makeText(this, R.string.phoneNumberIsBlocked, Toast.LENGTH_SHORT).show()
            is PersonProfileUiEvent.Unblock -> {
                // The phone number id rides in the dialog bundle with blockPhoneRequestCode.
                // onConfirmed reads it back under the same key.
                val bundle = Bundle().apply { putLong("BLOCK_PHONE_NUMBER_ID_EXTRA", event.phoneNumberId) }
                val args = RemoveNumberDialog.RemoveNumberDialogArgs().apply {
                    message = getString(R.string.doYouWantToUnBlockPhoneNumber, PhoneFormatter.format(event.phoneNumber))
                    requestCode = blockPhoneRequestCode
                }
                val dialog = RemoveNumberDialog.newInstance(args, bundle)
                DialogUtils.showFragment(this, RemoveNumberDialog.TAG, dialog)
            }
            is PersonProfileUiEvent.Block -> DialogUtils.showFragment(this, ConversationDialogsAlt.TAG, ConversationDialogsAlt.newInstance(event.memberId, event.phoneNumber))
            is PersonProfileUiEvent.Share -> {
                // Opens the share picker offering plain share and forward-in-app. The choice comes
                // back under VCardDataSelectorBottomDialog_REQUEST_KEY to onVCardDataSelected.
                DialogUtils.showFragment(this, "VCardDataSelectorBottomDialog", VCardDataSelectorBottomDialog.newInstance(event.vcfContact, ShareAction.SHARE, ShareAction.FORWARD_IN_SL2))
            }
            is PersonProfileUiEvent.OpenContactEditor -> startActivity(contactEditorIntent(this, event.contact, event.phoneNumber))
            is PersonProfileUiEvent.ContactAdded -> Toast.makeText(this, R.string.contactAdded, Toast.LENGTH_SHORT).show()
            is PersonProfileUiEvent.Saved -> Toast.makeText(this, R.string.contactRemoved, Toast.LENGTH_SHORT).show()
            is PersonProfileUiEvent.PermissionNeeded -> Toast.makeText(this, R.string.permissionReadContactsRequired, Toast.LENGTH_SHORT).show()
            is PersonProfileUiEvent.ExchangeNotAuthorized -> Toast.makeText(this, R.string.exchangeContactsSignInPrompt, Toast.LENGTH_SHORT).show()
            is PersonProfileUiEvent.NoExchangeDataSource -> Toast.makeText(this, R.string.contactsServiceProviderUnavailable, Toast.LENGTH_SHORT).show()
            is PersonProfileUiEvent.NoDeviceContact -> Toast.makeText(this, R.string.phoneNumberIsNotFoundInPhoneContacts, Toast.LENGTH_SHORT).show()
            is PersonProfileUiEvent.NoExchangeContact -> Toast.makeText(this, R.string.phoneNumberIsNotFoundInCloudContacts, Toast.LENGTH_SHORT).show()
            is PersonProfileUiEvent.Done -> Toast.makeText(this, R.string.syncingContact, Toast.LENGTH_SHORT).show()
            is PersonProfileUiEvent.QRCode -> startActivity(Intent(this, QRCodeProfileActivity::class.java).also { QRCodeProfileActivity.putExtras(it, event.vcfContact, event.contactListItem) })
            is PersonProfileUiEvent.OpenExchangeContactEditor -> startActivity(contactEditorIntent(this, event.contact, event.phoneNumber, event.phoneType))
            is PersonProfileUiEvent.NoContact -> ToastUtils.showToast(this, R.string.errorGettingData)
            is PersonProfileUiEvent.ProfileExportFailed -> ToastUtils.showToast(this, R.string.errorGeneratingVCardData)
        }
    }

    private fun openStandardContact(standardContactId: Long?) {
        // A null id opens the new-member avatar dialog; any id opens the dialog for that standard
        // contact.
        val fragment = if (standardContactId == null) {
            ChangeAvatarDialog.newMember()
        } else {
            ChangeAvatarDialog.newStandardContactById(standardContactId)
        }

        DialogUtils.showFragment(this, ChangeAvatarDialog.TAG, fragment)
    }

    private fun openStandardContactById(standardContactId: Long) {
        startActivity(standardContactIntent(this, standardContactId))
    }

    private fun openProfileById(id: Long, isSecure: Boolean) {
        // Starts another profile screen through putSl2Contact, keeping the current member id, so
        // it takes the id branch of loadProfileFromIntent.
        startActivity(Intent(this, PersonProfileActivity::class.java).also { putSl2Contact(it, viewModel.currentMemberId, id, isSecure) })
    }

    private fun getCurrentMemberIdExtra(intent: Intent): Long? {
        // getLongExtra returns -1 when the value is present but not a long, so callers must treat
        // both null and -1 as missing.
        return if (intent.hasExtra("CURRENT_MEMBER_ID_PARAM")) {
            intent.getLongExtra("CURRENT_MEMBER_ID_PARAM", -1)
        } else {
            null
        }
    }

    private fun getSl2ContactIdExtra(intent: Intent): Long? {
        return if (intent.hasExtra("SL2_CONTACT_ID_PARAM")) {
            intent.getLongExtra("SL2_CONTACT_ID_PARAM", -1)
        } else {
            null
        }
    }

    private fun getSl2ContactIsSecureExtra(intent: Intent): Boolean? {
        // A missing flag is kept as null rather than false, because the id branch of
        // loadProfileFromIntent needs a flag that is actually present.
        return if (intent.hasExtra("SL2_CONTACT_IS_SECURE_PARAM")) {
            intent.getBooleanExtra("SL2_CONTACT_IS_SECURE_PARAM", false)
        } else {
            null
        }
    }

    private fun getSl2MemberExtra(intent: Intent): ContactEntry? {
        // A value of another type is treated like a missing one, so parsing falls through to the
        // next source.
        if (intent.hasExtra("SL2_MEMBER_PARAM")) {
            val member = intent.getSerializableExtra("SL2_MEMBER_PARAM")
            if (member is ContactEntry) {
                return member
            }
        }
        return null
    }

    private fun getDeviceContactExtra(intent: Intent): DeviceContact? {
        // No hasExtra check is needed: getSerializableExtra returns null for an absent key, and
        // the safe cast turns any other type into null.
        val contact = intent.getSerializableExtra("DEVICE_CONTACT_PARAM")
        return contact as? DeviceContact
    }

    private fun getExchangeContactExtra(intent: Intent): Contact? {
        if (intent.hasExtra("EXCHANGE_CONTACT_PARAM")) {
            val member = intent.getSerializableExtra("EXCHANGE_CONTACT_PARAM")
            if (member is Contact) {
                return member
            }
        }
        return null
    }

    private fun observeViewModel() {
        // Each source LiveData is observed; only non-null values are bound, so an empty emission
        // leaves the screen as it was.
        viewModel.uiFieldsInitialState.observe(this) { applyUiState(it) }
        viewModel.sl2Contact.observe(this) { it?.run { bindContact(this) } }
        viewModel.member.observe(this) { it?.run { bindMember(this) } }
        viewModel.deviceContact.observe(this) { it?.run { bindDeviceContact(this) } }
        viewModel.exchangeContact.observe(this) { it?.run { bindExchangeContact(this) } }
        viewModel.communicationHistoryData.observe(this) { updateCommunicationHistory(it) }
        viewModel.contactDetailsData.observe(this) { details ->
            val isStandardContact = viewModel.sl2Contact.value?.isSecure == false
            viewBinding.contactDetailsContainer.detailsCategory.visibility = if (details.isNotEmpty() || viewModel.sl2Contact.value?.isSecure == true || isStandardContact || viewModel.member.value != null) View.VISIBLE else View.GONE
            bindMetadataList(viewBinding.contactDetailsContainer, details, isStandardContact)
        }
        viewModel.blockedStateData.observe(this) { setBlockedState(it) }
        viewModel.exchangeContactAvailableLiveData.observe(this) { setWhatsappButtonVisible(it) }
        viewModel.favoriteStateData.observe(this) { setFavoriteIcon(it) }
        // A non-null id means a removal is in progress and shows the removing message; null closes
        // the shared dialog.
        viewModel.newMetadataIdLiveData.observe(this) {
            if (it == null) {
                dismissProgressDialog()
            } else {
                showProgressDialog(R.string.removingProfilePropertyProperty)
            }
        }
        // Only an explicit true shows the adding message. False or null dismisses the shared
        // dialog, whichever message it was showing.
        viewModel.savingMetadata.observe(this) {
            if (it == true) {
                showProgressDialog(R.string.addingProfilePropertyProperty)
            } else {
                dismissProgressDialog()
            }
        }
        // Each event wrapper is passed to handleViewEvent only when getContentIfNotHandled returns
        // content; a null result dispatches nothing.
        viewModel.uiEventsData.observe(this) { eventWrapper: Event<PersonProfileUiEvent> -> eventWrapper.getContentIfNotHandled()?.run { handleViewEvent(this) } }
    }

    private fun applyUiState(uiState: PersonProfileViewModel.UiFieldsInitialState) {
        with(viewBinding) {
            // Share and QR buttons are always shown; the other header buttons follow the state
            // flags.
            profileHeader.favButton.visibility = if (uiState.showFavoriteButton) View.VISIBLE else View.GONE
            profileHeader.editButton.visibility = if (uiState.showEditButton) View.VISIBLE else View.GONE
            profileHeader.syncButton.visibility = if (uiState.showSyncButton) View.VISIBLE else View.GONE
            profileHeader.shareButton.visibility = View.VISIBLE
            profileHeader.qrCodeButton.visibility = View.VISIBLE

            statusHeader.visibility = if (uiState.showPresenceStatusField) View.VISIBLE else View.GONE
            statusValue.visibility = if (uiState.showPresenceStatusField) View.VISIBLE else View.GONE
            profileHeader.presenceStatus.visibility = if (uiState.showPresenceStatusIndicator) View.VISIBLE else View.GONE

            // When avatar changes are not allowed, the avatar loses its listener and clickability,
            // so later binds that set listeners do not make it open the dialog.
            if (uiState.allowAvatarChanging) {
                profileHeader.changeAvatarButton.visibility = if (uiState.displayAvatarChangingButton) View.VISIBLE else View.GONE
            } else {
                profileHeader.changeAvatarButton.visibility = View.GONE
                profileHeader.changeAvatarButton.setOnClickListener(null)
                profileHeader.avatar.setOnClickListener(null)
                profileHeader.avatar.setClickable(false)
            }

            // The secure flag picks the blue or green header background and the secure or standard
            // title for the actions section.
            if (uiState.headerBackgroundSecure) {
                profileHeader.headerBackground.setBackground(getDrawable(R.drawable.ct_blue_round0))
                actionsHeader.setText(R.string.profSecureTitle)
            } else {
                profileHeader.headerBackground.setBackground(getDrawable(R.drawable.ct_green_round0))
                actionsHeader.setText(R.string.profStandardTitle)
            }

            categoriesHeader.visibility = if (uiState.showCategoriesList) View.VISIBLE else View.GONE
            categoriesScroll.visibility = if (uiState.showCategoriesList) View.VISIBLE else View.GONE
            categoriesList.visibility = if (uiState.showCategoriesList) View.VISIBLE else View.GONE

            actionsHeader.visibility = if (uiState.showContactActionsSection) View.VISIBLE else View.GONE
            actionsContainer.visibility = if (uiState.showContactActionsSection) View.VISIBLE else View.GONE
            videoCallActionBtn.visibility = if (uiState.showVideoCallButton) View.VISIBLE else View.GONE
            mediaHeader.visibility = if (uiState.showCommunicationHistory) View.VISIBLE else View.GONE
            viewMediaContainer.visibility = if (uiState.showCommunicationHistory) View.VISIBLE else View.GONE
            callHistoryHeader.visibility = if (uiState.showCommunicationHistory) View.VISIBLE else View.GONE
            callHistoryContainer.visibility = if (uiState.showCommunicationHistory) View.VISIBLE else View.GONE
            messageHistoryHeader.visibility = if (uiState.showCommunicationHistory) View.VISIBLE else View.GONE
            messageHistoryContainer.visibility = if (uiState.showCommunicationHistory) View.VISIBLE else View.GONE
            customTonesContainer.visibility = if (uiState.showCustomTonesSelection) View.VISIBLE else View.GONE
            standardContactStatusHeader.visibility = if (uiState.showStandardContactStatus) View.VISIBLE else View.GONE
            standardContactStatusValue.visibility = if (uiState.showStandardContactStatus) View.VISIBLE else View.GONE

            standardContactProviderHeader.visibility = if (uiState.showStandardContactProviderSection) View.VISIBLE else View.GONE
            standardContactProviderValue.visibility = if (uiState.showStandardContactProviderSection) View.VISIBLE else View.GONE

            addRemoveContactButtonContainer.visibility = if (uiState.showAddRemoveContactButton) View.VISIBLE else View.GONE
            blockUnblockButtonContainer.visibility = if (uiState.showBlockUnblockContactButton) View.VISIBLE else View.GONE

            standardContactProvisionedChannelsHeader.visibility = if (uiState.showProvisionedChannels) View.VISIBLE else View.GONE
            standardContactProvisionedChannelsContainer.visibility = if (uiState.showProvisionedChannels) View.VISIBLE else View.GONE

            // Number rows are cleared on every state change; updateMbnList adds them back for
            // secure contacts and members.
            clearMbnRows(viewBinding.contactDetailsContainer)
            contactDetailsContainer.locationTitle.visibility = if (uiState.showLocation) View.VISIBLE else View.GONE
            contactDetailsContainer.locationText.visibility = if (uiState.showLocation) View.VISIBLE else View.GONE

            // These header listeners are cleared here and set again by the bind methods, so a bind
            // must run after this state for the header buttons to respond.
            profileHeader.changeAvatarButton.setOnClickListener(null)
            profileHeader.avatar.setOnClickListener(null)
            contactDetailsContainer.mbnListContainer.setClickable(false)
            contactDetailsContainer.mbnListContainer.setOnClickListener(null)
            profileHeader.editButton.setOnClickListener(null)
            profileHeader.syncButton.setOnClickListener(null)
            profileHeader.favButton.setOnClickListener(null)
            viewProfileButton.setOnClickListener(null)
            profileHeader.backButton.setOnClickListener { finish() }
            // The plain call button passes no number; the video button requests video. Both use
            // debounced listeners so fast repeated taps do not start two calls.
            ClickDebounce.setDebouncedClickListener(callActionBtn) { viewModel.startVoiceCall(null) }
            ToastUtils.showView(callActionBtn)
            ClickDebounce.setDebouncedClickListener(videoCallActionBtn) { viewModel.startVoiceCall(wantsVideo = true) }
            ToastUtils.showView(videoCallActionBtn)
            ClickDebounce.setDebouncedClickListener(messageActionBtn) { viewModel.startConversation(ConversationChannel.SMS) }
            ToastUtils.showView(messageActionBtn)
            ClickDebounce.setDebouncedClickListener(profileHeader.shareButton) { viewModel.onShareProfile() }
            ClickDebounce.setDebouncedClickListener(profileHeader.qrCodeButton) { viewModel.onQRCodeProfile() }
            viewMediaButton.setOnClickListener { }
            messageHistoryButton.setOnClickListener { }
            // Both labels, add and remove, run saveContactDetails; the label itself is set by
            // showAddContactButton or showRemoveContactButton.
            ClickDebounce.setDebouncedClickListener(addRemoveContactButton) { viewModel.saveContactDetails() }
            // These parts of the layout are always hidden on this screen, whatever the state flags
            // say.
            profileHeader.optionsButton.visibility = View.GONE
            contactDetailsContainer.mbnListContainerArrow.visibility = View.GONE
            contactDetailsContainer.callViaSimContainer.visibility = View.GONE
            contactDetailsContainer.timeZoneTitle.visibility = View.GONE
            contactDetailsContainer.timeZoneValueContainer.visibility = View.GONE
            profileDetailsSectionHeader.visibility = View.GONE
            profileDetailsSectionContent.visibility = View.GONE
        }
    }

    private fun onVCardDataSelected(requestKey: String, bundle: Bundle) {
        if (requestKey == "VCardDataSelectorBottomDialog_REQUEST_KEY") {
            // Without a vcf contact in the result, nothing happens.
            VCardDataSelectorBottomDialog.getVcfContact(bundle)?.also { vcfContact ->
                val forwardOverSl2 = VCardDataSelectorBottomDialog.getShareAction(bundle) == ShareAction.FORWARD_IN_SL2
                // The plain-text flag picks between forwarding the card as text and sharing it as
                // a file, and forwardOverSl2 is passed to both.
                val exportAsPlainText = bundle.getBoolean("VCF_PLAIN_TEXT_FORMAT_RESULT")

                val useCase = ContactUseCase.getInstance()
                if (exportAsPlainText) {
                    useCase.forwardVcfContact(lifecycleScope, this, vcfContact, forwardOverSl2, ::onVCardPlainTextExported)
                } else {
                    useCase.shareVcfAsFile(lifecycleScope, this, vcfContact, forwardOverSl2, ::onVCardExported)
                }
            }
        }
    }

    /**
     * Both export callbacks only report failure; a success shows nothing.
     */
    private fun onVCardExported(success: Boolean) {
        if (!success) {
            ToastUtils.showToast(this, R.string.errorGeneratingVCardData)
        }
    }

    private fun onVCardPlainTextExported(success: Boolean) {
        if (!success) {
            ToastUtils.showToast(this, R.string.errorGeneratingVCardData)
        }
    }

    private fun onCameraPermissionResult(granted: Boolean) {
        // A granted permission does nothing here and the failed call is not retried. A denial
        // shows a warning dialog.
        if (!granted) {
            DialogUtils.showFragment(this, WarningDialogFragment.LOG_TAG, WarningDialogFragment.createInstance(this, R.string.cameraVideoCallPermissionsDeniedToast))
        }
    }

    private fun onAddMetadataResult(requestKey: String, result: Bundle) {
        if (requestKey == "AddMetadataValueBottomDialog_REQUEST_KEY") {
            val type = AddMetadataValueBottomDialog.getTypeResult(result)
            // A missing sub type gives -1, which is passed to fromValue as is.
            val subType = result.getInt("METADATA_SUB_TYPE_RESULT", -1)
            val value = AddMetadataValueBottomDialog.getValueResult(result)

            when (type) {
                // Address values are saved with their address sub type and Internet values with
                // their internet sub type. Phone and Unknown results are dropped.
                MetadataType.Address -> viewModel.saveMetadata(value, MetadataType.AddressType.fromValue(subType))
                MetadataType.Internet -> viewModel.saveInternetMetadataValue(value, MetadataType.InternetType.fromValue(subType))
                MetadataType.Phone, MetadataType.Unknown -> {
                    // Nothing to do
                }
            }
        }
    }

    private fun onMessagingTemplateResult(result: Bundle) {
        // A chosen template starts a WhatsApp conversation with it. Without one, a snackbar asks
        // the user to pick a template.
        MessagingTemplatesSelectorDialog.getTemplate(result)?.also {
            viewModel.startConversation(ConversationChannel.Whatsapp, it)
        } ?: run {
            Snackbar.make(viewBinding.root, R.string.selectMessagingTemplateToStartWhatsappConversation, Snackbar.LENGTH_LONG).apply {
                // The OK action has an empty body; it only gives the user a way to close the
                // snackbar.
                setAction(R.string.ok) { }
                show()
            }
        }
    }

    companion object {
        const val TAG = "PersonProfileActivity"

        /**
         * The extra getters above use these same strings as literals, so a rename here has to be
         * repeated there.
         */
        private const val CURRENT_MEMBER_ID_PARAM = "CURRENT_MEMBER_ID_PARAM"

        private const val SL2_CONTACT_ID_PARAM = "SL2_CONTACT_ID_PARAM"

        private const val SL2_CONTACT_IS_SECURE_PARAM = "SL2_CONTACT_IS_SECURE_PARAM"

        private const val SL2_MEMBER_PARAM = "SL2_MEMBER_PARAM"

        private const val DEVICE_CONTACT_PARAM = "DEVICE_CONTACT_PARAM"

        private const val EXCHANGE_CONTACT_PARAM = "EXCHANGE_CONTACT_PARAM"

        @JvmStatic
        fun putSl2Contact(intent: Intent, currentMemberId: Long, entityId: Long, isSecure: Boolean) {
            with(intent) {
                putExtra(CURRENT_MEMBER_ID_PARAM, currentMemberId)
                putExtra(SL2_CONTACT_ID_PARAM, entityId)
                putExtra(SL2_CONTACT_IS_SECURE_PARAM, isSecure)
            }
        }

        @JvmStatic
        fun putSl2Member(intent: Intent, currentMemberId: Long, member: ContactEntry) {
            with(intent) {
                putExtra(CURRENT_MEMBER_ID_PARAM, currentMemberId)
                putExtra(SL2_MEMBER_PARAM, member)
            }
        }

        @JvmStatic
        fun putDeviceContact(intent: Intent, currentMemberId: Long, deviceContact: DeviceContact) {
            with(intent) {
                putExtra(CURRENT_MEMBER_ID_PARAM, currentMemberId)
                putExtra(DEVICE_CONTACT_PARAM, deviceContact)
            }
        }

        @JvmStatic
        fun putExchangeContact(intent: Intent, currentMemberId: Long, exchangeContact: Contact) {
            with(intent) {
                putExtra(CURRENT_MEMBER_ID_PARAM, currentMemberId)
                putExtra(EXCHANGE_CONTACT_PARAM, exchangeContact)
            }
        }
    }
}
