/*
 * Shows a member's profile, laid out as the user's own, and lets the user change presence, avatar
 * and address or internet entries, and share the profile as a vCard. onCreate reads the member id
 * from the launching intent, asks MyProfileViewModel to load it, and hides the sections meant for
 * other contacts. It then observes the view model's LiveData, so later screen updates come from
 * those observers and from handleProfileEvent. User actions go the other way: click listeners and
 * popups call view model methods or open bottom dialogs. Those dialogs answer through fragment
 * result keys or the ChangeAvatarDialog and RemoveNumberDialog listener callbacks. The two popups
 * and the single progress dialog live in nullable fields that the show and dismiss helpers keep in
 * step with what is on screen.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile

import account.AccountData
import app.account.CallMode
import model.MbnInfo
import app.presence.PresenceState
import app.account.ServiceType
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import contactcategory.ui.AddMetadataValueBottomDialog
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar
import app.ui.binding.MyProfileActivityBinding
import app.ui.binding.MyProfileOptionsPopupMenuBinding
import app.ui.binding.MyProfileStatusChangePopupMenuBinding
import app.display.AvatarType
import id.CachedFile
import messaging.VCardDataSelectorBottomDialog
import messaging.VCardDataSelectorBottomDialog.ShareAction
import util.AppPreferences
import util.FeatureFlags2
import app.contact2.ContactUseCase
import intents.IntentFactory
import dagger.hilt.android.AndroidEntryPoint as AppScreen
import app.chat.model.MetadataType
import app.presence.PresenceState as PresenceStatus
import mime.CountryFlagLoader
import mime.DialogUtils
import mime.Event
import mime.PhoneFormatter
import mime.TimeFormatter
import app.profile.di.HiltProfileActivityBase
import app.avatar.AvatarCache
import app.log.Logger3
import app.dialog.ChangeAvatarDialog
import app.dialog.RemoveNumberDialog
import app.phone.ToastUtils

/**
 * Hilt entry point, under an imported alias. It implements the avatar and removal-confirmation
 * dialog listeners, so those dialogs call back into this activity rather than returning fragment
 * results.
 */
@AppScreen
class MyProfileActivity : HiltProfileActivityBase() , ChangeAvatarDialog.Listener ,  RemoveNumberDialog.RemoveNumberListener {

    /**
     * Flags for the call-via-SIM row, read only by updateButtonStates. The first decides whether
     * the row reacts to taps, and both must be true for the label to turn black. Both default to
     * false, so a default instance leaves the row inert and greyed.
     */
    data class AllaRioState(
        val hasAtLeastOneMbnCompatible: Boolean = false,
        val allaRioScreenCanBeOpened: Boolean = false,
    )

    /**
     * Obtained from ViewModelProvider in onCreate, so an activity recreated after a configuration
     * change gets the same instance back, with its loaded member and initialized flag.
     */
    private lateinit var viewModel: MyProfileViewModel
    /**
     * Set in onCreate before any other method uses it; every bind and listener method reaches its
     * views through it.
     */
    private lateinit var viewBinding: MyProfileActivityBinding
    /**
     * Non-null only while the options popup exists. Its dismiss listener and dismissOptionsPopup
     * both reset it, so repeated show calls never stack two popups.
     */
    private var optionsPopup: PopupWindow? = null
    /**
     * Follows the same rule as optionsPopup, for the Available or Busy popup.
     */
    private var presencePopup: PopupWindow? = null
    /**
     * Identifies removal confirmations in onConfirmed. onMetadataRemove sets it on the
     * dialog.
     */
    val removeMetadataRequestCode = 1001

    /**
     * One blocking dialog shared by avatar upload and metadata add or remove. showProgressDialog
     * reuses it while it is showing, and dismissProgressDialog clears it.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the base class already sees false when its own
        // onCreate runs.
        useDefaultSetup = false
        super.onCreate(savedInstanceState)
        // Inflated with no parent and then set as the content view. It must exist before any line
        // below reads viewBinding.
        viewBinding = MyProfileActivityBinding.inflate(layoutInflater, null, false )
        setContentView(viewBinding.root)
        viewModel = ViewModelProvider(this).get(MyProfileViewModel::class.java)
        // If the session check fails, setup stops here: the layout is set, but nothing is bound,
        // observed or wired.
        if(!isSessionValid()){ return }
        // Only a view model that has not loaded a member yet reads the intent. After a
        // configuration change, the kept view model skips this step and keeps its data.
        if(!viewModel.initialized){
            // Without a usable member id there is nothing to show, so the activity closes.
            if(!loadMemberFromIntent()) {
                finish()
                return
            }
        }

        val currentMemberId = viewModel.memberId
        // Shows the stored avatar for the id straight away. bindMember reloads it from the
        // member's thumbnail once the account arrives.
        bindAvatar(currentMemberId, viewBinding.header.avatarFrame)

        ToastUtils.applyInsets(
            viewBinding.header.toolbarButtonsContainer,
            left = true, top = false, right = false, bottom = false, leftRight = false
        )
        setupToolbar(viewBinding.toolbar, false)
        // Runs before the observers are attached, so the self-profile visibility settings are in
        // place before bindMember fills the detail rows.
        showSelfProfileLayout()

        // Observers are attached before the listeners. LiveData delivers values only once the
        // activity is started, so the first bind happens after onCreate returns.
        observeViewModel()
        setupClickListeners()
        registerFragmentResultListeners()
        applyAccessibilityHeadings()
    }

    override fun onPause() {
        super.onPause()
        // Both popups close when the screen leaves the foreground, so none stays attached to a
        // paused window.
        dismissOptionsPopup()
        dismissPresencePopup()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy, so the dialog's window does not outlive the activity.
        dismissProgressDialog()
        super.onDestroy()
    }

    /**
     * Returns false and logs when the intent has no usable id; otherwise starts the load and
     * returns true. Example: an intent built by putCurrentMemberIdExtra with 42 leads to
     * loadMember(42).
     */
    fun loadMemberFromIntent(): Boolean {
        val intent = intent
        val currentMemberId: Long? = intent.getMemberIdFromIntent()
        // -1 is the default that getMemberIdFromIntent passes to getLongExtra. An extra that is
        // present but not a Long, or stored as -1, is therefore rejected the same way as a missing
        // one.
        if(currentMemberId == null || currentMemberId == -1L) {
            Logger3.d(TAG, null, "Error opening My profile. getCurrentMemberIdParam=$currentMemberId")
            return false
        } else {
            viewModel.loadMember(currentMemberId)
        }
        return true
    }

    /**
     * Tells a missing extra (null) apart from a present one. The key must match the one
     * putCurrentMemberIdExtra writes.
     */
    fun Intent.getMemberIdFromIntent() :  Long? {
        return if(hasExtra("CURRENT_MEMBER_ID_PARAM")) {
            getLongExtra("CURRENT_MEMBER_ID_PARAM", -1L)
        } else {
            null
        }
    }

    fun applyAccessibilityHeadings() {
        // When the flag is off, everything below is skipped and the section headers are not marked
        // as headings for accessibility services.
        if (!FeatureFlags2.accessibilityHeadingsEnabled) return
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
        viewBinding.qrCodeHeader.setAccessibilityHeading(true)
        viewBinding.contactDetailsContainer.contactDetailsHeader.setAccessibilityHeading(true)
    }

    /**
     * Sets which parts of the shared profile layout appear for one's own profile. Presence,
     * options, share, QR and avatar-change controls are shown. Favourite, edit, sync, history,
     * media, block and contact-provider sections are hidden. It changes visibility only;
     * bindMember and the observers fill in the values afterwards.
     */
    private fun showSelfProfileLayout() {
        // Show presence header and self-specific toolbar buttons
        viewBinding.header.presenceStatus.visibility = View.VISIBLE
        viewBinding.header.optionsButton.visibility = View.VISIBLE
        viewBinding.header.shareButton.visibility = View.VISIBLE
        viewBinding.header.qrCodeButton.visibility = View.VISIBLE
        viewBinding.header.changeAvatarButton.visibility = View.VISIBLE
        viewBinding.header.toolbarAvatarBackground.background =
            getDrawable(R.drawable.ct_blue_round0)

        // Hide contact-specific sections
        viewBinding.actionsHeader.setText(R.string.profSecureTitle)
        viewBinding.contactDetailsContainer.timeZoneTitle.visibility = View.GONE
        viewBinding.contactDetailsContainer.timeZoneValueContainer.visibility = View.GONE
        viewBinding.contactDetailsContainer.callViaSimContainer.visibility = View.VISIBLE
        viewBinding.profileDetailsSectionHeader.visibility = View.VISIBLE
        viewBinding.profileDetailsSectionContent.visibility = View.VISIBLE

        viewBinding.categoriesHeader.visibility = View.GONE

        // Drops any MBN rows already in the containers and hides their titles and arrow;
        // bindMbnList and the mbnList observer add rows back.
        viewBinding.contactDetailsContainer.voiceMbnContainer.removeAllViews()
        viewBinding.contactDetailsContainer.messageMbnContainer.removeAllViews()
        viewBinding.contactDetailsContainer.voiceMbnTitle.visibility = View.GONE
        viewBinding.contactDetailsContainer.voiceMbnContainer.visibility = View.GONE
        viewBinding.contactDetailsContainer.messageMbnTitle.visibility = View.GONE
        viewBinding.contactDetailsContainer.messageMbnContainer.visibility = View.GONE
        viewBinding.contactDetailsContainer.mbnListContainerArrow.visibility = View.GONE
        viewBinding.contactDetailsContainer.locationTitle.visibility = View.VISIBLE
        viewBinding.contactDetailsContainer.locationText.visibility = View.VISIBLE


        viewBinding.header.favButton.visibility = View.GONE
        viewBinding.header.editButton.visibility = View.GONE
        viewBinding.header.syncButton.visibility = View.GONE
        viewBinding.statusHeader.visibility = View.GONE
        viewBinding.statusValue.visibility = View.GONE
        viewBinding.actionsHeader.visibility = View.GONE
        viewBinding.actionsContainer.visibility = View.GONE
        viewBinding.mediaHeader.visibility = View.GONE
        viewBinding.viewMediaContainer.visibility = View.GONE
        viewBinding.callHistoryHeader.visibility = View.GONE
        viewBinding.callHistoryContainer.visibility = View.GONE
        viewBinding.messageHistoryHeader.visibility = View.GONE
        viewBinding.messageHistoryContainer.visibility = View.GONE
        viewBinding.customTonesContainer.visibility = View.GONE
        viewBinding.standardContactProviderHeader.visibility = View.GONE
        viewBinding.standardContactProviderValue.visibility = View.GONE
        viewBinding.addRemoveContactButtonContainer.visibility = View.GONE
        viewBinding.blockUnblockButtonContainer.visibility = View.GONE
        viewBinding.standardContactProvisionedChannelsHeader.visibility = View.GONE
        viewBinding.standardContactProvisionedChannelsContainer.visibility = View.GONE
        viewBinding.contactDetailsContainer.notesTitle.visibility = View.GONE
        viewBinding.contactDetailsContainer.notesValue.visibility = View.GONE
        viewBinding.standardContactStatusHeader.visibility = View.GONE
        viewBinding.standardContactStatusValue.visibility = View.GONE

    }

    /** Shows the member's stored avatar in the header until the account is loaded. */
    private fun bindAvatar(memberId: Long, frame: View) {
        frame.visibility = View.VISIBLE
        AvatarCache.getInstance().loadMemberAvatar(viewBinding.header.avatarImage, memberId, -1L, true, AvatarType.USER_PROFILE)
    }

    /**
     * Called for every non-null value the member LiveData emits, so each call must overwrite every
     * view it touches. For that reason the phone and email rows are shown or hidden on each call
     * rather than left as they were.
     */
    fun bindMember(currMember: AccountData) {
        // Replaces the id-based avatar from bindAvatar with the account's thumbnail.
        AvatarCache.getInstance().load(viewBinding.header.avatarImage, currMember.thumbnail, true, AvatarType.USER_PROFILE)

        // Header
        viewBinding.header.nameText.text = viewModel.formatName(currMember.firstName, currMember.lastName, "")
        // A null title becomes an empty subtitle.
        viewBinding.header.subtitleText.text = currMember.title ?: ""
        viewBinding.header.email.visibility = View.GONE

        val companyValue = currMember.organization ?: ""
        val countryCodeValue = AppPreferences.getServerName(viewModel.context) ?: ""

        // Builds the company line from the organization and the uppercased stored server name.
        // Example: organization "Sales" and server name "eu" give "EU - Sales"; "eu" alone gives
        // "EU"; with neither, the line is empty and is hidden below.
        val actualCompanyText = when {
            companyValue.isNotBlank() && countryCodeValue.isNotBlank() ->
                "${countryCodeValue.uppercase()} - $companyValue"
            companyValue.isNotBlank() -> companyValue
            countryCodeValue.isNotBlank() -> countryCodeValue.uppercase()
            else -> ""
        }

        viewBinding.header.company.text = actualCompanyText
        viewBinding.header.company.visibility = if(actualCompanyText.isNotBlank()) View.VISIBLE else View.GONE


        // updatePresenceStatus returns early on a null state, leaving the presence views as they
        // were.
        updatePresenceStatus(PresenceState.fromCode(currMember.presenceStatus), currMember.lastSeen)

        // Contact details
        viewBinding.allaRioButton.setOnClickListener {
            if (viewModel.onlineStatusLoading.value != true) showPresencePopup()
        }
        val phoneNumber= currMember.phoneNumber ?: ""
        val emailPlaceholder = currMember.email ?: ""
        viewBinding.profileDetailsSectionHeader.visibility = View.VISIBLE
        viewBinding.profileDetailsSectionContent.visibility = View.VISIBLE

        // A blank or missing number hides the whole row. Otherwise the copy button copies the
        // formatted text shown, not the raw stored number.
        if (phoneNumber.isNotBlank()) {
            viewBinding.phoneRow.root.visibility = View.VISIBLE
            viewBinding.phoneRow.title.text = getString(R.string.profTwoDots, getString(R.string.textMobile))
            val formattedPhone = PhoneFormatter.format(phoneNumber)
            viewBinding.phoneRow.value.text = formattedPhone
            viewBinding.phoneRow.copyButton.setOnClickListener { copyPhoneToClipboard(it, formattedPhone) }
            viewBinding.phoneRow.copyButton.contentDescription = getString(R.string.copyPhoneNumberToClipboard)
        } else {
            viewBinding.phoneRow.root.visibility = View.GONE
        }

        // Same pattern as the phone row, except the email is shown and copied as stored.
        if (emailPlaceholder.isNotBlank()) {
            viewBinding.emailRow.root.visibility = View.VISIBLE
            viewBinding.emailRow.title.text = getString(R.string.profTwoDots, getString(R.string.profEmail))
            viewBinding.emailRow.value.text = emailPlaceholder
            viewBinding.emailRow.copyButton.setOnClickListener { copyEmailToClipboard(it, emailPlaceholder) }
            viewBinding.emailRow.copyButton.contentDescription = getString(R.string.copyEmailToClipboard)
        } else {
            viewBinding.emailRow.root.visibility = View.GONE
        }

        viewBinding.contactDetailsContainer.locationText.text = CountryFlagLoader.getCountryDisplayName(currMember.countryId)
        bindMbnList(currMember.mbns)
    }

    @SuppressLint("SetTextI18n")
    fun updatePresenceStatus(presenceStatus: PresenceState?, lastSeen: Long?) {
        presenceStatus ?: return
        viewBinding.header.presenceStatus.setImageResource(presenceStatus.iconRes)
        viewBinding.presenceIcon.setImageResource(presenceStatus.iconRes)
        val currStatus: String
        if (presenceStatus == PresenceState.LastSeenAt) {
            val lastSeenHint = this.getString(R.string.textLastSeenShort)
            val lastSeenText = if(lastSeen == null) "" else {
                TimeFormatter.format(this, lastSeen, 1) ?: ""
            }
            currStatus = "$lastSeenHint $lastSeenText"
            viewBinding.statusValue.setTextColor(ResourcesCompat.getColor(resources, presenceStatus.colorRes, null))
        } else {
            currStatus = this.getString(presenceStatus.textRes)
            viewBinding.statusValue.setTextColor(ResourcesCompat.getColor(resources, presenceStatus.colorRes, null))
        }
        viewBinding.statusValue.text = currStatus
        viewBinding.onlineStatusLabel.text = currStatus
        // The content description joins the label resource and the status text with no separator,
        // so any spacing must come from the resource.
        viewBinding.onlineStatusLabel.contentDescription = this.getString(R.string.onlineStatusTwoDots) + currStatus
    }

    /**
     * Rebuilds the MBN rows from scratch. It clears the existing rows, then gives each MBN whose
     * type code maps to a ServiceType a voice row, a message row or both, all with their call and
     * messaging actions turned off. MBNs whose codes don't map are skipped.
     */
    fun bindMbnList(mbns: List<MbnInfo>) {
        clearMbnRows(viewBinding.contactDetailsContainer)
        for (mbn in mbns) {
            val serviceType = ServiceType.fromCode(mbn.type) ?: continue
            // primaryType is compared with CallMode ordinals, so reordering the CallMode
            // constants changes which stored codes count as voice or messaging. VoiceAndMessaging
            // counts for both. A disabled MBN still gets a row, but never an active one.
            val activeVoice = !mbn.isDisabled && (mbn.primaryType == CallMode.Voice.ordinal || mbn.primaryType == CallMode.VoiceAndMessaging.ordinal)
            val activeMessage = !mbn.isDisabled && (mbn.primaryType == CallMode.Messaging.ordinal || mbn.primaryType == CallMode.VoiceAndMessaging.ordinal)
            // Example: a VoiceAndMessaging MBN whose primaryType equals CallMode.Voice.ordinal
            // gets a voice row with the primary icon and a message row without it.
            when (serviceType) {
                ServiceType.VoiceOnly -> {
                    bindMbnVoiceRow(viewBinding.contactDetailsContainer, mbn, allowCallAction = false, showPrimaryIcon = activeVoice)
                }
                ServiceType.MessagingOnly -> {
                    bindMbnMessageRow(viewBinding.contactDetailsContainer, mbn, allowMessagingAction = false, showPrimaryIcon = activeMessage)
                }
                ServiceType.VoiceAndMessaging -> {
                    bindMbnVoiceRow(viewBinding.contactDetailsContainer, mbn, allowCallAction = false, showPrimaryIcon = activeVoice)
                    bindMbnMessageRow(viewBinding.contactDetailsContainer, mbn, allowMessagingAction = false, showPrimaryIcon = activeMessage)
                }
                else -> {}
            }

        }
        // Both titles use quantity 1 whatever the number of MBNs.
        viewBinding.contactDetailsContainer.voiceMbnTitle.text = resources.getQuantityString(R.plurals.profVoiceMbnTitlePlural, 1)
        viewBinding.contactDetailsContainer.messageMbnTitle.text = resources.getQuantityString(R.plurals.profMessageMbnTitlePlural, 1)
        // The arrow shows whenever the list has entries, counting entries that the loop skipped.
        viewBinding.contactDetailsContainer.mbnListContainerArrow.visibility = if(mbns.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Wires the header and detail buttons once, from onCreate. The two detail buttons check
     * isActionInProgress first, so a new metadata flow can't start while another request runs.
     */
    private fun setupClickListeners() {
        viewBinding.header.backButton.setOnClickListener { finish() }
        viewBinding.header.optionsButton.setOnClickListener { showOptionsPopup(it) }
        // The add-contact and change-avatar buttons both open the avatar dialog.
        viewBinding.header.addContactButton.setOnClickListener { showDialogFragment() }
        viewBinding.header.changeAvatarButton.setOnClickListener { showDialogFragment() }
        viewBinding.header.shareButton.setOnClickListener { shareProfile() }
        viewBinding.header.qrCodeButton.setOnClickListener { showQrCode() }
        viewBinding.contactDetailsContainer.settingsButton.isClickable = true
        viewBinding.contactDetailsContainer.settingsButton.setOnClickListener { openMessagingScreen() }
        viewBinding.contactDetailsContainer.contactDetailsButton.setOnClickListener {
            if (!viewModel.isActionInProgress()) {
                setupAddressSpinner(viewBinding.contactDetailsContainer)
            }
        }
        // Opens the internet-entry chooser instead of the address one, behind the same in-progress
        // check.
        viewBinding.contactDetailsContainer.contactDetailsLongClickView.setOnClickListener {
            if (!viewModel.isActionInProgress()) {
                setupInternetSpinner(viewBinding.contactDetailsContainer)
            }
        }
    }

    /**
     * Replaces any open options popup with a new one dropped below the given view. Each action
     * does its work and then closes the popup; if the popup closes some other way, its dismiss
     * listener clears the field.
     */
    fun showOptionsPopup(anchorView: View) {
        dismissOptionsPopup()
        val binding = MyProfileOptionsPopupMenuBinding.inflate(layoutInflater, null, false)
        optionsPopup = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Only the inflated layout draws the popup's background.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)); isOutsideTouchable = false; isFocusable = true; elevation = 20f
            setOnDismissListener { optionsPopup = null }
        }
        binding.actionOneButton.setOnClickListener {
            viewModel.onOptionsActionOne()
            dismissOptionsPopup()
        }
        binding.actionTwoButton.setOnClickListener {
            openEditScreen()
            dismissOptionsPopup()
        }
        binding.actionThreeButton.setOnClickListener {
            openQrCodeScreen()
            dismissOptionsPopup()
        }
        optionsPopup?.showAsDropDown(anchorView)
    }

    /**
     * Removes the dismiss listener before dismissing, so the callback doesn't run for this close,
     * then clears the field itself. With no popup open, it only sets the field to null.
     */
    fun dismissOptionsPopup() {
        optionsPopup?.apply { if (isShowing) { setOnDismissListener(null); dismiss() } }
        optionsPopup = null
    }

    /**
     * Offers only Available and Busy, passes the choice to the view model, and anchors the popup
     * below the status arrow.
     */
    fun showPresencePopup() {
        dismissPresencePopup()
        val binding = MyProfileStatusChangePopupMenuBinding.inflate(layoutInflater, null, false)
        presencePopup = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)); isOutsideTouchable = false; isFocusable = true; elevation = 20f
            setOnDismissListener { presencePopup = null }
        }
        binding.availableButton.setOnClickListener {
            viewModel.setPresence(PresenceStatus.Available)
            dismissPresencePopup()
        }
        binding.busyButton.setOnClickListener {
            viewModel.setPresence(PresenceStatus.Busy)
            dismissPresencePopup()
        }
        presencePopup?.showAsDropDown(viewBinding.memberOnlineStatusArrow)
    }

    fun dismissPresencePopup() {
        presencePopup?.apply { if (isShowing) { setOnDismissListener(null); dismiss() } }
        presencePopup = null
    }

    /**
     * With this activity as lifecycle owner, FragmentManager delivers results only while the
     * activity is at least started, and it drops the listeners on destroy. The keys must equal the
     * ones the two bottom dialogs set their results under.
     */
    private fun registerFragmentResultListeners() {
        supportFragmentManager.setFragmentResultListener("VCardDataSelectorBottomDialog_REQUEST_KEY", this) { key, bundle -> onVCardSelectorResult(key, bundle); }
        supportFragmentManager.setFragmentResultListener(
            "AddMetadataValueBottomDialog_REQUEST_KEY",
            this
        ) { key, bundle -> onAddMetadataResult(key, bundle); }
    }

    fun openEditScreen() { startActivity(IntentFactory.ownProfileIntent(this)) }
    fun openCallScreen() {
        // canCall still decides whether the SIM call screen opens, even when the row accepts taps.
        if (!viewModel.canCall()) { return }
        startActivity(IntentFactory.simCallIntent(this))
    }
    fun openQrCodeScreen() { startActivity(IntentFactory.qrCodeIntent(this)) }
    fun openMessagingScreen() { startActivity(IntentFactory.messagingIntent(this)) }

    fun shareProfile() { viewModel.shareProfile() }
    fun showQrCode() { viewModel.showQrCode() }

    /**
     * Shows ChangeAvatarDialog under its TAG; the dialog answers through the Listener callbacks in
     * this class.
     */
    private fun showDialogFragment() { DialogUtils.show(this, ChangeAvatarDialog.TAG, ChangeAvatarDialog.newMember()) }

    private fun close() { finish() }

    /**
     * If a dialog is already showing, only its message is swapped, so overlapping operations share
     * one dialog. Otherwise a new non-cancelable dialog is created. Nothing is shown once the
     * activity is finishing.
     */
    private fun showProgressDialog(@StringRes message: Int) {
        if (isFinishing) return
        val dialog = progressDialog
        if (dialog == null || !dialog.isShowing) {
            val newDialog = ProgressDialog(this)
            newDialog.setMessage(getString(message))
            newDialog.setCancelable(false)
            progressDialog = newDialog
            newDialog.show()
            return
        }
        progressDialog?.setMessage(getString(message))
    }

    /**
     * Clears the field even when the dialog wasn't showing, so the next showProgressDialog always
     * builds a new one.
     */
    private fun dismissProgressDialog() {
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        progressDialog = null
    }

    /**
     * Connects each LiveData to its view update. All observers are tied to this activity's
     * lifecycle, so they stop receiving values when it is destroyed.
     */
    private fun observeViewModel() {
        viewModel.events.observe(this) { event -> handleProfileEvent(event) }
        viewModel.member.observe(this) { member -> if (member != null) bindMember(member) }
        viewModel.allaRioState.observe(this) { state -> updateButtonStates(state) }
        viewModel.mbnList.observe(this) { list -> bindMetadataList(viewBinding.contactDetailsContainer, list, true) }
        // A non-null id means a removal is running, and null means it ended. Adding, removing and
        // avatar upload share one dialog, so whichever ends first dismisses it.
        viewModel.removingMetadata.observe(this) { metadataId ->
            if (metadataId != null) showProgressDialog(R.string.removingProfilePropertyProperty)
            else dismissProgressDialog()
        }
        viewModel.addingMetadata.observe(this) { adding ->
            if (adding == true) showProgressDialog(R.string.addingProfilePropertyProperty)
            else dismissProgressDialog()
        }
        // The arrow becomes INVISIBLE rather than GONE, so it keeps its space while the spinner
        // shows. A null value counts as not loading.
        viewModel.onlineStatusLoading.observe(this) { loading ->
            val isLoading = loading == true
            viewBinding.memberOnlineStatusArrow.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
            viewBinding.memberOnlineStatusProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
   }

    override fun onCancelled() { }

    /**
     * The progress dialog stays up until an Idle event or a metadata observer dismisses it.
     */
    override fun onAvatarChanged() { showProgressDialog(R.string.updatingAvatarProgress) }

    override fun onAvatarFileReady(selectedAvatar: CachedFile) {
    }

    /**
     * Example: compatible true but screen-can-open false leaves the row tappable with a
     * tertiary-coloured label, and openCallScreen still checks canCall. Compatible false removes
     * the click listener entirely.
     */
    fun updateButtonStates(buttonStates: AllaRioState) {
        if (buttonStates.hasAtLeastOneMbnCompatible) { viewBinding.contactDetailsContainer.callViaSimContainer.setOnClickListener { openCallScreen() } } else { viewBinding.contactDetailsContainer.callViaSimContainer.setOnClickListener(null) }
        viewBinding.contactDetailsContainer.callLabel.setTextColor(getColor(if (buttonStates.hasAtLeastOneMbnCompatible && buttonStates.allaRioScreenCanBeOpened) { R.color.black } else { R.color.textTertiaryColor }))
    }

    /**
     * A null event, or a null from consume, ends handling. MemberNotFound closes the screen after
     * its toast, and Idle dismisses any progress dialog.
     */
    fun handleProfileEvent(event: Event<out MyProfileEvent>?) {
        event ?: return
        val data = event.consume() ?: return
        when (data) {
            is MyProfileEvent.Syncing -> { Toast.makeText(this, R.string.sl2IsSyncingNow, Toast.LENGTH_SHORT).show() }
            is MyProfileEvent.Idle -> { dismissProgressDialog() }
            is MyProfileEvent.Error -> {
                // A null or blank message falls back to the generic try-again text.
                val message = data.message ?: ""
                Toast.makeText(this, message.ifBlank { getString(R.string.errorOccurredTryAgain) }, Toast.LENGTH_SHORT).show()
            }
            is MyProfileEvent.NoNetwork -> { Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show() }
            is MyProfileEvent.MemberNotFound -> { Toast.makeText(this, R.string.memberNotFound, Toast.LENGTH_SHORT).show(); finish() }
            is MyProfileEvent.ErrorGettingData -> { ToastUtils.showToast(this, R.string.errorGettingData) }
            is MyProfileEvent.ErrorGeneratingVCard -> { ToastUtils.showToast(this, R.string.errorGeneratingVCardData) }
            is MyProfileEvent.ShareVCard -> { DialogUtils.show(this, "VCardDataSelectorBottomDialog", VCardDataSelectorBottomDialog.newInstance(data.contact, ShareAction.SHARE, ShareAction.FORWARD_IN_SL2, ShareAction.SEND_AS_SMS)) }
            is MyProfileEvent.OpenContact -> { startActivity(IntentFactory.contactDetailsIntent(this, viewModel.memberId, data.contact, true)) }
            is MyProfileEvent.ShowQrCode -> { openQrCodeScreen() }
        }

    }

    /**
     * Handles the vCard selector's answer; any value missing from the bundle ends handling
     * silently. SEND_AS_SMS only shows a snackbar that leads to the returned conversation. The
     * other actions pass the contact to ContactUseCase: FORWARD_IN_SL2 sets the secure-line-only
     * flag, and the plain-text flag chooses forwarding text over sharing a file. The work runs in
     * lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    private fun onVCardSelectorResult(requestKey: String, bundle: Bundle) {
        if (requestKey != "VCardDataSelectorBottomDialog_REQUEST_KEY") {
            return
        }
        val shareAction = VCardDataSelectorBottomDialog.getShareAction(bundle) ?: return
        if(shareAction == ShareAction.SEND_AS_SMS) {
            val receiverPhone = VCardDataSelectorBottomDialog.getSmsRecipientId(bundle) ?: return
            // The returned recipient id is used as the conversation id for the snackbar's View
            // action.
            showMessageSentSnackbar(receiverPhone.toLong())
        } else {
            val contact = VCardDataSelectorBottomDialog.getVcfContact(bundle) ?: return
            val secureLineOnly = shareAction == ShareAction.FORWARD_IN_SL2
            val plainTextFormat = bundle.getBoolean("VCF_PLAIN_TEXT_FORMAT_RESULT")
            val contactUseCase = ContactUseCase.getInstance()
            if(plainTextFormat) {
                contactUseCase.forwardVcfContact(lifecycleScope, this, contact, secureLineOnly, { result ->
                    onPlainTextVCardResult(result)
                })
            } else {
                contactUseCase.shareVcfAsFile(lifecycleScope, this, contact, secureLineOnly, { result ->
                    onVCardResult(result)
                })
            }
        }
    }

    private fun onPlainTextVCardResult(result: Boolean) {
        if(!result) ToastUtils.showToast(this, R.string.errorGeneratingVCardData)
    }

    private fun onVCardResult(result: Boolean) {
        if(!result) ToastUtils.showToast(this, R.string.errorGeneratingVCardData)
    }

    /**
     * Adds the entry the bottom dialog returned. subType falls back to -1 when the bundle lacks
     * it, and AddressType or InternetType.fromValue decides what that becomes. Phone and Unknown
     * results are ignored.
     */
    private fun onAddMetadataResult(requestKey: String, bundle: Bundle) {
        if(requestKey == "AddMetadataValueBottomDialog_REQUEST_KEY") {
            val type = AddMetadataValueBottomDialog.getTypeResult(bundle)
            val subType = bundle.getInt("METADATA_SUB_TYPE_RESULT", -1)
            val value = AddMetadataValueBottomDialog.getValueResult(bundle)
            when(type) {
                MetadataType.Address -> {
                    viewModel.addAddressMetadata(value, MetadataType.AddressType.fromValue(subType))
                }
                MetadataType.Internet -> {
                    viewModel.addInternetMetadata(value, MetadataType.InternetType.fromValue(subType))
                }
                MetadataType.Phone -> { }
                MetadataType.Unknown -> { }
            }
        }
    }

    /**
     * Second half of the removal round trip: reads the id and type ordinal that onMetadataRemove
     * stored in the dialog's bundle. Other request codes and a null bundle are ignored. If
     * MetadataType can't map the ordinal, a try-again toast is shown instead of a removal.
     */
    override fun onConfirmed(requestCode: Int, bundle: Bundle?) {
        if (requestCode != removeMetadataRequestCode || bundle == null) return
        val metadataId = bundle.getLong("REMOVE_METADATA_ID_EXTRA", -1L)
        val typeOrdinal = bundle.getInt("REMOVE_METADATA_TYPE_EXTRA", -1)
        val type = MetadataType.fromOrdinal(typeOrdinal)
        if (type == null) {
            ToastUtils.showToast(this, R.string.errorOccurredTryAgain)
            return
        }
        viewModel.removeMetadata(metadataId, type)
    }

    /**
     * Only Address and Internet open the value dialog with the chosen subtype, and its result
     * comes back through onAddMetadataResult. Nothing opens while another action is in progress.
     */
    override fun onMetadataTypeSelected(metadataType: MetadataType, subType: Int) {
        if (viewModel.isActionInProgress()) return
        when(metadataType) {
            MetadataType.Address -> DialogUtils.show(this, "AddMetadataValueBottomDialog", AddMetadataValueBottomDialog.newInstance(MetadataType.Address, subType))
            MetadataType.Internet -> DialogUtils.show(this, "AddMetadataValueBottomDialog", AddMetadataValueBottomDialog.newInstance(MetadataType.Internet, subType))
            else -> {}
        }
    }

    /**
     * Puts the id and the type ordinal in a bundle that goes to the confirmation dialog together
     * with removeMetadataRequestCode; onConfirmed reads the same keys back. Because the type
     * travels as an ordinal, it must map back through MetadataType.fromOrdinal.
     */
    override fun onMetadataRemove(metadataId: Long, type: MetadataType) {
        val retryParams = Bundle()
        retryParams.putLong("REMOVE_METADATA_ID_EXTRA", metadataId)
        retryParams.putInt("REMOVE_METADATA_TYPE_EXTRA", type.ordinal)
        val confirmationDialog = RemoveNumberDialog.RemoveNumberDialogArgs().apply {
            message = getString(R.string.doYouWantToRemoveThisProfileProperty)
            requestCode = removeMetadataRequestCode
        }
        DialogUtils.show(this, RemoveNumberDialog.TAG, RemoveNumberDialog.newInstance(confirmationDialog, retryParams))
    }

    /**
     * Long snackbar whose View action opens the conversation with the given id.
     */
    fun showMessageSentSnackbar(conversationId: Long) {
        val bar = Snackbar.make(viewBinding.root, R.string.messageWasSent, Snackbar.LENGTH_LONG)
        bar.setAction(R.string.view) { onViewMessageClicked(conversationId) }
        bar.setActionTextColor(getColor(R.color.mainBlueColor))
        bar.show()
    }

    private fun onViewMessageClicked(conversationId: Long) {
        startActivity(IntentFactory.conversationIntent(this, conversationId, true, false, 0L))
    }

    companion object {
        const val TAG = "MyProfileActivity"

        /**
         * Launchers must set the id through this method; getMemberIdFromIntent reads the same key.
         */
        @JvmStatic fun putCurrentMemberIdExtra(intent: Intent, currentMemberId: Long) { intent.putExtra("CURRENT_MEMBER_ID_PARAM", currentMemberId) }
    }
}
