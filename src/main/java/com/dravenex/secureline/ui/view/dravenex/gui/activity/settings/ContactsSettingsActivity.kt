/*
 * Contacts settings screen that shows and changes the contact sort order and name format, deletes
 * every stored contact, imports all device contacts through a background service, and manages the
 * Exchange account (sign-out and resync). Most actions follow the same path: a button opens a
 * confirmation dialog, the dialog calls back into a listener method here, and that method starts
 * the work. The deleteRunning, importRunning, cancelRequested and backPressCount fields are shared
 * by the deletion code, the cancel button and the back handler. refreshProgressState turns those
 * flags into view state and enables or disables the back callback. Import progress arrives as
 * EventBus events, which are subscribed in onCreate and unsubscribed in onDestroy.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import com.dravenex.secureline.executive.service.BulkDeviceContactsImportService
import com.dravenex.secureline.executive.service.sync.exchange.ExchangeSyncService
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar
import settings.FeatureConfigRequest as GetConfigurationsRequest
import app.ui.binding.ActivityContactPreferencesBinding
import app.dialog.EntityActionDialog
import app.dialog.RemoveNumberDialog
import app.dialog.WarningDialogFragment
import app.dialog.WarningDialogFragment2
import app.config.LicenseEntity.LicenseKey
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import adapters.ExchangeDataSourceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.feature.Sl2Licenses
import app.log.Logger3
import app.chat.model.ContactBean
import msauth.MsAuthManager
import app.gateway.PermissionManager
import policy.SecurePolicyStateFactory
import preferences.DatePickerFragment
import util.AppPreferences
import util.DeviceManagement
import app.request.RemoveContactsRequest
import tasks.ConfigService as ConfigurationService
import app.tasks.ContactsService
import settings.ContactSortOrder
import settings.NameOrder
import app.contacts.ContactStore
import app.contacts.ExchangeContactDao
import app.sync.BulkDeleteResult
import app.sync.SyncManager
import mime.AppThemeUtils
import mime.DialogUtils
import app.phone.ToastUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Confirmation dialogs report back through onConfirmed and onEntityConfirmed. EventBus delivers
 * import events through onUiEvent.
 */
class ContactsSettingsActivity : BaseActivity(),
    EntityActionDialog.ActionListener, UiEventListener,
    RemoveNumberDialog.RemoveNumberListener {

    val logTag = "ContactsSettingsActivity"
    /**
     * Read from preferences once, on first use. It is the owner id passed to every store, service,
     * sync and license call here.
     */
    val memberId: Long by lazy { AppPreferences.getLegacyLong(CTAppExtension.getAppContext()) }
    /**
     * Passed as the request code of the import confirmation dialog, so that onConfirmed can tell
     * this confirmation apart from others.
     */
    private val confirmImportRequestCode = 3000

    /**
     * True from the start of the server removal request until its callback runs. Together with
     * importRunning it drives refreshProgressState and blocks a new device import.
     */
    var deleteRunning = false
    /**
     * Set only by setupDeleteStandard while its local batch deletion runs. The service-based
     * import is reflected in views by setImportInProgress, not by this flag.
     */
    private var importRunning = false
    /**
     * Number of back presses already warned about during a running operation. applyProgressState
     * resets it to 0 once nothing is running.
     */
    private var backPressCount = 0

    /**
     * Batch size for local deletion. For example, 1200 contacts are deleted in chunks of 500, 500
     * and 200.
     */
    val progressThreshold = 500
    /**
     * Atomic because the batch loop reads it on a Dispatchers.Default worker while cancelDeletion
     * sets it on the main thread. deleteAllSL2Contacts clears it before each new run.
     */
    val cancelRequested = AtomicBoolean(false)

    private lateinit var viewBinding : ActivityContactPreferencesBinding
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    var contactsPermissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Non-null only while the configuration fetch in importAllPhoneContacts is pending.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityContactPreferencesBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        setInsetsPadding(viewBinding.scrollView, false)

        updateEventSubscriptions(true)
        initViews()
        setupClickListeners()
        setupResultListener()
        // Registered in onCreate because an ActivityResultLauncher has to be registered before the
        // activity reaches STARTED.
        contactsPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted -> onContactsPermissionResult(isGranted) }
    }

    /**
     * Unregisters the launcher and closes any open progress dialog so that no dialog window
     * outlives the activity. It then unsubscribes, so the event bus stops calling this instance.
     */
    override fun onDestroy() {
        contactsPermissionLauncher?.unregister()
        dismissProgressDialog()
        updateEventSubscriptions(false)
        super.onDestroy()
    }
    /**
     * If a dialog is already showing, only its message is replaced. Otherwise a new non-cancelable
     * dialog is created, so repeated calls never stack dialogs.
     */
    private fun showProgressDialog(@StringRes messageRes: Int) {
        val dialog = progressDialog
        if (dialog?.isShowing == true) {
            dialog.setMessage(getString(messageRes))
        } else {
            progressDialog = ProgressDialog(this).apply {
                setMessage(getString(messageRes))
                setCancelable(false)
                show()
            }
        }
    }

    /**
     * Clears the reference even when the dialog was already hidden, so it can be called any number
     * of times.
     */
    fun dismissProgressDialog() {
        val dialog = progressDialog
        if (dialog?.isShowing == true) dialog.dismiss()
        progressDialog = null
    }
    private val resultKey = "ContactsPreferencesOptionsDialog_REQUEST_KEY"

    // Applies the sort order or name format picked in the options dialog
    private fun setupResultListener() {
        // Registered with this activity as lifecycle owner, so results are delivered only while it
        // is at least started. Sort order and name order are each applied only when the result
        // bundle carries them, so one result can update either one or both.
        supportFragmentManager.setFragmentResultListener(resultKey, this) { key, args ->
            if (key == resultKey) {
                DatePickerFragment.getSortOrder(args)?.let { sortOrder ->
                    sortOrder.save(this)
                    updateSortByValue()
                }

                DatePickerFragment.getNameOrder(args)?.let { nameOrder ->
                    nameOrder.save(this)
                    updateNameFormatValue()
                }
            }
        }
    }

    private fun setupClickListeners() {
        viewBinding.backButton.setOnClickListener { ToastUtils.closeScreen(this) }
        // Both option dialogs use the same tag. The arguments decide whether the dialog lists sort
        // orders or name orders, and the current value is preselected.
        viewBinding.sortByButton.setOnClickListener {
            DialogUtils.showDialog(this,"ContactsPreferencesOptionsDialog",DatePickerFragment.newSortInstance(ContactSortOrder.current(this)))
        }
        viewBinding.nameFormatButton.setOnClickListener {
            DialogUtils.showDialog(this, "ContactsPreferencesOptionsDialog", DatePickerFragment.newNameInstance(NameOrder.current(this)))
        }
        // These three actions first go through a confirmation dialog. onEntityConfirmed maps the
        // confirmed action type back to the method that does the work.
        viewBinding.deleteAllSL2ContactsButton.setOnClickListener {
            openActionDialog(WarningDialogFragment2.ActionType.DELETE_CONTACTS)
        }
        viewBinding.signOutFromExchangeServerButton.setOnClickListener {
            openActionDialog(WarningDialogFragment2.ActionType.SIGN_OUT_FROM_MS_ACCOUNT)
        }
        viewBinding.syncExchangeContactsButton.setOnClickListener {
            openActionDialog(WarningDialogFragment2.ActionType.RE_SYNC_EXCHANGE_CONTACT)
        }
        viewBinding.importAllPhoneContactsButton.setOnClickListener { importAllPhoneContacts() }
        viewBinding.importAllPhoneContactsCancelButton.setOnClickListener { cancelImport() }
        viewBinding.deleteAllSl2ContactCancelButton.setOnClickListener { cancelDeletion() }

        // initViews sets isChecked before this listener is attached, so restoring the stored value
        // does not write it back. Every later change is saved.
        viewBinding.mergeDuplicatedPhoneContactsToggle.setOnCheckedChangeListener { _, isChecked ->
            AppThemeUtils.setMergeDuplicatedEnabled(isChecked,this)
        }

        // Registered disabled. applyProgressState enables it only while a deletion flag is set; at
        // other times back presses follow the default behaviour.
        onBackPressedCallback = ToastUtils.registerBackCallback(this, false) { handleBackPressed() }
    }

    // The first back press during a deletion only warns; a second one leaves the screen
    private fun handleBackPressed() {
        // && binds tighter than ||, so the screen closes at once when neither flag is set, or when
        // a cancel has already been requested.
        if (!deleteRunning && !importRunning || cancelRequested.get()){
            finish()
            return
        }

        // The first press raises the count to 1 and shows a snackbar whose Leave action finishes
        // the screen. Any later press finishes it directly.
        if (backPressCount <= 0) {
            backPressCount++
            Snackbar.make(
                viewBinding.root,
                R.string.leaveBulkContactsDeletionScreenAlert,
                Snackbar.LENGTH_LONG
            ).setAction(R.string.leave) { finish() }
                .setTextMaxLines(7)
                .show()
        } else {
            finish()
        }
    }

    /**
     * The dialog carries no entity. Its confirmation returns the same action type to
     * onEntityConfirmed.
     */
    fun openActionDialog(type: WarningDialogFragment2.ActionType) {
        val dialog = EntityActionDialog.newInstanceWithoutEntity(type, true)
        DialogUtils.showDialog(this, EntityActionDialog.TAG, dialog)
    }

    /**
     * Restores state after the activity is recreated: if the import service is still running, the
     * progress views are shown again.
     */
    fun initViews() {
        updateSortByValue()
        updateNameFormatValue()
        updateExchangeButtonsVisibility()

        val serviceRunning = BulkDeviceContactsImportService.isServiceRunning(this)
        setImportInProgress(serviceRunning)
        if (serviceRunning) showImportProgressViews()
        viewBinding.mergeDuplicatedPhoneContactsToggle.isChecked =   AppThemeUtils.isMergeDuplicatedEnabled(this)

        // LiveData observation is tied to this lifecycle. A null value counts as not syncing.
        ExchangeSyncService.syncInProgress.observe(this) { isSyncing ->
            with(viewBinding.syncExchangeContactsIcon) {
                setImageResource(if (isSyncing == true) android.R.drawable.ic_popup_sync else R.drawable.cloud_48px)
                ToastUtils.updateViewState(this, isSyncing == true)
            }
        }
    }

    /**
     * After a grant, importAllDeviceContacts(false) counts the contacts and asks for confirmation
     * before anything is imported.
     */
    private fun onContactsPermissionResult(isGranted: Boolean) {
        if (isGranted) importAllDeviceContacts(false)
        else DialogUtils.showDialog(
            this,
            WarningDialogFragment.LOG_TAG,
            WarningDialogFragment.createInstance(this, R.string.contactsPermissionDenied)
        )
    }

    /**
     * The handlers touch views, so they run on the main dispatcher inside lifecycleScope. That
     * scope is cancelled on destroy, so late events are dropped. Event names not listed here are
     * ignored.
     */
    override fun onUiEvent(eventName: String, data: Any?) {
        lifecycleScope.launch(Dispatchers.Main) {
            when (eventName) {
                "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_STARTED" -> onImportStateChanged(true)
                "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_ENDED" -> onImportStateChanged(false)
                "EVENT_BULK_CONTACTS_IMPORT_PROGRESS" -> onImportProgress(data)
            }
        }
    }

    /**
     * A true argument makes importAllDeviceContacts skip the confirmation step and start the
     * import service.
     */
    override fun onConfirmed(requestCode: Int, args: Bundle?) {
        if (requestCode == confirmImportRequestCode) importAllDeviceContacts(true)
    }

    override fun onCancelled() = Unit

    /**
     * A null type or any other type is ignored.
     */
    override fun onEntityConfirmed(targetDialog: WarningDialogFragment2.ActionType?, correspondEntityId: Long?) {
        when (targetDialog) {
            WarningDialogFragment2.ActionType.DELETE_CONTACTS -> deleteAllSL2Contacts()
            WarningDialogFragment2.ActionType.SIGN_OUT_FROM_MS_ACCOUNT -> signOutMsAccount()
            WarningDialogFragment2.ActionType.RE_SYNC_EXCHANGE_CONTACT -> syncExchangeContacts()
            else -> Unit
        }
    }

    override fun onDismissRequested(targetDialog: WarningDialogFragment2.ActionType?) = Unit

    /**
     * Uses the same three event names that onUiEvent handles, for both adding and removing this
     * listener.
     */
    private fun updateEventSubscriptions(isSubscribed: Boolean) {
        val events = arrayOf(
            "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_STARTED",
            "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_ENDED",
            "EVENT_BULK_CONTACTS_IMPORT_PROGRESS"
        )
        if (isSubscribed) EventBus.getInstance().addListeners(events, this)
        else EventBus.getInstance().removeListeners(events, this)
    }

    /**
     * Deletes non-secure contacts locally, off the main thread, in batches of progressThreshold.
     * Cancellation is checked only between batches, so a batch that has started always completes.
     * An empty list returns before any flag changes.
     */
    fun setupDeleteStandard(contacts: List<ContactBean>) {
        lifecycleScope.launch {
            if (contacts.isEmpty()) return@launch
            // While the flag is set, the cancel button and back callback stay active through
            // refreshProgressState.
            importRunning = true
            refreshProgressState()
            withContext(Dispatchers.Default) {
                for (batch in contacts.chunked(progressThreshold)) {
                    if (cancelRequested.get()) break
                    ContactStore.getInstance().deleteContacts(memberId, batch)
                }
            }
            importRunning = false
            refreshProgressState()
        }
    }
    /**
     * Removes secure contacts on the server by member id. deleteRunning stays true until the
     * callback runs, and cancelRequested does not affect this request. Success shows nothing. A
     * failed pre-execute network check or an unsuccessful response shows a toast.
     */
    fun removeContacts(memberIds: List<Long>) {
        if (memberIds.isEmpty()) return
        deleteRunning = true
        refreshProgressState()

        val request = RemoveContactsRequest(memberId).apply {
            this.memberIds = ArrayList(memberIds)
        }

        ContactsService.getInstance().removeContactsAsync(request) { preExecuteResult, response ->
            if (!isFinishing) {
                deleteRunning = false
                refreshProgressState()
                when {
                    preExecuteResult == BulkDeleteResult.NO_INTERNET_CONNECTION ->
                        Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show()
                    response != null && !response.isSuccess() ->
                        Toast.makeText(this, response.getDisplayMessage(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Refused while the import service is running. Otherwise all summaries are loaded off the main
     * thread and split in two. Secure contacts that are neither read-only nor system contacts go
     * to removeContacts by member id. All non-secure contacts go to local deletion. For example, 3
     * secure contacts (1 read-only) and 2 non-secure ones give a server request with 2 ids and a
     * local deletion of 2.
     */
    fun deleteAllSL2Contacts() {
        if (BulkDeviceContactsImportService.isServiceRunning(this)) {
            Snackbar.make(
                viewBinding.root,
                R.string.bulkContactsDeletionScreenAlertImportInProgress,
                Snackbar.LENGTH_LONG
            )
                .setTextMaxLines(7)
                .show()
            return
        }

        lifecycleScope.launch(Dispatchers.Default) {
            // Cleared first so that a cancel from an earlier run cannot stop this one.
            cancelRequested.set(false)
            // A null list is handled as an empty one.
            val allContacts = ContactStore.getInstance().getSummaryList(memberId, true, false) ?: ArrayList()
            if (allContacts.isEmpty()) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@ContactsSettingsActivity, R.string.noContactsFound, Toast.LENGTH_SHORT).show()
                }
                return@launch
            }

            // SL2 contacts are removed on the server, the rest locally
            val grouped = allContacts.groupBy { it.isSecure() }
            val memberIds = grouped[true]
                ?.filter { !it.isReadOnly() && !it.isSystemContact() }
                ?.map { it.memberId }
                ?.let { ArrayList(it) }
                ?: ArrayList()

            // Both steps set flags and update views, so they run on Main. Either one returns early
            // if its list is empty.
            withContext(Dispatchers.Main) {
                removeContacts(memberIds)
                setupDeleteStandard(grouped[false].orEmpty())
            }
        }
    }

    /**
     * Works in two phases. With false it counts device contacts and shows a confirmation dialog;
     * with true (from onConfirmed) it reads the ids again and starts the import service. Without
     * the contacts permission it returns silently.
     */
    @SuppressLint("MissingPermission")
    fun importAllDeviceContacts(showRemoveDialog: Boolean) {
        if (!PermissionManager.hasContactsPermissions(this)) return

        if (deleteRunning || importRunning) {
            Snackbar.make(
                viewBinding.root,
                R.string.importPhoneContactsScreenAlertDeletionInProgress,
                Snackbar.LENGTH_LONG
            )
                .setTextMaxLines(7)
                .show()
            return
        }

        lifecycleScope.launch {
            setImportInProgress(true)
            // Queries only the _ID column of every device contact. The use block closes the
            // cursor, and a null cursor yields an empty list.
            val contactIds = withContext(Dispatchers.Default) {
                val ids = ArrayList<Long>()
                contentResolver.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    arrayOf(ContactsContract.Contacts._ID),
                    null,
                    null,
                    null
                )?.use { cursor ->
                    while (cursor.moveToNext()) ids.add(cursor.getLong(0))
                }
                ids
            }
            if (contactIds.isEmpty()) {
                setImportInProgress(false)
                Toast.makeText(this@ContactsSettingsActivity, R.string.noContactsFound, Toast.LENGTH_SHORT).show()
                return@launch
            }

            if (showRemoveDialog) {
                showImportProgressViews()
                BulkDeviceContactsImportService.startImport(contactIds, memberId, this@ContactsSettingsActivity)
                return@launch
            }

            // Views are reset because nothing runs until the user confirms. The count is passed
            // twice: once to pick the plural form, once as the format argument, e.g. 1 versus 250.
            setImportInProgress(false)
            val args = RemoveNumberDialog.RemoveNumberDialogArgs()
            args.message = resources.getQuantityString(
                R.plurals.doYouWantToImportAllPhoneContact,
                contactIds.size,
                contactIds.size
            )
            args.requestCode = confirmImportRequestCode
            DialogUtils.showDialog(this@ContactsSettingsActivity, RemoveNumberDialog.TAG, RemoveNumberDialog.create(args, null))
        }
    }

    /**
     * Entry point of the import button. After the policy check it fetches configurations behind a
     * progress dialog, and only a non-null response leads to the READ_CONTACTS request. The
     * response content is not inspected. If the permission is already granted, the launcher
     * reports it granted without prompting.
     */
    fun importAllPhoneContacts() {
        if (!SecurePolicyStateFactory.getInstance().policyState.isAllowed) {
            ToastUtils.showToast(this, R.string.accessDeniedByAdmin)
            return
        }
        showProgressDialog(R.string.gettingConfigurations)

        ConfigurationService.getInstance().getConfigurations(GetConfigurationsRequest(memberId)) { preExecuteResult, response ->
            lifecycleScope.launch {
                dismissProgressDialog()
                when {
                    preExecuteResult == BulkDeleteResult.NO_INTERNET_CONNECTION ->
                        Toast.makeText(this@ContactsSettingsActivity, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show()
                    response != null ->
                        contactsPermissionLauncher?.launch(Manifest.permission.READ_CONTACTS)
                }
            }
        }
    }

    fun syncExchangeContacts() {
        // The LiveData value guards against starting a second sync while one is running.
        if (ExchangeSyncService.syncInProgress.value == true) {
            ToastUtils.showToast(this, R.string.syncIsInProgress)
            return
        }
        // Folders are cleared before every sync. A false result from the sync manager means the
        // sync did not start.
        ExchangeContactDao.clearFolders()
        val started = SyncManager.getInstance().syncExchangeContacts(memberId)
        if (!started) ToastUtils.showToast(this, R.string.errorOccurredTryAgain)
    }

    /**
     * Asks the running service to stop through a broadcast. The button stays disabled with the
     * cancelling text until setImportInProgress resets it.
     */
    fun cancelImport() {
        sendBroadcast(BulkDeviceContactsImportService.createImportIntent(this))
        viewBinding.importAllPhoneContactsCancelButton.text = getString(R.string.canceling)
        viewBinding.importAllPhoneContactsCancelButton.isEnabled = false
        viewBinding.importAllPhoneContactsCancelButton.isActivated = false
    }

    /**
     * Only raises the flag. The local batch loop stops before its next batch, and from then on
     * handleBackPressed finishes the screen at once. The button stays disabled until
     * applyProgressState runs again.
     */
    fun cancelDeletion() {
        cancelRequested.set(true)
        viewBinding.deleteAllSl2ContactCancelButton.isEnabled = false
        viewBinding.deleteAllSl2ContactCancelButton.isActivated = false
        viewBinding.deleteAllSl2ContactCancelButton.text = getString(R.string.canceling)
    }

    /**
     * Does nothing without a stored account. The stored account is cleared before signOut, so it
     * stays cleared even if signOut throws; that error is only logged. Local Exchange data is then
     * deleted either way, and button visibility is refreshed after both steps.
     */
    fun signOutMsAccount() {
        val account = AppPreferences.getMsAccount(applicationContext) ?: return
        lifecycleScope.launch(Dispatchers.Default) {
            try {
                AppPreferences.setMsAccount(this@ContactsSettingsActivity, null)
                MsAuthManager.signOut(
                    this@ContactsSettingsActivity,
                    account.getAccountId()
                )
            } catch (e: Exception) {
                Logger3.w(
                    logTag,
                    null,
                    "Error signing out from MS Account: ${e.message}"
                )
            } finally {
                withContext(Dispatchers.Main) {
                    updateExchangeButtonsVisibility()
                }
            }
            ExchangeSyncService.deleteExchangeData(this@ContactsSettingsActivity)
            ExchangeContactDao.clearCategories()
            ExchangeDataSourceProvider.getDataSource()
                ?.wipeContacts(this@ContactsSettingsActivity)
            Logger3.d(logTag, null, "Deleted all exchange data and wiped Exchange Contact.")
            updateExchangeButtonsVisibility()
        }
    }
    /**
     * Both conditions are required: the device check and the SL2O365 license.
     */
    suspend fun isMsAccountSignOutAllowed(): Boolean {
        if (!DeviceManagement.isNotWrapped()) return false
        return Sl2Licenses.hasLicense(memberId, LicenseKey.SL2O365)
    }

    /**
     * Requires the license, a data source, a signed-in source and contacts sync enabled, checked
     * in that order.
     */
    suspend fun syncExchangeContactsAllowed(): Boolean {
        val hasLicense = Sl2Licenses.hasLicense(memberId, LicenseKey.SL2O365)
        if (!hasLicense) return false
        val source = ExchangeDataSourceProvider.getDataSource() ?: return false
        return source.isSignedIn() && source.isContactsSyncEnabled()
    }

    /**
     * Payloads that are not an Int are ignored, and so are values outside 1..100. For example, 0
     * keeps the indeterminate bar while 42 shows "42%".
     */
    @MainThread
    fun onImportProgress(data: Any?) {
        val percent = data as? Int ?: return
        if (percent in 1..100) showImportPercent(percent)
    }

    @MainThread
    fun onImportStateChanged(inProgress: Boolean) {
        setImportInProgress(inProgress)
    }

    /**
     * isIndeterminate is always reset to true, so the next valid percent switches the bar to
     * determinate. The cancel button is hidden only here and only on false; it becomes visible
     * through showImportProgressViews. On true its text is reset, which undoes the cancelling
     * label.
     */
    fun setImportInProgress(isInProgress: Boolean) {
        viewBinding.importAllPhoneContactsButton.isEnabled = !isInProgress
        viewBinding.importAllPhoneContactsButton.isActivated = !isInProgress
        viewBinding.importAllPhoneContactsProgress.visibility = if (isInProgress) View.VISIBLE else View.GONE
        viewBinding.importAllPhoneContactsProgress.isIndeterminate = true
        viewBinding.importAllPhoneContactsCancelButton.isEnabled = isInProgress
        viewBinding.importAllPhoneContactsCancelButton.isActivated = isInProgress
        viewBinding.importAllPhoneContactsIcon.visibility = if (isInProgress) View.INVISIBLE else View.VISIBLE

        if (!isInProgress) {
            viewBinding.importAllPhoneContactsCancelButton.visibility = View.GONE
            viewBinding.importAllPhoneContactsProgressValue.visibility = View.GONE
        }

        if (isInProgress) {
            viewBinding.importAllPhoneContactsCancelButton.text = getString(R.string.cancel)
        }
    }

    @SuppressLint("SetTextI18n")
    fun showImportPercent(percent: Int) {
        viewBinding.importAllPhoneContactsProgress.isIndeterminate = false
        viewBinding.importAllPhoneContactsProgressValue.visibility = View.VISIBLE
        viewBinding.importAllPhoneContactsProgressValue.text = "$percent%"
        viewBinding.importAllPhoneContactsProgress.progress = percent
    }

    /**
     * The text is cleared so that no old percentage shows before the first progress event.
     */
    fun showImportProgressViews() {
        viewBinding.importAllPhoneContactsCancelButton.visibility = View.VISIBLE
        viewBinding.importAllPhoneContactsProgressValue.visibility =
            View.VISIBLE
        viewBinding.importAllPhoneContactsProgressValue.text = ""
    }

    /**
     * A running deletion on either path puts the delete row into its progress state.
     */
    fun refreshProgressState() {
        applyProgressState(deleteRunning || importRunning)
    }

    /**
     * Only the delete row and the back callback depend on this; the import row is handled by
     * setImportInProgress.
     */
    fun applyProgressState(isProgressState: Boolean) {
        viewBinding.deleteAllSL2ContactsButton.isEnabled = !isProgressState
        viewBinding.deleteAllSL2ContactsIcon.visibility = if (isProgressState) View.INVISIBLE else View.VISIBLE
        viewBinding.deleteAllSL2ContactsProgress.visibility = if (isProgressState) View.VISIBLE else View.INVISIBLE

        viewBinding.deleteAllSl2ContactCancelButton.visibility = if (isProgressState) View.VISIBLE else View.GONE
        viewBinding.deleteAllSl2ContactCancelButton.isEnabled = isProgressState
        viewBinding.deleteAllSl2ContactCancelButton.isActivated = isProgressState
        viewBinding.deleteAllSl2ContactCancelButton.text = getString(R.string.cancel)

        onBackPressedCallback.isEnabled = isProgressState
        if (!isProgressState) backPressCount = 0
    }

    /**
     * Runs in lifecycleScope so the suspending license checks finish before views change. The
     * divider shows if either button is visible.
     */
    fun updateExchangeButtonsVisibility() {
        lifecycleScope.launch {
            val canSignOut = isMsAccountSignOutAllowed()
            val canSync = syncExchangeContactsAllowed()
            viewBinding.signOutFromExchangeServerButton.visibility = if (canSignOut) View.VISIBLE else View.GONE
            viewBinding.syncExchangeContactsButton.visibility = if (canSync) View.VISIBLE else View.GONE
            viewBinding.dividerExchangeContacts.visibility = if (canSignOut || canSync)
                View.VISIBLE
            else View.GONE
        }
    }

    /**
     * Shows the stored value. The result listener calls this after saving a new choice.
     */
    fun updateSortByValue() {
        viewBinding.sortByValue.text = ContactSortOrder.current(this).displayName(this)
    }

    fun updateNameFormatValue() {
        viewBinding.nameFormatValue.text = NameOrder.current(this).displayName(this)
    }
}
