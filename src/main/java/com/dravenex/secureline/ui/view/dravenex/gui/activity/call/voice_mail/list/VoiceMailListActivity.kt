/*
 * Shows the voice mail list for the active member and routes user actions to
 * VoiceMailListViewModel, which owns the data and state. onCreate runs in a set order: bind the
 * layout, create the view model, check the session, optionally switch member from the intent, then
 * wire views, the fragment result listener and LiveData observers before asking the view model to
 * load. Clicks, long-press options, the search box, swipe refresh and the remove dialog all call
 * into the view model, and the list, badge, buttons and progress dialogs change only from its
 * LiveData. One ProgressDialog is kept in progressDialog and replaced or dismissed as one-shot UI
 * events arrive.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import binding.VoiceMailListActivityBinding
import app.chat.model.CallItem
import com.dravenex.sl2.R
import app.dialog.RemoveNumberDialog
import app.brilemex.EventBus
import intents.IntentFactory
import mime.CallUtils
import mime.ConversationNavigator
import mime.DialogUtils
import status.CallRecordStatus as CallState
import app.voicemail.VoiceMailOptionsDialog
import app.phone.ToastUtils
import push.PushRegistry
import app.store.MemberStore
import app.sync.BulkDeleteResult
import util.AppPreferences
import voicemail.GeneratedVoiceMailListActivity
import voicemail.VoiceMailListAdapter

class VoiceMailListActivity : GeneratedVoiceMailListActivity(), RemoveNumberDialog.RemoveNumberListener {
    companion object {
        /**
         * Public key under which callers pass a member id; onCreate reads it with -1 as the value
         * meaning no switch was asked for.
         */
        const val MEMBER_ID_TO_SWITCH_EXTRA = "MEMBER_ID_TO_SWITCH"
    }

    /**
     * Request code handed to RemoveNumberDialog; onConfirmed acts only on confirmations carrying
     * this same value.
     */
    private val removeRequestCode: Int = 1
    private val removeRecordIdsExtra = "REMOVE_VOICE_MAIL_RECORD_ID_EXTRA"

    private lateinit var viewBinding: VoiceMailListActivityBinding
    private lateinit var viewModel: VoiceMailListViewModel
    /**
     * Holds at most one dialog at a time, because showProgress dismisses the previous one before
     * creating another.
     */
    private var progressDialog: ProgressDialog? = null
    private var searchWatcher: TextWatcher? = null
    private lateinit var listAdapter: VoiceMailListAdapter

    /**
     * Called when the remove dialog is confirmed; another request code, missing extras or a
     * missing id array is ignored, otherwise every id in the array goes to the view model in one
     * call.
     */
    override fun onConfirmed(requestCode: Int, extras: Bundle?) {
        if (requestCode == removeRequestCode && extras != null) {
            extras.getLongArray(removeRecordIdsExtra)?.let { callRecordIds ->
                viewModel.removeVoiceMailItem(callRecordIds.toList())
            }
        }
    }

    override fun onCancelled() {
        // no-op
    }

    private fun setupRecyclerView() {
        // Row clicks open the player and long clicks open the options sheet, both keyed by call
        // record id.
        listAdapter = VoiceMailListAdapter(
            onItemClick = this::onItemClick,
            onItemLongClick = this::onItemLongClick
        )
        val decor = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The non-null assertion makes setup throw if the divider drawable cannot be loaded.
        decor.setDrawable(getDrawable(R.drawable.horizontal_divider)!!)
        viewBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@VoiceMailListActivity, LinearLayoutManager.VERTICAL, false)
            adapter = listAdapter
            addItemDecoration(decor)
        }
    }

    private fun setupViews() {
        setupRecyclerView()
        setupSwipeRefresh()
        viewBinding.backButton.setOnClickListener(this::onBackButtonClick)
        viewBinding.cancelButton.setOnClickListener(this::onCancelButtonClick)
        viewBinding.selectButton.setOnClickListener(this::onSelectClick)
        viewBinding.deleteButton.setOnClickListener(this::onDeleteButtonClick)
        ToastUtils.setupView(viewBinding.deleteButton)
        viewBinding.clearSearchButton.setOnClickListener(this::onClearSearchClick)
    }

    private fun showDeletingProgress(size: Int) {
        // The plural string is chosen by the count, so deleting 1 item and deleting 5 items get
        // different wording.
        showProgress(resources.getQuantityString(R.plurals.deletingVMPleaseWait, size))
    }

    private fun showProgress(message: String) {
        // Dismisses first so a new message never stacks over an earlier dialog.
        dismissDeleteProgress()
        // Skips showing a dialog once the activity is finishing, since a window added then would
        // outlive it.
        if (isFinishing)
            return

        progressDialog = ProgressDialog(this).apply {
            setMessage(message)
            // Not cancelable, so neither back nor an outside touch closes it; only
            // dismissDeleteProgress removes it.
            setCancelable(false)
            show()
        }
    }

    private fun showUpdatingProgress() {
        showProgress(getString(R.string.updatingVMStatusPleaseWait))
    }

    private fun dismissDeleteProgress() {
        val dialog = progressDialog
        // The field is cleared only after a showing dialog is dismissed; a dialog that is no
        // longer showing keeps its reference until the next replacement.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
            progressDialog = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = VoiceMailListActivityBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)
        configureScrollView(viewBinding.recyclerView, true)
        viewModel = ViewModelProvider(this)[VoiceMailListViewModel::class.java]

        // When the session check fails, nothing below runs: no views are wired, no observers
        // registered and no load starts.
        if (!isSessionValid())
            return

        val memberId = intent.getLongExtra(MEMBER_ID_TO_SWITCH_EXTRA, -1L)
        // For example, an extra of 42 with 7 stored switches to 42, while 42 already stored, or no
        // extra at all (-1), leaves the current member untouched.
        if (memberId != -1L && AppPreferences.getLegacyLong(this) != memberId) {
            // Switch to the member passed in the intent and announce the change
            AppPreferences.hasLegacyTimeElapsed(memberId, this)
            PushRegistry.getInstance().setActiveMember(
                ConversationNavigator.currentUser(),
                ConversationNavigator.currentConversation(this),
                MemberStore.getInstance().getMemberName(memberId)
            )
            EventBus.getInstance().dispatch(
                "EVENT_MEMBER_ID_SWITCHED",
                DialogUtils.createSwitchInfo(memberId)
            )
        }

        // setupViews must come first because the observers use listAdapter, and observers are
        // registered before loading so the first emitted list reaches the adapter.
        setupViews()
        setupResultListener()
        observeViewModel()
        viewModel.loadInitialVoiceMails()
        viewModel.callLegacyVMIfRequired()

        // deleteInProgressLiveData drives selection mode (see its observer below), so back first
        // leaves selection mode and only a second back closes the screen.
        ToastUtils.setBackHandler(this) {
            if (viewModel.deleteInProgressLiveData.value == true) {
                viewModel.hideDeleteProgress()
            } else {
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Dismissing here stops a progress dialog from outliving the activity window.
        dismissDeleteProgress()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Drops focus from the search field while the screen is not in front.
        viewBinding.searchEditText.clearFocus()
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen tells the view model to cancel any search; the text in the
        // field is not cleared here.
        viewModel.cancelSearch()
    }

    private fun onItemClick(clickedVM: CallItem) {
        openVoiceMail(clickedVM.callRecordId)
    }

    private fun onItemLongClick(longClickedVM: CallItem) {
        // The dialog gets the id and listened flag so it can offer the matching options; the
        // choice comes back through the listener set up in setupResultListener.
        DialogUtils.showDialog(
            this,
            "VoiceMailOptionsBottomDialog",
            VoiceMailOptionsDialog.newInstance(longClickedVM.callRecordId, longClickedVM.isListened)
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSelectClick(view: View) {
        viewModel.handleVoiceStatus()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onClearSearchClick(view: View) {
        // Setting empty text goes through the search watcher, which pushes an empty query to the
        // view model and hides this button.
        viewBinding.searchEditText.setText("")
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDeleteButtonClick(view: View) {
        confirmDeleteSelected()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelButtonClick(view: View) {
        ToastUtils.navigateBack(this)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBackButtonClick(view: View) {
        ToastUtils.navigateBack(this)
    }

    private fun removeVoiceMailRecord(viewModelRecordId: Long) {
        // The row is removed from the adapter at once instead of waiting for the next list from
        // the view model.
        viewModel.removeVoiceMailItem(listOf(viewModelRecordId))
        listAdapter.removeItem(viewModelRecordId)
    }

    private fun confirmDeleteSelected() {
        // Ids come from the adapter's current selection; with two rows checked, the alert uses the
        // plural form for 2 and the array holds both ids.
        val selectedRecords = listAdapter.selectedItems()
        val callRecordIds = selectedRecords.map { it.callRecordId }.toLongArray()

        if (callRecordIds.isNotEmpty()) {
            val data = RemoveNumberDialog.RemoveNumberDialogArgs()
            data.message = resources.getQuantityString(R.plurals.removeVoiceMailAlert, callRecordIds.size)
            data.requestCode = removeRequestCode
            // The ids travel in the dialog's extras under removeRecordIdsExtra and come back
            // through onConfirmed, which reads the same key, so both sides must keep using
            // it.
            val args = Bundle().apply { putLongArray(removeRecordIdsExtra, callRecordIds) }
            DialogUtils.showDialog(
                this,
                RemoveNumberDialog.DIALOG_TAG,
                RemoveNumberDialog.newInstance(
                    data,
                    args
                )
            )
        } else
            viewModel.removeVoiceMailItem(callRecordIds.toList())
    }

    private fun setupSwipeRefresh() {
        viewBinding.swipeRefresh.setColorSchemeResources(R.color.mainBlueColor)
        viewBinding.swipeRefresh.setOnRefreshListener {
            // The spinner started by the gesture is stopped by the refreshingLiveData observer
            // once that value is no longer true.
            viewModel.refreshVoiceServerStatus()
        }
    }

    private fun openVoiceMail(callRecordId: Long) {
        startActivity(IntentFactory.createVoiceMailIntent(this, callRecordId, false))
    }

    private fun setupResultListener() {
        // Registered with the activity as lifecycle owner, so results are delivered only while it
        // is at least started and the listener is dropped when it is destroyed.
        supportFragmentManager.setFragmentResultListener(
            "VOICE_MAIL_OPTIONS_REQUEST_KEY",
            this
        ) { requestKey, result ->
            if (requestKey == "VOICE_MAIL_OPTIONS_REQUEST_KEY") {
                // The id is read before the option so every branch acts on the record the options
                // sheet was opened for.
                val voiceMailId = VoiceMailOptionsDialog.getCallRecordId(result)
                // Option chosen in the voice mail options dialog
                when (VoiceMailOptionsDialog.getSelectedOption(result)) {
                    // Options 1 to 4 are delete, mark listened, mark new and share (the player shares);
                    // any other value is ignored.
                    1 -> {
                        removeVoiceMailRecord(voiceMailId)
                    }
                    2 -> {
                        viewModel.changeVMRecordStatus(voiceMailId, CallState.Listened)
                    }
                    3 -> {
                        viewModel.changeVMRecordStatus(voiceMailId, CallState.New)
                    }
                    4 -> {
                        // Opens the player with the same call a row click uses.
                        openVoiceMail(voiceMailId)
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        viewModel.callRecordsLiveData.observe(this) { items ->
            val theVoiceMails = items ?: arrayListOf()
            listAdapter.setItems(theVoiceMails)
            if (theVoiceMails.isEmpty()) {
                viewBinding.emptyListContainer.visibility = View.VISIBLE
                // The empty message follows the search text: with "bob" typed and no match, the
                // query-specific text is shown; with an empty field, the general one.
                val isSearching = !viewBinding.searchEditText.text.isNullOrEmpty()
                viewBinding.emptyListText.text = getString(if (isSearching) R.string.thereAreNoVoicemailsQuery else R.string.thereAreNoVoicemails)
                viewBinding.recyclerView.contentDescription = getString(R.string.emptyList)
            } else {
                viewBinding.emptyListContainer.visibility = View.GONE
                viewBinding.recyclerView.contentDescription = ""
            }
        }

        viewModel.unreadCountLiveData.observe(this) {
            // A null count counts as zero, so the badge shows only for one or more.
            viewBinding.callLegacyVoiceMailButtonBadge.visibility = if ((it ?: 0) > 0) View.VISIBLE else View.GONE
        }

        searchWatcher = object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit, including clearing, sends the whole current text as the new query.
                val searchString = s?.toString() ?: ""
                viewModel.updateSearchQuery(searchString)
                // INVISIBLE rather than GONE keeps the button's space, so the field does not shift
                // as text appears and disappears.
                viewBinding.clearSearchButton.visibility = if (searchString.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        }
        viewBinding.searchEditText.addTextChangedListener(searchWatcher)

        viewModel.refreshingLiveData.observe(this) {
            // Only the stop is handled here; the spinner is turned on by the swipe gesture itself.
            if (it != true) {
                if (viewBinding.swipeRefresh.isRefreshing)
                    viewBinding.swipeRefresh.isRefreshing = false
            }
        }

        viewModel.anyLoadingLiveData.observe(this) {
            viewBinding.progressToolBar.visibility = if (it == true) View.VISIBLE else View.GONE
        }

        viewModel.uiEventsLiveData.observe(this) { event ->
            when (val uiEvent = event.getContentIfNotHandled()) {
                null -> {}
                is VoiceMailListState.CallResultState -> {
                    CallUtils.showVoiceCallError(this, uiEvent.callResult)
                }
                is VoiceMailListState.NoOpState -> {
                    finish()
                }
                is VoiceMailListState.ErrorState -> {
                    Toast.makeText(
                        this,
                        uiEvent.errorText ?: getString(R.string.unknownServerErrorErrMsg),
                        Toast.LENGTH_LONG
                    ).show()
                }
                is VoiceMailListState.IdleState -> {
                    handleResult(BulkDeleteResult.NO_INTERNET_CONNECTION)
                }
                is VoiceMailListState.SuccessState -> {
                    Toast.makeText(this, R.string.sl2IsSyncingNow, Toast.LENGTH_SHORT).show()
                }
                is VoiceMailListState.DeletingProgress -> {
                    showDeletingProgress(uiEvent.itemsCount)
                }
                is VoiceMailListState.CompletedState -> {
                    showUpdatingProgress()
                }
                is VoiceMailListState.LoadingState -> {
                    dismissDeleteProgress()
                }
            }
        }

        viewModel.deleteInProgressLiveData.observe(this) { inProgress ->
            val selectionMode = inProgress ?: false
            // Changing selection mode alters every row, so the whole list is redrawn, which the
            // lint suppression on this method covers.
            listAdapter.setSelectionMode(selectionMode)
            listAdapter.notifyDataSetChanged()
            // In selection mode back and select give way to delete and cancel; outside it the
            // reverse holds.
            viewBinding.backButton.visibility = if (selectionMode) View.GONE else View.VISIBLE
            viewBinding.selectButton.visibility = if (selectionMode) View.GONE else View.VISIBLE
            viewBinding.deleteButton.visibility = if (selectionMode) View.VISIBLE else View.GONE
            viewBinding.cancelButton.visibility = if (selectionMode) View.VISIBLE else View.GONE
        }
    }
}
