/*
 * Runs the screen for starting a call: it hosts ContactsMainFragment and reacts to events from an
 * activity-scoped ActionsSharedViewModel. onCreate inflates the layout, gets the view model and
 * starts observing it. It sets up the member and adds the fragment only the first time the view
 * model is used. After that, each ActionEvent drives one reaction: a single reused progress
 * dialog, a toast, a call error, or finishing the activity after a successful voice call.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_call

import app.admins.callbacks.ActionEvent
import contactactions.ActionsSharedViewModel
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import app.gateway.CallFacade
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import mime.Event
import mime.CallUtils.showVoiceCallError
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.main.ContactsMainFragment2 as ContactsMainFragment
import app.ui.binding.ContactSelectionBinding
import app.phone.applyInsetsMargin as applyInsets
import util.AppPreferences
import util.FeatureFlags2

class NewCallActivity : BaseActivity() {
    lateinit var viewBinding: ContactSelectionBinding
    private lateinit var actionsSharedViewModel: ActionsSharedViewModel
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        viewBinding = ContactSelectionBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)

        actionsSharedViewModel = ViewModelProvider(this).get(ActionsSharedViewModel::class.java)
        // Observing starts before initForNewCall, so any events the view model emits during setup
        // are delivered to handleActionState.
        observeActions()

        if (FeatureFlags2.isEdgeToEdgeEnabled) {
            viewBinding.rootContainer.applyInsets(bottom = true)
        }

        // The view model outlives a configuration change, so once the current member is set,
        // re-creation skips both setup and the fragment transaction.
        if (!actionsSharedViewModel.isCurrentMemberSet) {
            // currentMemberId comes from AppPreferences
            val currentMemberId = AppPreferences.getLegacyLong(this)
            actionsSharedViewModel.initForNewCall(currentMemberId)

            // The container is checked so that a fragment the fragment manager has already
            // restored is not added a second time.
            if (supportFragmentManager.findFragmentById(R.id.contactsFragmentContainer) == null) {
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.contactsFragmentContainer, ContactsMainFragment())
                }.commit()
            }
        }

        configureCallLayout()
        setupClickListeners()
    }

    private fun configureCallLayout() {
        // Show only the title; hide the subject and selected-contact views.
        viewBinding.titleView.setText(R.string.call)
        viewBinding.convSubjectContainer.visibility = View.GONE
        viewBinding.subjectInput.visibility = View.INVISIBLE
        viewBinding.selectedContactListHorizontal.visibility = View.GONE
        viewBinding.selectedContactListVertical.visibility = View.GONE
        viewBinding.selectedContactListVerticalContainer.visibility = View.GONE
        viewBinding.selectedContactListHorizontalGroup.visibility = View.GONE
    }

    private fun setupClickListeners() {
        viewBinding.cancelButton.setOnClickListener { finish() }
    }

    private fun observeActions() {
        actionsSharedViewModel.uiEvents.observe(this) { event ->
            handleActionState(event)
        }
    }

    private fun handleActionState(event: Event<ActionEvent>) {
        // An event whose content is null is ignored.
        val state = event.content ?: return
        when (state) {
            is ActionEvent.CallFinished -> {
                when (state.result) {
                    // Only VOICE_SUCCESS closes the screen; any other result shows an error and
                    // keeps the picker open so the user can retry.
                    CallFacade.CallResult.VOICE_SUCCESS -> finish()

                    else -> showVoiceCallError(this, state.result)
                }
            }

            is ActionEvent.Loading -> {
                showProgress(R.string.preparingContact)
            }

            is ActionEvent.Dismiss -> {
                dismissProgress()
            }

            is ActionEvent.Error -> {
                // A null message or a blank one such as "  " falls back to the generic
                // errorOccurredTryAgain text.
                val message = state.message.orEmpty().ifBlank { getString(R.string.errorOccurredTryAgain) }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            }

            is ActionEvent.NoNetwork -> {
                Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_LONG).show()
            }

            else -> Unit
        }
    }

    /**
     * A repeated Loading event only swaps the text of the dialog already showing, so dialogs never
     * stack.
     */
    private fun showProgress(@StringRes message: Int) {
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing) {
            dialog.setMessage(getString(message))
            return
        }

        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(message))
            // The dialog can't be cancelled by the user; only a Dismiss event or onDestroy closes
            // it.
            setCancelable(false)
            show()
        }
    }

    private fun dismissProgress() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        // The reference is cleared even when the dialog was already hidden, so the next
        // showProgress builds a fresh dialog.
        progressDialog = null
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to the window
        // of a destroyed activity.
        dismissProgress()
        super.onDestroy()
    }
}
