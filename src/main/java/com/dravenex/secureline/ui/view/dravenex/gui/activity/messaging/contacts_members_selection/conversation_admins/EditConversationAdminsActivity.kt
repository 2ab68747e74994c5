package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.admins.di.InjectableActivityBase
import app.admins.di.ParticipantsAdapter
import app.admins.di.SelectedAdminsAdapter
import app.phone.ToastUtils
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsBinding
import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe
import com.dravenex.sl2.R
import contacts.list.ContactsMainListItem as ContactListItem
import mime.Event
import androidx.annotation.StringRes

/*
 * this activity provides functionality for editing conversation admins
 * it displays a list of participants and allows selecting/deselecting them as admins
 *
 */

class EditConversationAdminsActivity : InjectableActivityBase() {

    private lateinit var viewBinding: EditConversationAdminsBinding
    private lateinit var viewModel: EditConversationAdminsViewModel

    private var progressDialog: ProgressDialog? = null

    // adapters for participants and selected admins lists
    private lateinit var participantsAdapter: ParticipantsAdapter
    private lateinit var selectedAdminsHorizontalAdapter: SelectedAdminsAdapter

    //single codepath for showing progress dialog with message
    private fun showProgressDialog(@StringRes messageResId: Int) {
        // reuse the visible dialog, only updating its message
        if (progressDialog?.isShowing == true) {
            progressDialog?.setMessage(getString(messageResId))
            return
        }

        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(messageResId))
            // The user cannot dismiss it with back while the update runs.
            setCancelable(false)
        }.also { it.show() }
    }

    //safely dismiss progress dialog if showing
    private fun dismissProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        // Cleared so the next showProgressDialog builds a fresh dialog.
        progressDialog = null
    }

    //observe viewmodel state changes and update UI accordingly
    private fun observeViewModel() {
        with(viewModel) {
            uiEvent.observe(this@EditConversationAdminsActivity, ::handleUiEvent)
            isLoading.observe(this@EditConversationAdminsActivity, ::updateProgressVisibility)
            participants.observe(this@EditConversationAdminsActivity, ::updateParticipants)
            selectedAdmins.observe(this@EditConversationAdminsActivity, ::updateSelectedAdmins)
        }
    }

    //setup click listeners for buttons
    private fun setupClickListeners() {
        with(viewBinding) {
            closeButton.setOnClickListener(::onCloseClick)
            saveButton.setOnClickListener(::onSaveClick)
        }
    }

    //initialize adapters for recycler views
    private fun initializeAdapters() {
        setupAdapters()
    }

    //handle ui events from viewmodel
    private fun handleUiEvent(event: Event<ApiResult>) {
        // A null content ends handling with no UI change.
        val result = event.content ?: return

        when (result) {
            is ApiResult.Idle -> finish()
            is ApiResult.Empty -> scrollToLastSelected()
            is ApiResult.Ready -> showProgressDialog(R.string.updatingAdminsProgress)
            is ApiResult.Success -> ToastUtils.showToast(this, R.string.noNetworkConnection)
            is ApiResult.Loading -> dismissProgressDialog()
            is ApiResult.ErrorApi -> {
                // A null or blank error text falls back to the generic message.
                val message = result.errorText?.takeIf { it.isNotBlank() } ?: getString(R.string.errorOccurredTryAgain)
                ToastUtils.showMessageToast(this, message, length = Toast.LENGTH_LONG)
            }
        }
    }

    //update progress bar visibility based on loading state
    private fun updateProgressVisibility(isLoading: Boolean?) {
        viewBinding.progressToolBar.visibility = if (isLoading == true) View.VISIBLE else View.GONE
    }

    //update participants list and empty placeholder
    private fun updateParticipants(participants: List<ContactListItem.SL2Contact>?) {
        participantsAdapter.submitList(lifecycleScope, participants!!)
        viewBinding.run {
            emptyListPlaceholder.visibility = if (participants.isEmpty()) View.VISIBLE else View.GONE
            // An empty list is announced to accessibility services. Otherwise the description is
            // cleared.
            participantsList.contentDescription = if (participants.isEmpty()) getString(R.string.emptyList) else ""
        }
    }

    //update selected admins list and visibility of horizontal rv
    private fun updateSelectedAdmins(selectedAdmins: List<ContactListItem.SL2Contact>) {
        if (selectedAdmins.isEmpty()) {
            selectedAdminsHorizontalAdapter.clearAndSubmit(selectedAdmins)
        } else {
            selectedAdminsHorizontalAdapter.submit(selectedAdmins)
        }
        
        // The horizontal row is hidden whenever no admin is selected.
        viewBinding.selectedParticipantsListHorizontal.visibility = if (selectedAdmins.isNotEmpty()) View.VISIBLE else View.GONE
    }

    //handle close button click
    private fun onCloseClick(view: View) = finish()

    //handle save button click
    private fun onSaveClick(view: View) = viewModel.save()

    //gets conversation id from intent
    fun Intent.getConversationId(): Long =
        getLongExtra(CONV_ID_EXTRA, -1L)

    //gets current member id from intent
    fun Intent.getCurrentMemberId(): Long =
        getLongExtra(CURR_MEMBER_ID_EXTRA, -1L)

    //sets up the participants and selected admins recycler views with adapters
    fun setupAdapters() {
        // Falls back to -1 when the extra is absent, the same default getCurrentMemberId uses.
        // Both adapters receive this one id.
        val currentMemberId = intent.getLongExtra(CURR_MEMBER_ID_EXTRA, -1)
        
        participantsAdapter = ParticipantsAdapter(
            currentMemberId = currentMemberId,
            onItemClicked = ::setParticipantClickListener
        )

        selectedAdminsHorizontalAdapter = SelectedAdminsAdapter(
            currentMemberId = currentMemberId,
            onItemClicked = ::setSelectedAdminClickListener
        )

        with(viewBinding) {
            participantsList.apply {
                // vertical orientation
                layoutManager = LinearLayoutManagerSafe(this@EditConversationAdminsActivity, RecyclerView.VERTICAL, false, 0)
                adapter = participantsAdapter
            }

            selectedParticipantsListHorizontal.apply {
                // horizontal orientation
                layoutManager = LinearLayoutManagerSafe(this@EditConversationAdminsActivity, RecyclerView.HORIZONTAL, false, 0)
                adapter = selectedAdminsHorizontalAdapter
            }
        }
    }
    //scrolls the selected admins list to the last item
    fun scrollToLastSelected() {
        viewBinding.selectedParticipantsListHorizontal.apply {
            // Targets the last index, so five selected admins give position 4.
            scrollToPosition(selectedAdminsHorizontalAdapter.items.size - 1)
        }
    }

    //handles participant click for editing admins
    private fun setParticipantClickListener(onItemClicked: ContactListItem.SL2Contact) {
        viewModel.onParticipantClick(onItemClicked)
    }

    //handles click on selected admin for deselection
    private fun setSelectedAdminClickListener(onItemClicked: ContactListItem.SL2Contact) {
        viewModel.onSelectedAdminClick(onItemClicked)
    }
    
    //cleanup and release resources when activity is destroyed
    override fun onDestroy() {
        // Dismissed before the window is torn down. The reference is also cleared so no dialog is
        // kept past this activity.
        dismissProgressDialog()
        super.onDestroy()
    }

    //onCreate override to initialize the activity
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        viewBinding = EditConversationAdminsBinding.inflate(layoutInflater, null, false).also {
            setContentView(it.root)
        }
        configureScrollView(viewBinding.selectedParticipantsListHorizontal, false)
        configureScrollView(viewBinding.participantsList, false)
        
        // Scoped to this activity, so the same instance comes back after recreation.
        viewModel = ViewModelProvider(this)[EditConversationAdminsViewModel::class.java]
        
        // Adapters must be built before the observers are attached. LiveData delivers its current
        // value on observe, and the callbacks use the lateinit adapters.
        initializeAdapters()
        observeViewModel()
        setupClickListeners()
        

        // The ViewModel outlives configuration changes, so initialize runs only on the first
        // creation. When it returns false, the activity closes without showing a screen.
        if (!viewModel.initialized) {
            val currentMemberId = intent.getCurrentMemberId()
            val conversationId = intent.getConversationId()
            
            if (!viewModel.initialize(currentMemberId, conversationId)) {
                finish()
                return
            }
        }
    }
    
    companion object {
        private const val CURR_MEMBER_ID_EXTRA = "CURR_MEMBER_ID_EXTRA"
        private const val CONV_ID_EXTRA = "CONV_ID_EXTRA"

        //puts current member id and conversation id extras into the given intent
        fun createIntent(intent: Intent, currentMemberId: Long, conversationId: Long) {
            // These keys must match the ones read in getCurrentMemberId and getConversationId. The
            // given intent is filled in place, and nothing is returned.
            intent.putExtra(CURR_MEMBER_ID_EXTRA, currentMemberId)
            intent.putExtra(CONV_ID_EXTRA, conversationId)
        }
    }
}
