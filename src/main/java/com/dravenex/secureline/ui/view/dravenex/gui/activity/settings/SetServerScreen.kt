/*
 * Shows server details for the current account. These are the domain URL from the account store,
 * the VoIP transport and server of the SIP account, and system version info fetched from the
 * server. onCreate inflates the binding first, because every later step writes into it. It then
 * starts the store read on the lifecycle scope and sends the remote request, whose callback
 * returns to that scope to update views. A fragment result listener receives the outcome of a
 * domain-switch dialog, and that dialog's nested bundle carries the switch direction under the key
 * that buildSwitchArgs writes and getSwitchFromNetToCom reads.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.os.Bundle
import android.view.View
import androidx.annotation.WorkerThread
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import app.ui.binding.SetServerScreenBinding
import app.gateway.ComponentRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger3
import app.phone.ToastUtils
import app.request.GetSystemInfoRequest
import response.ServerInfoResponse
import app.store.AccountInfoStore
import app.sync.BulkDeleteResult
import app.tasks.AccountService
import util.getLegacyLong
import util.getLegacyString
import app.voip.SipAccount

class SetServerScreen : BaseActivity() {

    private val logTag = "SetServerScreen"
    private lateinit var viewBinding: SetServerScreenBinding

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        viewBinding = SetServerScreenBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        setupToolbar(viewBinding.toolbar, false)
        setupBackButton()
        registerDialogResultListener()
        updateServerUrlFromDb()
        requestServerDetails()
    }

    private fun registerDialogResultListener() {
        // Because the listener is tied to this activity's lifecycle, results are delivered only
        // while it is at least started. A missing DIALOG_RESULT counts as declined.
        supportFragmentManager.setFragmentResultListener("SWITCH_DOMAIN_MANUALLY_REQUEST_KEY",
            this
        ) { _, bundle ->
            val dialogResult = bundle.getBoolean("DIALOG_RESULT", false)
            if(dialogResult) {
                // The nested bundle may be absent or lack the key, and both cases give null rather
                // than false. So "no direction given" stays distinct from "switch from net to com
                // = false".
                val switchFromNetToCom = bundle.getBundle("BUNDLE_DIALOG_RESULT").getSwitchFromNetToCom()
                if(switchFromNetToCom != null) {
                    onMigrationTypeChanged(switchFromNetToCom)
                } else {
                    Logger3.d(logTag, null, "netComMigration[serverScreen]: user approved migration, but migration type is NULL from Dialog")
                }
            }
        }
    }

    private fun setupBackButton() {
        viewBinding.backButton.setOnClickListener{
            onBackClicked(it)
        }
    }

    fun updateServerUrlFromDb() {
        lifecycleScope.launch {
            viewBinding.domainUrlText.text = try {
                withContext(Dispatchers.IO) {
                    val domain = AccountInfoStore.getInstance().getAccountStatusByKey(this@SetServerScreen.getLegacyString())
                    val split = domain.split("/")
                    return@withContext split[0] + "//" + split[2]
                }
            } catch (e: Exception) {
                Logger3.error(logTag, null, "Error occurred while getting domain url from database")
                getString(R.string.notAvailableString)
            }

            // Unlike the domain read, this lookup runs on the lifecycle scope's main dispatcher,
            // not on IO.
            viewBinding.voipUrlText.text = try {
                val findAccountByMemberId: SipAccount? = ComponentRegistry.getInstance().configProvider.getCallRecord(this@SetServerScreen.getLegacyLong())
                if (findAccountByMemberId!= null) {
                    // A blank transport becomes an empty first argument, while a blank server URL
                    // is replaced by the not-available text. So transport "TLS" with server ""
                    // still formats both arguments.
                    val transport: String? = findAccountByMemberId.transport?.toString()?.ifBlank { null }
                    val serverUrl: String = findAccountByMemberId.serverUrl?.ifBlank { null } ?: getString(R.string.notAvailableString)
                    getString(R.string.textWithTwoStringArgColonDelimiter, transport ?: "", serverUrl)
                } else {
                    getString(R.string.notAvailableString)
                }
            } catch (e: Exception) {
                Logger3.error(logTag, null, "Error occurred while getting voip url from database")
                getString(R.string.notAvailableString)
            }
        }
    }

    fun requestServerDetails() {
        // The spinner stays visible until the callback runs, and the callback hides it on every
        // outcome.
        viewBinding.progressBar.isVisible = true
        // The callback is relaunched on lifecycleScope so view updates happen on the main thread
        // and are dropped once the activity is destroyed.
        AccountService.getInstance().getSystemInfo(GetSystemInfoRequest(getLegacyLong())) { preExecuteResult: BulkDeleteResult, response: ServerInfoResponse? ->
            lifecycleScope.launch {
                viewBinding.progressBar.isVisible = false
                if (response != null && response.isSuccess()) {
                    // Each field falls back to the not-available text when it is null or blank.
                    viewBinding.coreVersionText.text = response.getCoreVersion()?.ifBlank { null } ?: getString(R.string.notAvailableString)
                    viewBinding.runtimeVersionText.text = response.getRuntimeVersion()?.ifBlank { null } ?: getString(R.string.notAvailableString)
                    viewBinding.osVersionText.text = response.getOsVersion()?.ifBlank { null } ?: getString(R.string.notAvailableString)
                    viewBinding.osTimeText.text = response.getOsTime()?.ifBlank { null } ?: getString(R.string.notAvailableString)
                } else if(preExecuteResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                    ToastUtils.showToast(this@SetServerScreen, getString(R.string.noNetworkConnection))
                } else {
                    ToastUtils.showToast(this@SetServerScreen, getString(R.string.errorOccurredTryAgain))
                }
            }
        }
    }

    @WorkerThread
    fun getDomainUrl2(): String {
        // Returns the stored value as is, without the scheme-and-host trimming done in
        // updateServerUrlFromDb, and it reads the store, hence the worker-thread annotation.
        return AccountInfoStore.getInstance().getAccountStatusByKey(getLegacyString())
    }

    fun onMigrationTypeChanged(switchToCoMServer: Boolean) {
        //TODO RESET ALL SERVER DATA AND INIT SWITCH PROCEDURE
        onServerSwitchPending()
    }

    fun onServerSwitchPending() {
        //TODO RESET ALL SERVER DATA AND INIT SWITCH PROCEDURE
    }

    /**Called when user clicks the back button on toolbar
     * We call Activity.finish()
     */
    private fun onBackClicked(view: View) {
        finish()
    }

    /**Called when user clicks the close button on toolbar
     * We call Activity.finish()
     */
    private fun onCloseClicked(view: View) {
        finish()
    }

    /**
     * Writes the switch direction under the same key that getSwitchFromNetToCom reads back.
     */
    fun buildSwitchArgs(switchingFromNetToCom: Boolean): Bundle {
        return Bundle().apply {
            putBoolean(SWITCH_FROM_NET_TO_COM, switchingFromNetToCom)
        }
    }

    /**
     * Returns null when the receiver is null or lacks the key, and otherwise returns the stored
     * boolean.
     */
    fun Bundle?.getSwitchFromNetToCom(): Boolean? {
        if(this != null && this.containsKey(SWITCH_FROM_NET_TO_COM)) {
            return this.getBoolean(SWITCH_FROM_NET_TO_COM)
        } else {
            return null
        }
    }

    companion object {
        private const val SWITCH_FROM_NET_TO_COM = "SWITCH_FROM_NET_TO_COM"
    }
}
