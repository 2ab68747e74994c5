/*
 * Shows the signed-in member's account screen: avatar, name, presence, email, up to two primary
 * MBNs, build info, and a list of rows that each start another activity. Event subscription
 * follows attach/detach: onAttach registers five EventBus names and onDetach removes them. The
 * view is set up only after requireSignedIn() passes in onViewCreated, and onTabResume reloads it.
 * Data flows from loadCurrentMemberInfo through getMemberAccountInfo on Dispatchers.IO into the
 * views, and through showMbns, which picks the MBNs with findPrimaryMbns on Dispatchers.Default.
 * Bus events are checked against the stored memberId before they refresh MBNs, status or avatar.
 * All view access goes through the nullable binding, because it is cleared in onDestroyView.
 */
package app.conversation3

import android.content.Context
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.annotation.Keep
import account.AccountData
import app.account.CallMode
import profile.ContactProfile
import model.MbnInfo
import app.account.ServiceType
import app.avatar.AvatarCache
import app.display.AvatarType
import settings.NameOrder
import app.chat.model.MetadataType
import app.contacts.ContactDataFacade
import app.contacts.ContactStore
import app.feature.FeatureConfigCache
import app.gateway.CallFacade
import app.gateway.PermissionManager
import intents.IntentFactory
import app.model.MemberPresence
import app.presence.PresenceState as PresenceStatus
import app.notifications.NetworkUtils
import app.request.ChangePresenceStatusRequest
import app.request.SetPrimaryMbnRequest
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import app.security.KeyUtils
import theme.ThemeColors
import app.ui.binding.MoreMainBinding
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.AppInfo
import mime.ClipboardHelper
import mime.DialogUtils
import mime.PhoneFormatter
import response.PhotoResponse
import response.ResponseWithInfo
import util.AppPreferences
import app.phone.ToastUtils

class MoreMainFragment : BaseGroupFragment(0), UiEventListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. Between those calls it is null, which is
     * why every view access uses binding?.
     */
    private var binding: MoreMainBinding? = null
    /**
     * Stays 0 until loadCurrentMemberInfo reads it from preferences. Every event handler compares
     * incoming ids against it, so events that arrive before that first load match only an id of 0.
     */
    private var memberId: Long = 0

    // ========== Other Methods ==========

    fun bindMbnRow(mbn: MbnInfo, icon: ImageView, mbnValue: android.widget.TextView, copyButton: ImageView) {
        val callModeIconResId: Int? = when (mbn.getPrimaryType()) {
            CallMode.Voice.ordinal -> R.drawable.call_gray_icon
            CallMode.Messaging.ordinal -> R.drawable.chat_gray_icon
            else -> null
        }
        val callModeTypeName: String? = when (mbn.getPrimaryType()) {
            CallMode.Voice.ordinal ->
                getString(R.string.myPrimaryVoiceMbn)
            CallMode.Messaging.ordinal ->
                getString(R.string.myPrimaryMessagingMbn)
            CallMode.VoiceAndMessaging.ordinal ->
                getString(R.string.myPrimaryVoiceMessagingMbn)
            else -> null
        }
        icon.visibility = if (callModeIconResId != null) View.VISIBLE else View.GONE
        
        if (callModeIconResId != null) {
            icon.setImageResource(callModeIconResId)
        }
        
        // The screen shows the formatted number, but copyMbnNumber copies the raw mbn.getMbn()
        // value.
        mbnValue.setText(PhoneFormatter.format(mbn.getMbn()))
        mbnValue.contentDescription = "$callModeTypeName " + mbnValue.text
        copyButton.isHapticFeedbackEnabled = true
        mbnValue.isHapticFeedbackEnabled = true
        // A tap on the copy button and a long-press on the number both run the same copy.
        copyButton.setOnClickListener {
            copyMbnNumber(mbn, it)
        }
        mbnValue.setOnLongClickListener {
            copyMbnNumber(mbn, it)
            // Returning false reports the long-click as not consumed, so the view's other
            // long-click handling still runs after the copy.
            false
        }
    }

    private fun copyMbnNumber(
        mbn: MbnInfo,
        v: View
    ) {
        // Tagging the copy as MetadataType.Phone makes copyToClipboard show the MBN-specific
        // toast.
        val phoneNumber = mbn.getMbn()
        copyToClipboard(v, phoneNumber, MetadataType.Phone)
    }

    /**
     * Copies the account's email. The Internet tag selects the email toast in copyToClipboard.
     */
    fun copyEmail(
        account: AccountData,
        v: View
    ) {
        val emailAddress = account.getEmail()
        copyToClipboard(v, emailAddress, MetadataType.Internet)
    }

    /**
     * Builds the member's AccountData off the main thread. It returns null when ContactDataFacade
     * has no contact for the id, and both callers then stop without touching the views.
     */
    suspend fun getMemberAccountInfo(memberId: Long): AccountData? {
        return withContext(Dispatchers.IO) {
            val memberIdStr = memberId
            val featureCache = FeatureConfigCache.getInstance()
            // When this feature flag is on, MBNs with service type VoiceOnly are dropped before
            // the list reaches findPrimaryMbns. A VoiceOnly primary voice number then never
            // appears on screen.
            val isHideVoiceOnlyMbns = featureCache.isHideVoiceOnlyMbns(memberIdStr)
            val accountData = ContactDataFacade.getInstance().getContactById(memberIdStr) ?: return@withContext null
            val contactMgr = ContactStore.getInstance()
            val profileData = contactMgr.getMbns(memberIdStr)
            var mbnList = profileData.map { MbnInfo(it) }
            if (isHideVoiceOnlyMbns) {
                mbnList = mbnList.filter { mbn ->
                    mbn.getServiceType() != ServiceType.VoiceOnly.ordinal
                }
            }
            accountData.mbns = ArrayList(mbnList!!)
            accountData
        }
    }

    // ========== Event Handling ==========

    override fun onUiEvent(name: String, data: Any?) {
        // These names must match the array in setEventSubscription, and unlisted names are
        // ignored. Each handler is passed to runOnMainThread because all of them end up touching
        // views.
        when (name) {
            "EVENT_PRESENCE_STATUS_CHANGED" -> runOnMainThread {
                handlePresenceChange(data)
            }
            "EVENT_SET_MBN_AS_PRIMARY" -> runOnMainThread {
                handlePrimaryMbnEvent(data)
            }
            "EVENT_MEMBER_STATUS_UPDATED" -> runOnMainThread {
                handleMemberStatusUpdate(data)
            }
            "EVENT_PROFILE_DETAILS_RECEIVED" -> runOnMainThread {
                handleProfileEvent(data)
            }
            "EVENT_PROFILE_AVATAR_UPDATE" -> runOnMainThread {
                handleAvatarUpdate(data)
            }
            else -> {
            }
        }
    }

    fun loadCurrentMemberInfo() {
        // Uses the view lifecycle scope, so the coroutine is cancelled with the view. The
        // fragment's view must already exist when this is called.
        viewLifecycleOwner.lifecycleScope.launch {
            // memberId is stored first, so event handlers and refreshMbnsList see the current id
            // even if the account lookup below returns null.
            memberId = AppPreferences.getLegacyLong(requireActivity())
            // The member key view is bound only when isSubscribed() is true; otherwise it is left
            // as it was.
            if (isSubscribed()) {
                binding?.let {
                    KeyUtils.getInstance().bind(this@MoreMainFragment, it.memberKeyView, memberId, null)
                }
            }
            // If no account is found, the coroutine ends here and earlier content stays on screen.
            val accountData = getMemberAccountInfo(memberId) ?: return@launch
            this@MoreMainFragment.binding?.let { viewBinding ->
                val hasAvatarImage = accountData.getAvatarData() != null && accountData.getAvatarData()!!.isNotEmpty()
                if (hasAvatarImage) {
                    AvatarCache.getInstance().loadIcon(viewBinding.companyImage, memberId)
                    viewBinding.companyImageContainer.visibility = View.VISIBLE
                } else {
                    viewBinding.companyImageContainer.visibility = View.INVISIBLE
                }
                // The profile avatar is loaded whether or not avatar data exists.
                AvatarCache.getInstance().loadAvatar(viewBinding.profileAvatar, memberId, true, AvatarType.USER_PROFILE)
                applyStatus(PresenceStatus.fromCode(accountData.getPresenceStatus()))
                // A null name order is treated as FIRST_LAST. For example, first "A" and last "B"
                // show as "A B", and under LAST_FIRST as "B A".
                viewBinding.nameText.text = when (NameOrder.current(requireActivity())) {
                    null, NameOrder.FIRST_LAST -> getString(
                        R.string.textWithTwoStringArgSpaceDelimiter,
                        accountData.getFirstName(),
                        accountData.getLastName()
                    )
                    NameOrder.LAST_FIRST -> getString(
                        R.string.textWithTwoStringArgSpaceDelimiter,
                        accountData.getLastName(),
                        accountData.getFirstName()
                    )
                }
                viewBinding.emailText.text = accountData.getEmail()
                viewBinding.emailText.contentDescription = "${getString(R.string.myEmail)} ${accountData.getEmail()}"
                viewBinding.copyEmailButton.isHapticFeedbackEnabled = true
                viewBinding.emailText.isHapticFeedbackEnabled = true
                // The email gets the same tap-and-long-press copy wiring as the MBN rows, and the
                // listener captures this load's accountData.
                viewBinding.copyEmailButton.setOnClickListener {
                    copyEmail(accountData, it)
                }
                viewBinding.emailText.setOnLongClickListener {
                    copyEmail(accountData, it)
                    false
                }
                showMbns(accountData.mbns)
                viewBinding.buildInfoText.text = AppInfo.getBuildInfo()
                // The scheduled-messages row is shown only when that feature is enabled for this
                // member.
                viewBinding.scheduledMessages.visibility = if (!FeatureConfigCache.getInstance().isScheduledMessagingEnabled(memberId)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    private fun refreshMbnsList() {
        // Returns early when there is no view, because viewLifecycleOwner cannot be read then.
        if (view == null) return
        viewLifecycleOwner.lifecycleScope.launch {
            // An id of 0 or less means loadCurrentMemberInfo has not stored one yet. The id is
            // then read from preferences for this call only, and memberId is left unchanged.
            val idToLoad = if (memberId <= 0) {
                AppPreferences.getLegacyLong(requireActivity())
            } else {
                memberId
            }
            val accountData = getMemberAccountInfo(idToLoad) ?: return@launch
            showMbns(accountData.mbns)
        }
    }

    /**
     * Keeps the top corners of the company image container square and rounds the bottom two by
     * messageBubbleRadius. The 0 argument is the Material rounded corner family.
     */
    private fun applyBubbleShape() {
        binding?.let { viewBinding ->
            val bubbleRadius = resources.getDimension(R.dimen.messageBubbleRadius)
            val shapeAppearance = 
                viewBinding.companyImageContainer.shapeAppearanceModel
                    .toBuilder()
                    .apply {
                        setTopLeftCorner(0, 0f)
                        setTopRightCorner(0, 0f)
                        setBottomLeftCorner(0, bubbleRadius)
                        setBottomRightCorner(0, bubbleRadius)
                    }.build()
            viewBinding.companyImageContainer.shapeAppearanceModel = shapeAppearance
        }
    }

    /**
     * Each row starts one activity. profileAvatar and profileItem both open the member's own
     * profile.
     */
    private fun setupClickListeners() {
        binding?.let { viewBinding ->
            viewBinding.profileAvatar.setOnClickListener {
                openOwnProfile(it)
            }
            viewBinding.accountSettingsItem.setOnClickListener {
                openAccountSettings(it)
            }
            viewBinding.helpCenterItem.setOnClickListener {
                openHelpCenter(it)
            }
            viewBinding.profileItem.setOnClickListener {
                openOwnProfileAlt(it)
            }
            viewBinding.aboutItem.setOnClickListener {
                openAbout(it)
            }
            viewBinding.supportCenterItem.setOnClickListener {
                openSupportCenter(it)
            }
            viewBinding.termsItem.setOnClickListener {
                openTerms(it)
            }
            viewBinding.deviceSettingsItem.setOnClickListener {
                openDeviceSettings(it)
            }
            viewBinding.billingItem.setOnClickListener {
                openBilling(it)
            }
            viewBinding.legalItem.setOnClickListener {
                openLegal(it)
            }
            viewBinding.scheduledMessages.setOnClickListener {
                openSubscriptions(it)
            }
            viewBinding.mbnSettingsItem.setOnClickListener {
                openMbnSettings(it)
            }
            viewBinding.privacySettingsItem.setOnClickListener {
                openPrivacySettings(it)
            }
            viewBinding.devicesItem.setOnClickListener {
                openDevices(it)
            }
            viewBinding.securityItem.setOnClickListener {
                openSecurity(it)
            }
            viewBinding.notificationsItem.setOnClickListener {
                openNotifications(it)
            }
            viewBinding.helpItem.setOnClickListener {
                openHelp(it)
            }
            viewBinding.feedbackItem.setOnClickListener {
                openFeedback(it)
            }
        }
    }

    fun checkPermissionsRequiredWarning() {
        lifecycleScope.launch {
            val context = requireContext()
            val hasPermissions = PermissionManager.hasCallPermissions(context)
            var showWarning = true
            // Without call permissions, or without a network, the warning is shown. If the
            // permissions check passes the warning is hidden; otherwise the result of the IO
            // call-state lookup decides.
            if (!hasPermissions || !NetworkUtils.isNetworkAvailable(context)) {
                showWarning = true
            } else if (PermissionManager.hasCallPermissionsGranted(context)) {
                showWarning = false
            } else {
                showWarning = withContext(Dispatchers.IO) {
                    return@withContext CallFacade.getInstance().isCallActiveById(AppPreferences.getLegacyLong(context))
                }
            }
            binding?.permissionsWarning?.visibility = if (showWarning) View.VISIBLE else View.GONE
        }
    }

    fun applyStatus(status: PresenceStatus) {
        // Returns when the fragment is not added, because requireActivity() below would throw.
        if (!isAdded) return
        
        binding?.let { viewBinding ->
            when (status) {
                // Each handled status sets its text plus a theme color, with a fixed fallback
                // color when the attribute does not resolve.
                PresenceStatus.Busy -> {
                    viewBinding.statusText.setText(R.string.textBusy)
                    viewBinding.statusText.setTextColor(
                        ThemeColors.resolveColor(
                            requireActivity(),
                            R.attr.colorError,
                            requireActivity().getColor(R.color.errorColorDark)
                        )
                    )
                }
                PresenceStatus.Available -> {
                    viewBinding.statusText.setText(R.string.textAvailable)
                    viewBinding.statusText.setTextColor(
                        ThemeColors.resolveColor(
                            requireActivity(),
                            R.attr.greenColorOnBackground,
                            requireActivity().getColor(R.color.green_toggle_on)
                        )
                    )
                }
                PresenceStatus.Offline -> {
                    viewBinding.statusText.setText(R.string.textOffline)
                    viewBinding.statusText.setTextColor(
                        ThemeColors.resolveColor(
                            requireActivity(),
                            R.attr.colorOnBackground,
                            requireActivity().getColor(R.color.mainGrayColor)
                        )
                    )
                }
                PresenceStatus.LastSeenAt -> {
                    viewBinding.statusText.setText(R.string.textLastSeenShort)
                    viewBinding.statusText.setTextColor(
                        ThemeColors.resolveColor(
                            requireActivity(),
                            R.attr.colorOnBackground,
                            requireActivity().getColor(R.color.mainGrayColor)
                        )
                    )
                }
                else -> Unit
            }
            // Runs for every status, including those the when leaves untouched, using the enum
            // ordinal.
            DialogUtils.setStatusIndicator(viewBinding.statusIndicator, status.ordinal)
        }
    }

    private fun openOwnProfile(view: View) {
        // memberId is passed for both id arguments, so this opens the member's own profile.
        val profileIntent = IntentFactory.profileIntent(requireActivity(), memberId, memberId, true)
        startActivity(profileIntent)
    }

    private fun openAccountSettings(view: View) {
        // Passes the nullable activity, unlike the launchers that use requireActivity().
        val settingsIntent = IntentFactory.accountSettingsIntent(activity)
        startActivity(settingsIntent)
    }

    private fun openSubscriptions(view: View) {
        val subscriptionsIntent = IntentFactory.subscriptionsIntent(requireActivity())
        startActivity(subscriptionsIntent)
    }

    private fun openMbnSettings(view: View) {
        val mbnSettingsIntent = IntentFactory.mbnSettingsIntent(requireActivity())
        startActivity(mbnSettingsIntent)
    }

    private fun openPrivacySettings(view: View) {
        val privacyIntent = IntentFactory.privacySettingsIntent(activity)
        startActivity(privacyIntent)
    }

    private fun openDevices(view: View) {
        val devicesIntent = IntentFactory.devicesIntent(activity)
        startActivity(devicesIntent)
    }

    private fun openSecurity(view: View) {
        val securityIntent = IntentFactory.settingsIntent(activity)
        startActivity(securityIntent)
    }

    private fun openNotifications(view: View) {
        val notificationsIntent = IntentFactory.notificationsIntent(activity)
        startActivity(notificationsIntent)
    }

    private fun openHelp(view: View) {
        val helpIntent = IntentFactory.helpIntent(activity)
        startActivity(helpIntent)
    }

    private fun openFeedback(view: View) {
        val feedbackIntent = IntentFactory.feedbackIntent(activity)
        startActivity(feedbackIntent)
    }

    private fun openHelpCenter(view: View) {
        // Builds the same helpIntent as openHelp.
        val helpCenterIntent = IntentFactory.helpIntent(activity)
        startActivity(helpCenterIntent)
    }

    private fun openOwnProfileAlt(view: View) {
        // Identical to openOwnProfile; this one is reached from profileItem.
        val ownProfileIntent = IntentFactory.profileIntent(requireActivity(), memberId, memberId, true)
        startActivity(ownProfileIntent)
    }

    private fun openAbout(view: View) {
        val aboutIntent = IntentFactory.aboutIntent(activity)
        startActivity(aboutIntent)
    }

    private fun openSupportCenter(view: View) {
        val supportCenterIntent = IntentFactory.supportCenterIntent(activity)
        startActivity(supportCenterIntent)
    }

    private fun openTerms(view: View) {
        val termsIntent = IntentFactory.termsIntent(requireContext())
        startActivity(termsIntent)
    }

    private fun openDeviceSettings(view: View) {
        // Uses requireContext(), so it throws if the fragment is not attached.
        val deviceSettingsIntent = IntentFactory.createAppSettings(requireContext())
        startActivity(deviceSettingsIntent)
    }

    private fun openBilling(view: View) {
        val billingIntent = IntentFactory.billingIntent(requireActivity())
        startActivity(billingIntent)
    }

    private fun openLegal(view: View) {
        val legalIntent = IntentFactory.legalIntent(requireActivity())
        startActivity(legalIntent)
    }

    // ========== Event Handler Methods ==========

    @Keep
    fun handleProfileEvent(
        data: Any?
    ) {
        // Only the MBN rows are refreshed for a matching profile. Name, email and avatar stay as
        // they were.
        if (isAdded) {
            val contactProfile = data as? ContactProfile
            
            if (contactProfile != null) {
                if (contactProfile.getMemberId() == memberId) {
                    refreshMbnsList()
                }
            }
        }
    }

    /**
     * The same array is used to add and to remove listeners, so detaching removes exactly what
     * attaching added. Subscription lasts from attach to detach, so events can arrive while the
     * view is null.
     */
    private fun setEventSubscription(isSubscribe: Boolean) {
        val eventNames = arrayOf(
            "EVENT_PROFILE_AVATAR_UPDATE",
            "EVENT_MEMBER_STATUS_UPDATED",
            "EVENT_PRESENCE_STATUS_CHANGED",
            "EVENT_SET_MBN_AS_PRIMARY",
            "EVENT_PROFILE_DETAILS_RECEIVED"
        )
        if (isSubscribe) {
            EventBus.getInstance().addListeners(eventNames, this)
        } else {
            EventBus.getInstance().removeListeners(eventNames, this)
        }
    }

    @Keep
    fun handlePrimaryMbnEvent(data: Any?) {
        if (isAdded) {
            val responseWithInfo = data as? ResponseWithInfo
            
            // Only successful responses are considered. The attached request is then checked
            // against the shown member before the MBN rows refresh.
            if (responseWithInfo != null && responseWithInfo.getResponse().isSuccess()) {
                val setMbnRequest: SetPrimaryMbnRequest? = responseWithInfo.getInfo()
                if (setMbnRequest != null && setMbnRequest.getMemberId2() == memberId) {
                    refreshMbnsList()
                }
            }
        }
    }

    @Keep
    private fun handleMemberStatusUpdate(data: Any?) {
        if (isAdded) {
            val memberPresence = data as? MemberPresence
            
            if (memberPresence != null && memberPresence.getMemberId() == memberId) {
                // Converts the raw presence code to the enum before applyStatus.
                val status = PresenceStatus.fromCode(memberPresence.getPresenceStatus())
                applyStatus(status)
            }
        }
    }

    @Keep
    private fun handlePresenceChange(data: Any?) {
        if (isAdded) {
            val statusRequest = data as? ChangePresenceStatusRequest
            
            if (statusRequest != null && statusRequest.getMemberId() == memberId) {
                // The request already carries a PresenceStatus, so no conversion is needed.
                applyStatus(statusRequest.getStatus())
            }
        }
    }

    @Keep
    private fun handleAvatarUpdate(data: Any?) {
        // Reloads the avatar only when the photo response is for the member currently shown.
        if (isAdded && data is PhotoResponse && data.getEntityId() == memberId) {
            binding?.let { viewBinding ->
                AvatarCache.getInstance().loadAvatar(viewBinding.profileAvatar, memberId, true, AvatarType.USER_PROFILE)
            }
        }
    }

    /**
     * Null or empty input gives an empty list and two hidden rows. Otherwise the primaries are
     * chosen on Dispatchers.Default, and up to two rows are filled on the caller's context.
     */
    suspend fun showMbns(mbns: List<MbnInfo>?) {
        var primaryMbns: List<MbnInfo>? = mbns
        
        if (mbns == null || mbns.isEmpty()) {
            primaryMbns = ArrayList()
        } else {
            primaryMbns = withContext(Dispatchers.Default) {
                return@withContext findPrimaryMbns(mbns)
            }
        }
        
        // Both rows are hidden before any are filled. A load that finds fewer MBNs than the last
        // one therefore does not leave a stale row visible.
        this@MoreMainFragment.binding?.let { viewBinding ->
            viewBinding.mbn1Container.visibility = View.GONE
            viewBinding.mbn2Container.visibility = View.GONE
        }
        
        // Index 0 fills row 1. For example, results [voice A, messaging B] give row 1 A with the
        // call icon and row 2 B with the chat icon.
        val mbnInfo = primaryMbns!!.getOrNull(0)
        if (mbnInfo != null) {
            this@MoreMainFragment.binding?.let { viewBinding ->
                viewBinding.mbn1Container.visibility = View.VISIBLE
                bindMbnRow(mbnInfo, viewBinding.mbn1Icon, viewBinding.mbn1Value, viewBinding.copyMbn1Button)
            }
        }
        
        // Row 2 appears only when findPrimaryMbns returned two entries, which never happens after
        // a VoiceAndMessaging primary match.
        val mbnInfo2 = primaryMbns!!.getOrNull(1)
        if (mbnInfo2 != null) {
            this@MoreMainFragment.binding?.let { viewBinding ->
                viewBinding.mbn2Container.visibility = View.VISIBLE
                bindMbnRow(mbnInfo2, viewBinding.mbn2Icon, viewBinding.mbn2Value, viewBinding.copyMbn2Button)
            }
        }
    }

    // A primary MBN used for both voice and messaging wins; otherwise the primary voice and messaging MBNs are taken.
    private fun findPrimaryMbns(mbns: List<MbnInfo>): ArrayList<MbnInfo> {
        // Non-primary MBNs are never chosen, and each slot takes the first match in list order.
        // For example, [X primary voice with VoiceOnly, Y primary messaging with
        // VoiceAndMessaging] gives [X, Y]. The result holds 0, 1 or 2 entries.
        val result = ArrayList<MbnInfo>()
        
        val primaryBoth = mbns.firstOrNull { mbn ->
            mbn.isPrimary() && 
            mbn.getServiceType() == ServiceType.VoiceAndMessaging.ordinal &&
            mbn.getPrimaryType() == CallMode.VoiceAndMessaging.ordinal
        }
        
        // The early return stops a separate voice or messaging primary from also being listed.
        if (primaryBoth != null) {
            result.add(primaryBoth)
            return result
        }
        
        val primaryVoice = mbns.firstOrNull { mbn ->
            mbn.isPrimary() &&
            ((mbn.getServiceType() == ServiceType.VoiceAndMessaging.ordinal) ||
             (mbn.getServiceType() == ServiceType.VoiceOnly.ordinal)) &&
            mbn.getPrimaryType() == CallMode.Voice.ordinal
        }
        if (primaryVoice != null) {
            result.add(primaryVoice)
        }
        
        val primaryMessaging = mbns.firstOrNull { mbn ->
            mbn.isPrimary() &&
            ((mbn.getServiceType() == ServiceType.VoiceAndMessaging.ordinal) ||
             (mbn.getServiceType() == ServiceType.MessagingOnly.ordinal)) &&
            mbn.getPrimaryType() == CallMode.Messaging.ordinal
        }
        if (primaryMessaging != null) {
            result.add(primaryMessaging)
        }
        
        return result
    }

    fun copyToClipboard(
        v: View,
        value: String,
        type: MetadataType
    ) {
        // Gives haptic feedback on the view that triggered the copy before writing the value.
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 2)
        // The clipboard write uses the application context, not the fragment's.
        val context = CTAppExtension.getAppContext()
        ClipboardHelper.copy(context, value)
        
        // Email and phone copies get their own toast. Any other metadata type falls back to the
        // generic copied-text message.
        val message = when (type) {
            MetadataType.Internet -> R.string.emailCopiedToClipboard
            MetadataType.Phone -> R.string.mbnCopiedToClipboard
            else -> R.string.textCopiedToClipboard
        }
        ToastUtils.showToast(this, message)
    }

    /**
     * Subscribing in onAttach means events can arrive before onCreateView. The handlers' isAdded
     * and binding?. checks cover that window.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        setEventSubscription(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is created here and owned until onDestroyView clears it.
        binding = MoreMainBinding.inflate(inflater, container, false)
        val viewBinding = binding
        return viewBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps a destroyed view hierarchy from being held, and it makes
        // later binding?. calls do nothing.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Unsubscribing here pairs with onAttach, so a detached fragment gets no further events.
        setEventSubscription(false)
    }

    override fun onResume() {
        super.onResume()
        // The permission warning is checked again on every resume.
        checkPermissionsRequiredWarning()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        
        // When requireSignedIn() fails, none of the setup or loading below runs, and click
        // listeners stay unset.
        if (requireSignedIn()) {
            applyBubbleShape()
            setupClickListeners()
            loadCurrentMemberInfo()
            DialogUtils.reset()
        }
    }

    override fun onTabResume() {
        // Reloads everything, not just the MBNs, whenever the tab becomes active again. The view
        // must exist for the view lifecycle scope used there.
        loadCurrentMemberInfo()
    }

}
