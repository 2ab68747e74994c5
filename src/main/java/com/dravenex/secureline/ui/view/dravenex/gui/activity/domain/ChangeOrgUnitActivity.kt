/*
 * Shows a chooser of organisation units, each drawn with an avatar, a missed-activity badge and a
 * name, and lets the user switch to one. After the layout is inflated, an enter animation plays on
 * the container, and only when it ends are the units gathered on a background dispatcher and
 * turned into item views on the main thread. Tapping a unit switches to it, broadcasts the switch
 * and runs the exit animation, which finishes the activity. The close icon and a bottom-to-top
 * swipe lead to the same exit path.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.domain

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import com.dravenex.secureline.ui.view.dravenex.component.AttachmentManager
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import app.ui.binding.OrgUnitActivityBinding
import app.ui.binding.OrgUnitItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.store.MemberStore
import push.PushRegistry
import util.AppPreferences
import util.FeatureFlags2
import app.brilemex.EventBus
import model.Domain
import mime.BitmapUtils
import mime.ConversationNavigator
import mime.DialogUtils
import app.contacts.CallLogRepository
import app.contacts.ContactDataFacade
import app.contacts.MessageRepository
import app.avatar.AvatarCache
import app.log.Logger3
import app.phone.ToastUtils

class ChangeOrgUnitActivity : BaseActivity() {

    private val logTag: String = "ChangeOrgUnitActivity"
    private lateinit var viewBinding: OrgUnitActivityBinding

    override fun onCreate(savedInstance: Bundle?) {

        enableEdgeToEdge()
        // Insets are handled here on the content container instead of by the base activity
        applyWindowInsets = false

        // applyWindowInsets is set before this call, so it already reads false while the base
        // onCreate runs.
        super.onCreate(savedInstance)
        viewBinding = OrgUnitActivityBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)

        // With the flag on, insets are padded onto contentContainer at top and bottom; with it
        // off, none are applied here.
        if (FeatureFlags2.edgeToEdgeEnabled) {
            ToastUtils.applyWindowInsets(viewBinding.contentContainer, top = true, bottom = true)
        }

        setupViews()
    }

    private fun setupViews() {

        // Header
        viewBinding.switchDomainLayout.domainTitle.setText(R.string.textSwitchUserDomain)
        viewBinding.closeIcon.setOnClickListener {
            playExitAnimation()
        }

        // Animation
        playEnterAnimation()

        // Listener
        setupTouchListener()
    }

    /**
     * The unit list is built only in onAnimationEnd, so the progress indicator stays visible for
     * the whole appear animation.
     */
    private fun playEnterAnimation() {
        val animationAppear = AnimationUtils.loadAnimation(this, R.anim.status_dialog_appear)
        animationAppear.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // no work required
            }

            override fun onAnimationEnd(animation: Animation) {
                setOrgUnitsLayout()
            }

            override fun onAnimationRepeat(animation: Animation) {
                // no work required
            }
        })
        viewBinding.container.startAnimation(animationAppear)
    }

    /**
     * Every way of closing ends here, so the activity never finishes without first playing the
     * disappear animation.
     */
    private fun playExitAnimation() {
        val animationDisappear = AnimationUtils.loadAnimation(this, R.anim.status_dialog_disappear)
        viewBinding.container.startAnimation(animationDisappear)
        // The listener is attached right after startAnimation, which is still before the animation
        // can end, because it advances on later frames.
        animationDisappear.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // no work required
            }

            override fun onAnimationEnd(animation: Animation) {
                finish()
                // Zero for both transitions suppresses the system transition, leaving only the
                // disappear animation visible.
                overridePendingTransition(0, 0)
            }

            override fun onAnimationRepeat(animation: Animation) {
                // no work required
            }
        })
    }

    private fun setOrgUnitsLayout() {
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed;
        // only getOrgUnitsList switches dispatcher.
        lifecycleScope.launch {
            val orgUnitsList = getOrgUnitsList()
            // Clearing first keeps a repeated call from adding each unit twice.
            viewBinding.orgUnitsContainer.removeAllViews()

            orgUnitsList.forEach { domain ->
                val orgUnitBinding = OrgUnitItemBinding.inflate(layoutInflater, null, false)

                // Show a dot instead of a counter when only legacy voicemails are pending
                if (domain.missedVoiceMailsCounter <= 0 && domain.missedLegacyVoiceMailsCounter > 0) {
                    orgUnitBinding.avatar.showUnknownBadge()
                } else {
                    // Legacy voicemails are never summed in; for example, 2 messages, 1 call and 0
                    // voicemails give a badge of 3, while 0 voicemails and 4 legacy ones give the
                    // unknown badge instead.
                    val totalCounter = domain.missedMessagesCounter + domain.missedCallsCounter + domain.missedVoiceMailsCounter
                    orgUnitBinding.avatar.setBadgeValue(totalCounter)
                }

                // Load avatar
                AvatarCache.getInstance().loadAvatar(orgUnitBinding.avatar.imageView, domain.memberId, domain.defaultSelect, false)

                orgUnitBinding.organizationName.text = domain.organizationName
                // The selected unit's name gets a distinct colour, matching the accessibility
                // label set below.
                orgUnitBinding.organizationName.setTextColor(applicationContext.getColor(if (domain.defaultSelect) R.color.dialpadSecureColor else R.color.iconsColorAvailableScreen))

                // Dynamically set the width for each item
                val itemView = orgUnitBinding.root
                itemView.setOnClickListener { selectDomain(domain) }
                // Each item is 100 dp wide, converted to pixels for this device, and fills the
                // container's height.
                val width = BitmapUtils.dpToPx(applicationContext, 100f)

                val layoutParams = LinearLayout.LayoutParams(
                    width,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                itemView.layoutParams = layoutParams
                // For the selected unit, a TalkBack user hears the name followed by the selected
                // string, for example "Sales. Selected".
                itemView.contentDescription = if (domain.defaultSelect) "${domain.organizationName}. ${getString(
                    R.string.selected)}" else domain.organizationName

                // Add this item view to the container
                viewBinding.orgUnitsContainer.addView(itemView)
            }
            // The indicator is hidden even when no units exist, which leaves the container empty.
            viewBinding.loadingDomainsProgress.visibility = View.GONE
        }
    }

    private suspend fun getOrgUnitsList(): List<Domain> {
        // The lookups run on Dispatchers.Default to keep counting off the main thread; the result
        // has one Domain per details entry, in the same order.
        return withContext(Dispatchers.Default) {
            val defaultOrg = AppPreferences.getLegacyLong(applicationContext)
            val details = ContactDataFacade.getInstance().details
            details.map { data ->
                val domain = Domain()
                domain.organizationName = data.organizationName
                domain.memberId = data.memberId
                // Selection is decided by comparing each memberId with the stored long, so every
                // entry whose id matches is marked selected and none is if nothing matches.
                domain.defaultSelect = data.memberId == defaultOrg
                domain.missedMessagesCounter =
                    MessageRepository.getInstance().getMessageCount(domain.memberId)
                domain.missedCallsCounter =
                    CallLogRepository.getInstance().countForDevice(domain.memberId)
                domain.missedVoiceMailsCounter =
                    CallLogRepository.getInstance().countForPair(domain.memberId, null)
                domain.missedLegacyVoiceMailsCounter =
                    CallLogRepository.getInstance().countForMember(domain.memberId)

                domain
            }
        }
    }

    /**
     * AttachmentManager acts as the touch listener and detects the bottom-to-top swipe, which
     * plays the same exit animation as the close icon.
     */
    private fun setupTouchListener() {

        // Swipe to dismiss
        viewBinding.contentContainer.setOnTouchListener(object : AttachmentManager(AttachmentManager.SlideDirection.BottomToTop) {
            override fun onSwiped() {
                playExitAnimation()
            }
        })
    }

    private fun selectDomain(domain: Domain) {
        val memberId = domain.memberId
        // The return value of this call, which takes the chosen memberId, is ignored.
        AppPreferences.hasLegacyTimeElapsed(memberId, this)
        Logger3.d(logTag, null, "performAction setSelectedDomainGuid " + MemberStore.getInstance().getMemberName(memberId))

        val chatId = ConversationNavigator.getChatId()
        val curChatId = ConversationNavigator.getCurrentChatId(this)
        val unitName = MemberStore.getInstance().getMemberName(memberId)
        // The member name is looked up a second time here and passed to PushRegistry along with
        // both chat ids.
        PushRegistry.getInstance().setActiveMember(chatId, curChatId, unitName)

        // The switch event is dispatched before the exit animation starts, so listeners receive it
        // while this screen is still shown.
        EventBus.getInstance().dispatch("EVENT_MEMBER_ID_SWITCHED", DialogUtils.createSwitchInfo(memberId))
        playExitAnimation()
    }
}
