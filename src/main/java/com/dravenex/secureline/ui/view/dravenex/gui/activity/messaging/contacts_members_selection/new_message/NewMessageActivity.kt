/*
 * Keeps the chosen recipients in the activity's participants list, mirrored as chips in the
 * ChipGroup, and hands a copy to the view model after each add or removal. Recipients come from
 * ids in the launch intent, contacts picked in the embedded search, and text confirmed in the
 * search field, and each becomes a chip through addParticipantChip. Contact lookups run on the IO
 * dispatcher inside lifecycleScope, and pendingCount counts those still running so Done waits for
 * them. The static click handlers reach the activity through the clicked view's context, and the
 * view model's events return through onEvent.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.conversation3.ContactsEmbeddedGlobalSearchFragment2
import app.di.BaseHiltActivity
import com.dravenex.sl2.R
import contacts.list.ContactsMainListItem
import contacts.search.ContactsEmbeddedGlobalSearchSharedViewModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import intents.IntentFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.Event

/**
 * Starts a conversation: participants are picked from the contacts search under the search field,
 * handed in as preselected ids, or typed as a phone number; Done opens the conversation with them.
 */
class NewMessageActivity : BaseHiltActivity() {

    /** The views the screen works with. */
    class Views(activity: Activity) {
        val searchField: EditText = activity.requireViewById(R.id.searchField)
        val contactsFragmentContainer: FragmentContainerView = activity.requireViewById(R.id.contactsFragmentContainer)
        val participantsGroup: ChipGroup = activity.requireViewById(R.id.participantsGroup)
        val doneButton: Button = activity.requireViewById(R.id.doneButton)
        val progress: View = activity.requireViewById(R.id.sendProgress)
    }

    lateinit var viewBinding: Views
    val viewBindingOf: Views get() = viewBinding

    private lateinit var viewModel: NewMessageViewModel
    val viewModelOf: NewMessageViewModel get() = viewModel

    val logTagOf = "NewMessageActivity"

    /**
     * The list Done sends; each chip's tag holds its entry here.
     */
    private val participants = ArrayList<ParticipantEvent>()
    /**
     * Lookups started by addChip and not yet finished; onDoneClick does nothing while this is
     * above zero.
     */
    private var pendingCount = 0
    val pendingCountOf: Int get() = pendingCount
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_message)
        // Must follow setContentView, because requireViewById throws when an id is not in the
        // layout.
        viewBinding = Views(this)
        viewModel = ViewModelProvider(this).get(NewMessageViewModel::class.java)
        viewModel.initialize()

        // Added on first creation only, since after a recreation the fragment manager restores it;
        // commitNow attaches it before onCreate goes on.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.contactsFragmentContainer, ContactsEmbeddedGlobalSearchFragment2.newInstance())
                .commitNow()
        }
        // Hidden on every creation until onSearchClick shows it.
        viewBinding.contactsFragmentContainer.visibility = View.GONE
        // Each change cancels the previous job, so only the latest text is handled: typing "ab"
        // quickly can cancel the job for "a" before it ends.
        viewBinding.searchField.doAfterTextChanged { text ->
            searchJob?.cancel()
            searchJob = lifecycleScope.launch { InputChangedHandler(text?.toString().orEmpty(), this@NewMessageActivity).handle() }
        }
        // Only the Done key adds the typed text; returning false passes the action on to the
        // default handling as well.
        viewBinding.searchField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) lifecycleScope.launch { addTypedParticipant() }
            false
        }
        requireViewById<View>(R.id.clearButton).setOnClickListener(::onClearClick)
        requireViewById<View>(R.id.addButton).setOnClickListener(::onSearchClick)
        requireViewById<View>(R.id.cancelButton).setOnClickListener(::onCancelClick)
        viewBinding.doneButton.setOnClickListener(::onDoneClick)

        // A null value counts as idle; while busy the progress shows and Done is disabled.
        viewModel.sendInProgress.observe(this) { busy ->
            viewBinding.progress.visibility = if (busy == true) View.VISIBLE else View.GONE
            viewBinding.doneButton.isEnabled = busy != true
        }
        viewModel.events.observe(this) { event -> event.getContentIfNotHandled()?.let(::onEvent) }
        // A contact picked in the embedded search becomes a participant.
        ViewModelProvider(this).get(ContactsEmbeddedGlobalSearchSharedViewModel::class.java).selectedItem.observe(this, FunctionObserver { event ->
            val item = (event as Event<*>).getContentIfNotHandled() as? ContactsMainListItem.SL2Contact
            // Any item that is not an SL2Contact is null here and is ignored.
            if (item != null) lifecycleScope.launch { addParticipant(item.id, item.isSecure) }
        })

        val secureIds = intent.getLongArrayExtra(IntentFactory.EXTRA_SELECTED_SECURE_IDS) ?: LongArray(0)
        val standardIds = intent.getLongArrayExtra(IntentFactory.EXTRA_SELECTED_STANDARD_IDS) ?: LongArray(0)
        // Secure ids come first, flagged true, then standard ones: secure [3] and standard [7, 8]
        // give (3, true), (7, false), (8, false). This runs on every creation.
        val preselected = secureIds.map { it to true } + standardIds.map { it to false }
        lifecycleScope.launch { ParticipantsPreselector(preselected, this@NewMessageActivity).preselect() }
    }

    private fun onEvent(event: NewMessageEvent) {
        when (event) {
            is NewMessageEvent.ConversationCreated -> {
                startActivity(IntentFactory.conversationIntent(this, event.conversationId, false, false, viewModel.localMemberId))
                finish()
            }
            is NewMessageEvent.NoParticipants -> toast(getString(R.string.selectAtLeastOneRecipient))
            is NewMessageEvent.NoInternetConnection -> toast(getString(R.string.noNetworkConnection))
            is NewMessageEvent.TooManyParticipants ->
                toast(getString(R.string.tooManyParticipants, event.participantCount, event.maxParticipants))
            is NewMessageEvent.Error -> toast(event.message ?: getString(R.string.errorOccurredTryAgain))
            else -> {}
        }
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    /** A participant chosen on the member selection screen. */
    suspend fun addParticipant(id: Long, secure: Boolean) = addChip(id, secure, animate = true)

    /** Looks the contact up and shows it as a removable chip, once. */
    suspend fun addChip(id: Long, secure: Boolean, animate: Boolean) {
        // Counted before the lookup and released in finally, so the count drops even when the
        // lookup throws or the coroutine is cancelled.
        pendingCount++
        val contact = try {
            withContext(Dispatchers.IO) { viewModel.findContact(id, secure) }
        } finally {
            pendingCount--
        }
        // A contact that is not found adds nothing; a null display name gives an empty label.
        if (contact == null) return
        addParticipantChip(ParticipantEvent.SelectedParticipant(contact, secure), contact.displayName ?: "", animate)
    }

    /** The typed text: a known contact's number, else an international phone number. */
    private suspend fun addTypedParticipant() {
        val input = viewBinding.searchField.text?.toString()?.trim().orEmpty()
        if (input.isEmpty()) return
        // A matched contact is added as not registered, labelled with its name or else the typed
        // text.
        val contact = withContext(Dispatchers.IO) { StandardContactLookup(this@NewMessageActivity, input).lookup() }
        if (contact != null) {
            addParticipantChip(ParticipantEvent.SelectedParticipant(contact, false), contact.displayName ?: input, true)
        } else {
            val number = InternationalNumberLookup(input, this).lookup()
            // An invalid number stays in the field so it can be corrected.
            if (number == null) {
                toast(getString(R.string.phoneNumberNotValidManuallyAdding))
                return
            }
            addParticipantChip(ParticipantEvent.PhoneParticipant(number), number, true)
        }
        // Cleared after any match, even when the participant was already present and no chip was
        // added.
        viewBinding.searchField.setText("")
    }

    private suspend fun addParticipantChip(participant: ParticipantEvent, name: String, animate: Boolean) {
        // Uses data-class equality, so two PhoneParticipant entries with the same number string
        // count as one.
        if (participants.contains(participant)) return
        participants.add(participant)
        // The view model gets a copy, so later changes to participants do not reach it through
        // this list.
        viewModel.onParticipantsListUpdated(participants.toList(), false)
        val chip = Chip(this)
        chip.text = name
        chip.tag = participant
        chip.isCloseIconVisible = true
        chip.setOnCloseIconClickListener {
            participants.remove(participant)
            viewBinding.participantsGroup.removeView(chip)
            viewModel.onParticipantsListUpdated(participants.toList(), false)
        }
        if (animate) {
            chip.alpha = 0f
            chip.animate().alpha(1f).start()
        }
        viewBinding.participantsGroup.addView(chip)
        // The chip is already visible when its avatar loads on IO; any exception there leaves it
        // without an icon.
        if (participant is ParticipantEvent.SelectedParticipant) {
            chip.chipIcon = try {
                withContext(Dispatchers.IO) { AvatarDrawableLoader(participant).load() }
            } catch (e: Exception) {
                null
            }
        }
    }

    companion object {
        /**
         * Walks the wrapper chain from the view's context, which may be a themed wrapper around
         * the activity, and returns null when no NewMessageActivity is found.
         */
        private fun of(view: View): NewMessageActivity? {
            var context: Context? = view.context
            while (context is ContextWrapper) {
                if (context is NewMessageActivity) return context
                context = context.baseContext
            }
            return null
        }

        @JvmStatic
        fun onClearClick(view: View) {
            of(view)?.viewBinding?.searchField?.setText("")
        }

        @JvmStatic
        fun onDoneClick(view: View) {
            val activity = of(view) ?: return
            // Ignored while lookups are pending, or while participants exist but
            // checkMbnChannelsLoaded is false; an empty list skips that check and goes to
            // startConversation.
            if (activity.pendingCount > 0) return
            if (activity.participants.isNotEmpty() && !activity.viewModel.checkMbnChannelsLoaded()) return
            activity.viewModel.startConversation(activity.participants.toList(), false)
        }

        @JvmStatic
        fun onCancelClick(view: View) {
            of(view)?.finish()
        }

        /** Shows the contacts search under the search field, to pick participants from. */
        @JvmStatic
        fun onSearchClick(view: View) {
            val activity = of(view) ?: return
            activity.viewBinding.contactsFragmentContainer.visibility = View.VISIBLE
            activity.viewBinding.searchField.requestFocus()
        }

        /** The participant a chip stands for (null for any other view). */
        @JvmStatic
        fun mapView(view: View): Any? = view.tag as? ParticipantEvent
    }
}
