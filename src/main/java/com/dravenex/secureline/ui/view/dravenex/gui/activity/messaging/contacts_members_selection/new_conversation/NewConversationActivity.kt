/*
 * Shapes one member picker for many jobs. onCreate reads the screen type, sets up the shared view
 * model and adds the contacts list only when that view model has no member yet, then shows the
 * subject field, chips and action button as the type sets require. Taps, subject text and chip
 * removals go to the view model, and its answers come back through onActionEvent. Each answer
 * shows a toast or a progress dialog, returns the picked contact as a result that
 * getSelectedContactResult reads, opens a conversation, or restarts the scheduled-message form
 * with the pick. screenType is fixed in onCreate and read again by initViewModel and
 * onActionEvent.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admins.callbacks.ActionEvent
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.main.ContactsMainFragment2 as ContactsMainFragment
import app.gateway.CallFacade
import app.ui.binding.ContactSelectionBinding
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.add_update_scheduled_msg.AddUpdateScheduledMessageActivity
import com.dravenex.sl2.R
import contactactions.ActionsSharedViewModel
import contacts.list.ContactsMainListItem as ContactListItem
import conversation.ConversationType
import entities.OrgUnitItem
import intents.IntentFactory
import mime.Event
import scheduled.ScheduledMessage
import settings.NameOrder
import util.AppPreferences

/**
 * The member selection screen: what it selects for is its ScreenType (the EXTRA_SCREEN_TYPE
 * extra); the contacts list drives ActionsSharedViewModel, and this screen carries out its events:
 * a picked contact goes back as the result, a new conversation opens, a finished job closes it.
 */
class NewConversationActivity : BaseActivity() {

    /**
     * The extra is matched against these names exactly, so renaming a constant changes which
     * callers still reach their screen.
     */
    enum class ScreenType {
        ONE_TO_ONE,
        GROUP,
        DISPATCH,
        SHARED_MESSAGE,
        NEW_CALL,
        SCHEDULED_MSG_1_1,
        SCHEDULED_MSG_GROUP,
        SCHEDULED_MSG_DISPATCH,
        SELECT_NEW_MESSAGE_PARTICIPANT,
        SELECT_SECURE_MEMBER_FOR_CALL_TRANSFER,
        ADD_VOICE_CONFERENCE_PARTICIPANT,
        SELECT_CONTACT_FOR_SHARING,
        NEW_CONTACTS_GROUP,
        UPDATE_CONTACTS_GROUP,
        ADD_CONVERSATION_PARTICIPANTS
    }

    lateinit var viewBinding: ContactSelectionBinding
    private lateinit var viewModel: ActionsSharedViewModel
    /**
     * Holds the dialog showProgress opened; dismissProgress clears it so the next Loading event
     * builds a fresh one.
     */
    private var progressDialog: ProgressDialog? = null
    private lateinit var screenType: ScreenType

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        viewBinding = ContactSelectionBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)
        // Has to run before initViewModel, which branches on screenType. A missing extra or a name
        // matching no constant exactly falls back to ONE_TO_ONE: "GROUP" gives GROUP, but "group"
        // gives ONE_TO_ONE.
        screenType = intent.getStringExtra(IntentFactory.EXTRA_SCREEN_TYPE)
            ?.let { name -> ScreenType.values().firstOrNull { it.name == name } } ?: ScreenType.ONE_TO_ONE

        // The view model lives in this activity's ViewModelStore, so it outlives a rotation and
        // keeps its selection; uiEvents is observed again on each creation because the old
        // observer ends with the old instance.
        viewModel = ViewModelProvider(this).get(ActionsSharedViewModel::class.java)
        viewModel.uiEvents.observe(this) { onActionEvent(it) }

        // Setup runs only for a view model with no current member yet, so one kept from an earlier
        // instance is not reset.
        if (!viewModel.isCurrentMemberSet) {
            initViewModel(AppPreferences.getLegacyLong(this))
            // The container may already hold a restored fragment, and adding another would stack
            // two lists.
            if (supportFragmentManager.findFragmentById(R.id.contactsFragmentContainer) == null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.contactsFragmentContainer, ContactsMainFragment())
                    .commit()
            }
        }

        // GROUP shows the subject, chips and button; UPDATE_CONTACTS_GROUP shows chips and button
        // but no subject; ONE_TO_ONE shows only the button; NEW_CALL shows none of the three.
        val multiple = screenType in MULTI_SELECTION
        viewBinding.convSubjectContainer.visibility = if (screenType in WITH_SUBJECT) View.VISIBLE else View.GONE
        viewBinding.selectedContactListHorizontalGroup.visibility = if (multiple) View.VISIBLE else View.GONE
        viewBinding.actionButton.visibility = if (multiple || screenType == ScreenType.ONE_TO_ONE) View.VISIBLE else View.GONE
        // the picked participants as chips; a tap on one takes it out
        val chips = ChipsAdapter()
        viewBinding.selectedContactListHorizontal.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        viewBinding.selectedContactListHorizontal.adapter = chips
        // Each new participant list replaces the chips whole; SL2Contact items with id -1 are left
        // out of the chips but stay in the view model's list.
        viewModel.getParticipants().observe(this) { picked ->
            chips.items = picked.filterNot { it is ContactListItem.SL2Contact && it.id == -1L }
            chips.notifyDataSetChanged()
        }
        viewBinding.subjectInput.doAfterTextChanged { viewModel.setSubject(it?.toString().orEmpty()) }
        viewBinding.actionButton.setOnClickListener { viewModel.onDoneClicked() }
        // Ends with RESULT_CANCELED and no data, which getSelectedContactResult reads as (null,
        // null).
        viewBinding.cancelButton.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Chooses the view model's starting mode from screenType. The id arrays become empty lists
     * when absent, and a missing group or conversation id arrives as -1. The seven types not named
     * below (ONE_TO_ONE, GROUP, DISPATCH, SHARED_MESSAGE and the three scheduled ones) share the
     * else branch.
     */
    private fun initViewModel(memberId: Long) {
        val secureIds = intent.getLongArrayExtra(IntentFactory.EXTRA_SELECTED_SECURE_IDS)?.toList() ?: emptyList()
        val standardIds = intent.getLongArrayExtra(IntentFactory.EXTRA_SELECTED_STANDARD_IDS)?.toList() ?: emptyList()
        when (screenType) {
            ScreenType.SELECT_NEW_MESSAGE_PARTICIPANT ->
                viewModel.initForNewMessageParticipant(memberId, intent.getStringExtra(IntentFactory.EXTRA_PHONE_NUMBER))
            // Only the secure ids are passed for this type.
            ScreenType.UPDATE_CONTACTS_GROUP ->
                viewModel.initForUpdateContactsGroup(memberId, intent.getLongExtra(IntentFactory.EXTRA_GROUP_ID, -1L), secureIds)
            ScreenType.ADD_CONVERSATION_PARTICIPANTS -> viewModel.initForAddConversationParticipants(
                memberId, intent.getLongExtra(IntentFactory.EXTRA_CONVERSATION_ID, -1L),
                intent.getBooleanExtra(IntentFactory.EXTRA_SECURE_ONLY, false), standardIds, secureIds
            )
            ScreenType.ADD_VOICE_CONFERENCE_PARTICIPANT ->
                viewModel.initForAddVoiceConferenceParticipant(memberId, intent.getLongExtra(IntentFactory.EXTRA_CONVERSATION_ID, -1L))
            ScreenType.NEW_CALL -> viewModel.initForNewCall(memberId)
            ScreenType.NEW_CONTACTS_GROUP -> viewModel.initForNewContactsGroup(memberId)
            ScreenType.SELECT_SECURE_MEMBER_FOR_CALL_TRANSFER -> viewModel.initForCallTransfer(memberId)
            ScreenType.SELECT_CONTACT_FOR_SHARING -> viewModel.initForSelectContactForSharing(memberId)
            else -> {
                val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                // Only ONE_TO_ONE with EXTRA_TEXT takes the prefilled path; the last argument
                // below is true for ONE_TO_ONE alone, so GROUP passes false.
                if (screenType == ScreenType.ONE_TO_ONE && text != null) {
                    viewModel.initForNewOneToOneWithPrefilledText(memberId, text)
                } else {
                    viewModel.initForNewConversation(
                        memberId, screenType, standardIds, secureIds,
                        intent.getStringExtra(IntentFactory.EXTRA_SUBJECT), screenType == ScreenType.ONE_TO_ONE
                    )
                }
            }
        }
    }

    private fun onActionEvent(event: Event<ActionEvent>) {
        // Anything getContentIfNotHandled returns that matches no case, null included, falls to
        // the else branch and is dropped.
        when (val action = event.getContentIfNotHandled()) {
            is ActionEvent.Loading -> showProgress()
            is ActionEvent.Dismiss -> dismissProgress()
            is ActionEvent.Error -> toast(action.message.orEmpty().ifBlank { getString(R.string.errorOccurredTryAgain) })
            is ActionEvent.NoNetwork -> toast(getString(R.string.noNetworkConnection))
            is ActionEvent.EmptyTitle -> toast(getString(R.string.errorOccurredTryAgain))
            is ActionEvent.Subject -> if (viewBinding.subjectInput.text.toString() != action.subject) viewBinding.subjectInput.setText(action.subject)
            is ActionEvent.Selected -> if (screenType == ScreenType.SCHEDULED_MSG_1_1) {
                // In SCHEDULED_MSG_1_1 the pick goes to the scheduled form as one member, keeping
                // the event's secure flag, with no subject and type OneToOne; every other type
                // returns it as this activity's result.
                reopenScheduledMessage(arrayListOf(OrgUnitItem(action.id, action.isSecure, null)), null, ScheduledMessage.Type.OneToOne)
            } else returnSelection(action.id, action.isSecure)
            is ActionEvent.MemberSelected -> returnSelection(action.id, action.isSecure)
            is ActionEvent.NewMessageParticipantSelected -> returnSelection(action.id, action.isSecure)
            is ActionEvent.RecipientSelected -> returnSelection(action.id, false)
            is ActionEvent.Conversation -> openConversation(action.conversationId)
            is ActionEvent.ShowConversation -> openConversation(action.id)
            is ActionEvent.CallFinished -> if (action.result == CallFacade.CallResult.VOICE_SUCCESS) finish()
            is ActionEvent.Success, is ActionEvent.GroupCreated -> {
                setResult(RESULT_OK)
                finish()
            }
            is ActionEvent.ScheduledGroupRecipientsSelected -> returnScheduledRecipients(action)
            else -> {}
        }
    }

    private fun returnSelection(id: Long, secure: Boolean) {
        // These two extras are what getSelectedContactResult reads back; finishing at once allows
        // one pick per launch.
        setResult(RESULT_OK, Intent().putExtra(RESULT_CONTACT_ID, id).putExtra(RESULT_CONTACT_SECURE, secure))
        finish()
    }

    private fun openConversation(conversationId: Long) {
        // Finishing after the start leaves the conversation, not this picker, on top of the back
        // stack.
        startActivity(IntentFactory.conversationIntent(this, conversationId, false, false, AppPreferences.getLegacyLong(this)))
        finish()
    }

    /** Hands the recipients, subject and type back to the scheduled-message screen, with its own extras. */
    private fun returnScheduledRecipients(action: ActionEvent.ScheduledGroupRecipientsSelected) {
        // Secure ids go in first, then standard ones: secure [5] and standard [9] give [(5,
        // secure), (9, not secure)].
        val members = ArrayList<OrgUnitItem>()
        action.secureContactIds.forEach { members.add(OrgUnitItem(it, true, null)) }
        action.standardContactIds.forEach { members.add(OrgUnitItem(it, false, null)) }
        // Only the Dispatch conversation type maps to Dispatch; every other type becomes Group.
        val type = if (action.conversationType == ConversationType.Dispatch) ScheduledMessage.Type.Dispatch else ScheduledMessage.Type.Group
        reopenScheduledMessage(members, action.title, type)
    }

    /** The scheduled-message form starts this screen without waiting for a result: it opens again with its extras and the pick. */
    private fun reopenScheduledMessage(members: ArrayList<OrgUnitItem>, subject: String?, type: ScheduledMessage.Type) {
        // The launch extras are copied first, so the form gets back what it sent. The type travels
        // as its ordinal, so it must be read against the same enum order, and CLEAR_TOP closes any
        // activities above an existing form in the task.
        val form = Intent(this, AddUpdateScheduledMessageActivity::class.java).putExtras(intent.extras ?: Bundle())
            .putExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_NEW_CONV_TYPE, type.ordinal)
            .putExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_NEW_CONV_SUBJECT, subject)
            .putExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_NEW_CONV_PARTICIPANTS, members)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(form)
        finish()
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

    private fun showProgress() {
        // A second Loading while the dialog is up is ignored, so one dismiss is enough.
        if (progressDialog?.isShowing == true) return
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(R.string.preparingContact))
            setCancelable(false)
            show()
        }
    }

    private fun dismissProgress() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        progressDialog = null
    }

    override fun onDestroy() {
        // Closes the dialog before the activity's window goes, which Android would otherwise
        // report as a leaked window.
        dismissProgress()
        super.onDestroy()
    }

    private inner class ChipsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<ContactListItem> = emptyList()

        override fun getItemCount() = items.size

        /**
         * The platform simple_list_item_1 layout has a TextView as its root, which the cast in
         * onBindViewHolder relies on.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // That layout is match_parent wide; without WRAP_CONTENT each chip would fill the
            // horizontal list.
            holder.itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            (holder.itemView as TextView).text = item.formatName(NameOrder.getInstance(this@NewConversationActivity)) + " \u2715"
            // Removal goes through the view model; the chip disappears when the participants
            // observer sends the shorter list.
            holder.itemView.setOnClickListener { viewModel.removeParticipant(item) }
        }
    }

    companion object {
        const val RESULT_CONTACT_ID = "SELECTED_CONTACT_ID_RESULT"
        const val RESULT_CONTACT_SECURE = "SELECTED_CONTACT_SECURE_RESULT"

        /**
         * Types that pick several contacts: they show the chips row and the action button.
         */
        private val MULTI_SELECTION = setOf(
            ScreenType.GROUP, ScreenType.DISPATCH, ScreenType.SCHEDULED_MSG_GROUP, ScreenType.SCHEDULED_MSG_DISPATCH,
            ScreenType.NEW_CONTACTS_GROUP, ScreenType.UPDATE_CONTACTS_GROUP, ScreenType.ADD_CONVERSATION_PARTICIPANTS
        )
        /**
         * Types that also show the subject field; each is in MULTI_SELECTION too.
         */
        private val WITH_SUBJECT = setOf(
            ScreenType.GROUP, ScreenType.DISPATCH, ScreenType.SCHEDULED_MSG_GROUP, ScreenType.SCHEDULED_MSG_DISPATCH,
            ScreenType.NEW_CONTACTS_GROUP
        )

        /** The contact a selection returned: its id and whether it is a registered member (null when absent). */
        @JvmStatic
        fun getSelectedContactResult(data: Intent?): Pair<Long?, Boolean?> {
            // Each half is null when data is null or lacks its extra: a result from
            // returnSelection(42, true) reads (42, true), and a cancel reads (null, null).
            val id = data?.takeIf { it.hasExtra(RESULT_CONTACT_ID) }?.getLongExtra(RESULT_CONTACT_ID, -1L)
            val secure = data?.takeIf { it.hasExtra(RESULT_CONTACT_SECURE) }?.getBooleanExtra(RESULT_CONTACT_SECURE, false)
            return id to secure
        }
    }
}
