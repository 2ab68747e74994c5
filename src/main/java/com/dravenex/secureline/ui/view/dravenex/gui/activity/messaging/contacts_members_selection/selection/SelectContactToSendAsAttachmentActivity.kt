/*
 * Lets the user pick one contact from a contacts fragment hosted in this screen, then returns it
 * to the caller as vCard text in the activity result. onCreate inflates the binding, obtains a
 * view model owned by this activity and starts observing its UI events. On first creation only, it
 * initialises that model for sharing and adds the contacts fragment. Events from the model then
 * drive a progress dialog, toasts, or the ShareVcf result that ends the screen. Callers tag their
 * launch intent with putScreenTypeExtra and read the chosen contact back with
 * getSelectedContactFromResult.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.selection

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ContactSelectionBinding
import app.admins.callbacks.ActionEvent
import contactactions.ActionsSharedViewModel as ContactsSharedViewModel
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation.NewConversationActivity
import com.dravenex.sl2.R
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.main.ContactsMainFragment2 as ContactsMainFragment
import intents.IntentFactory
import mime.Event
import app.phone.ToastUtils
import util.AppPreferences
import vcard.VcfContact

class SelectContactToSendAsAttachmentActivity : BaseActivity() {

    /** --------------------------------------------------------------------
     *  Core
     *  -------------------------------------------------------------------- */
    private lateinit var viewBinding: ContactSelectionBinding
    private lateinit var actionsSharedViewModel: ContactsSharedViewModel

    /** --------------------------------------------------------------------
     *  Progress
     *  -------------------------------------------------------------------- */
    private var progressDialog: ProgressDialog? = null

    /** --------------------------------------------------------------------
     *  Lifecycle
     *  -------------------------------------------------------------------- */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ContactSelectionBinding.inflate(layoutInflater, null, false).also {
            setContentView(it.root)
        }

        // With this activity as owner, the model outlives configuration changes, so
        // isCurrentMemberSet stays true after recreation and the setup below is skipped.
        actionsSharedViewModel = ViewModelProvider(this).get(ContactsSharedViewModel::class.java)

        // Registered on every onCreate, recreation included, because an observer bound to a
        // destroyed activity receives nothing more.
        observeUiEvents()
        // Only set up the contacts list once; after recreation the fragment is restored
        if (!actionsSharedViewModel.isCurrentMemberSet) {
            actionsSharedViewModel.initForSelectContactForSharing(AppPreferences.getLegacyLong(this))
            // The container check stops a second fragment from being stacked on one that is
            // already there.
            if (supportFragmentManager.findFragmentById(R.id.contactsFragmentContainer) == null) {
                supportFragmentManager.commit {
                    add(R.id.contactsFragmentContainer, ContactsMainFragment())
                }
            }
        }

        setupSelectionViews()
        setupClickListeners()
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity goes away so it does not outlive the
        // activity's window.
        dismissProgress()
        super.onDestroy()
    }

    /** --------------------------------------------------------------------
     *  UI setup
     *  -------------------------------------------------------------------- */
    private fun setupSelectionViews() {
        viewBinding.titleText.setText(R.string.selectContact)
        viewBinding.convSubjectContainer.visibility = View.GONE
        // INVISIBLE hides the action button but keeps its layout space, unlike the GONE views
        // around it.
        viewBinding.actionButton.visibility = View.INVISIBLE
        viewBinding.selectedContactListHorizontal.visibility = View.GONE
        viewBinding.selectedContactListVertical.visibility = View.GONE
        viewBinding.selectedContactListVerticalContainer.visibility = View.GONE
        viewBinding.selectedContactListHorizontalGroup.visibility = View.GONE
    }

    private fun setupClickListeners() {
        viewBinding.cancelButton.setOnClickListener { finish() }
    }

    /** --------------------------------------------------------------------
     *  Events
     *  -------------------------------------------------------------------- */
    private fun observeUiEvents() {
        actionsSharedViewModel.uiEvents.observe(this) { handleActionEvent(it) }
    }

    private fun handleActionEvent(event: Event<ActionEvent>) {
        // When getContentIfNotHandled returns null, control falls to the else branch and nothing
        // happens.
        when (val actionEvent = event.getContentIfNotHandled()) {
            is ActionEvent.ShareVcf -> {
                // A card without a contact keeps the screen open and sets no result, so the
                // user can pick again.
                val contact = actionEvent.contact ?: run {
                    ToastUtils.showToast(this, R.string.errorOccurredTryAgain)
                    return
                }

                // The result carries the contact under the private extra key, where
                // getSelectedContactFromResult reads it back.
                val callerIntent = IntentFactory.createIntent().apply {
                    putSelectedContactExtra(this, contact)
                }
                setResult(RESULT_OK, callerIntent)
                finish()
            }

            is ActionEvent.Loading -> {
                showProgress(R.string.preparingContact)
            }

            is ActionEvent.Dismiss -> {
                dismissProgress()
            }

            is ActionEvent.Error -> {
                // A null or blank message falls back to the generic error text; for example, a
                // message of "  " shows errorOccurredTryAgain.
                Toast.makeText(
                    this,
                    (actionEvent.message ?: "").ifBlank { getString(R.string.errorOccurredTryAgain) },
                    Toast.LENGTH_LONG
                ).show()
            }

            is ActionEvent.NoNetwork -> {
                Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_LONG).show()
            }

            else -> {}
        }
    }

    /** --------------------------------------------------------------------
     *  Progress helpers
     *  -------------------------------------------------------------------- */
    private fun showProgress(@StringRes messageRes: Int) {
        // A dialog already on screen only gets its message replaced, so repeated Loading events
        // never stack dialogs.
        if (progressDialog?.isShowing == true) {
            progressDialog?.setMessage(getString(messageRes))
            return
        }

        val dialog = ProgressDialog(this).apply {
            setMessage(getString(messageRes))
            // Back cannot close the dialog; only a Dismiss event or onDestroy removes it.
            setCancelable(false)
        }
        progressDialog = dialog
        dialog.show()
    }

    private fun dismissProgress() {
        // The field is cleared even when the dialog is not showing, so the next showProgress
        // builds a fresh dialog.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        progressDialog = null
    }

    /** --------------------------------------------------------------------
     *  Result helpers
     *  -------------------------------------------------------------------- */
    fun putSelectedContactExtra(
        intent: Intent,
        vcfContact: VcfContact
    ) {
        // The contact is stored as the String from toText(), which VcfContact.fromVcfString turns
        // back into a contact on the caller's side.
        intent.putExtra(EXTRA_SELECTED_CONTACT_RESULT, vcfContact.toText())
    }

    /** --------------------------------------------------------------------
     *  Companion APIs
     *  -------------------------------------------------------------------- */
    companion object {

        private const val EXTRA_SELECTED_CONTACT_RESULT =
            "SELECTED_CONTACT_FOR_SHARE_RESULT_EXTRA"

        fun putScreenTypeExtra(intent: Intent) {
            // This marks the launch intent with the SELECT_CONTACT_FOR_SHARING screen type under
            // the SCREEN_TYPE_PARAM key.
            intent.putExtra(
                "SCREEN_TYPE_PARAM",
                NewConversationActivity.ScreenType.SELECT_CONTACT_FOR_SHARING
            )
        }

        /**
         * Returns null when the intent is null or has no such extra; otherwise it returns whatever
         * fromVcfString parses from the stored text.
         */
        fun getSelectedContactFromResult(intent: Intent?): VcfContact? =
            intent?.getStringExtra(EXTRA_SELECTED_CONTACT_RESULT)?.let { VcfContact.fromVcfString(it) }
    }
}
