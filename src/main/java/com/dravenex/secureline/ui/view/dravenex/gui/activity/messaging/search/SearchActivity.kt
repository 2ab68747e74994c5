/*
 * Search screen that turns SearchViewModel's LiveData event streams into UI actions. These actions
 * are opening a conversation, showing a toast, toggling a blocking wait dialog, and reporting a
 * missing connection through the inherited handleResult. Its public methods forward member sync
 * requests to the view model and start conversation intents.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.search

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.dravenex.sl2.R
import databinding.SearchBinding
import dagger.hilt.android.AndroidEntryPoint
import intents.IntentFactory
import search.BaseSearchActivity
import search.SearchViewModel
import app.sync.BulkDeleteResult

@AndroidEntryPoint
class SearchActivity : BaseSearchActivity() {
    lateinit var viewModel: SearchViewModel
    lateinit var viewBinding: SearchBinding
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = SearchBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        observeViewModel()
    }

    fun observeViewModel() {
        // Each stream carries Event wrappers; a null content is skipped, so nothing happens for
        // that emission.
        viewModel.conversationEvents.observe(this) { event ->
            event.content?.let(::openConversation)
        }
        viewModel
            .toastEvents
            .observe(this) { event ->
                event.content?.let { message ->
                    Toast.makeText(this@SearchActivity, message, Toast.LENGTH_SHORT).show()
                }
            }
        viewModel
            .loadingEvents
            .observe(this) { event ->
                event.content?.let { isLoading ->
                    if (isLoading) {
                        showWaitingDialog()
                    } else {
                        dismissProgress()
                    }
                }
            }
        viewModel
            .noInternetEvents
            .observe(this) { event ->
                if (event.content != null) {
                    handleResult(BulkDeleteResult.NO_INTERNET_CONNECTION)
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgress()
    }

    fun requestMemberSync(
        currentMemberId: Long,
        memberId: Long,
        standardId: Long,
    ) {
        viewModel.syncMembers(currentMemberId, memberId, standardId)
    }

    fun openConversation(conversationId: Long) {
        startActivity(
            IntentFactory.createConversationIntent(this, conversationId, true, false, 0L),
        )
    }

    fun openConversationWithMessage(
        conversationId: Long,
        aiMessageId: Long?,
        messageId: Long?,
    ) {
        startActivity(
            IntentFactory.createConversationIntentWithMessage(
                this,
                conversationId,
                aiMessageId ?: -1,
                messageId ?: -1,
            ),
        )
    }

    fun showWaitingDialog() {
        // Any earlier dialog is closed first, so two loading events in a row still leave at most
        // one dialog on screen.
        dismissProgress()

        // No dialog is shown once the activity is finishing, because it would outlive its window.
        if (isFinishing) {
            return
        }

        progressDialog = (ProgressDialog(this)).apply {
            setMessage(getString(R.string.pleaseWait))
            setCancelable(false)
            show()
        }
    }

    private fun dismissProgress() {
        // The reference is cleared only when a showing dialog is dismissed here.
        progressDialog?.takeIf { it.isShowing }?.let {
            it.dismiss()
            progressDialog = null
        }
    }
}
