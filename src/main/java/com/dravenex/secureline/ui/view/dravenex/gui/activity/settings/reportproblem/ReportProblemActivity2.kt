/*
 * Runs the screen where a user describes a problem, can attach a screenshot and then submits a
 * report. Clicks and activity results are passed to ReportProblemViewModel, which answers through
 * LiveData: one-shot events, the screenshot state and three progress flags. The activity turns
 * those into toasts, a shared progress dialog, the screenshot preview, or an email chooser.
 * Picking an image goes from the PickImage event either straight to the picker or through a
 * storage-permission request first, and then to viewModel.processScreenshot. onCreate must set
 * loginRequired before super.onCreate, and it must register both result launchers, which onDestroy
 * unregisters.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import reportproblem.InjectableReportProblemActivity
import com.dravenex.sl2.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.ReportProblemBinding
import app.dialog.WarningDialogFragment
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.Logger2
import mime.BitmapUtils
import mime.DialogUtils
import mime.Event
import mime.UriUtil
import app.gateway.PermissionManager
import theme.ThemeColors
import app.phone.ToastUtils
import util.FeatureFlags2
import java.io.File

@AndroidEntryPoint
class ReportProblemActivity2: InjectableReportProblemActivity() {
    @Retention(AnnotationRetention.SOURCE)
    annotation class ReportProblemType

    @Inject
    lateinit var ctLog: Logger2

    private lateinit var viewModel: ReportProblemViewModel
    private lateinit var viewBinding: ReportProblemBinding

    private val logTag: String = "ReportProblemActivity2"

    /**
     * Only one dialog exists at a time, shared by the preparing and sending phases;
     * showProgressDialog replaces whatever is held here.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Kept so that onDestroy removes the same watcher instance that setupViews added.
     */
    private var descriptionWatcher: TextWatcher? = null
    /**
     * Assigned only when setupViews runs, so onDestroy checks isInitialized before it unregisters
     * them.
     */
    private lateinit var storagePermissionsActivityResultLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var imageSelectorActivityResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstance: Bundle?) {
        val reportType = intent.getIntExtra(EXTRA_TYPE_KEY, REPORT_TYPE_LOGGED_IN)
        // A missing type extra falls back to REPORT_TYPE_LOGGED_IN. loginRequired is set before
        // super.onCreate so the base onCreate already sees the logged-out value.
        if (reportType == REPORT_TYPE_LOGGED_OUT) {
            loginRequired = false
        }

        super.onCreate(savedInstance)

        // Must come before setupStandaloneMode, setupToolbar and every viewBinding access further
        // down, all of which rely on the inflated views.
        viewBinding = ReportProblemBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)

        if (reportType == REPORT_TYPE_LOGGED_OUT) {
            setupStandaloneMode()
        }
        setupToolbar(viewBinding.toolbar, true)

        // ViewModelProvider returns the same ViewModel across configuration changes, but the type,
        // user name and domain are copied from the intent again on each onCreate; missing string
        // extras become null.
        viewModel = ViewModelProvider(this)[ReportProblemViewModel::class.java]
        viewModel.reportType = reportType
        viewModel.userName = intent.getStringExtra(USER_NAME_EXTRA_KEY)
        viewModel.domain = intent.getStringExtra(DOMAIN_EXTRA_KEY)

        // Events arrive wrapped in Event and are read with getContentIfNotHandled, so an event
        // that LiveData redelivers after recreation is not acted on twice.
        observeViewModel()
        setupViews()
        setupClickListeners()

        viewBinding.description.requestFocus()
    }

    override fun onDestroy()
    {
        if (this::storagePermissionsActivityResultLauncher.isInitialized) {
            storagePermissionsActivityResultLauncher.unregister()
        }
        if (this::imageSelectorActivityResultLauncher.isInitialized) {
            imageSelectorActivityResultLauncher.unregister()
        }
        // The dialog is dismissed before the window goes away; dismissProgressDialog clears the
        // reference only if the dialog was still showing.
        dismissProgressDialog()
        setDescriptionWatcherRegistered(false)
        super.onDestroy()
    }

    private fun setupClickListeners() {
        viewBinding.cancelButton.setOnClickListener { onCancelClick(this, it) }
        viewBinding.submitButton.setOnClickListener { onSubmitClick(this, it) }
        viewBinding.getPictureFromGalleryBtn.setOnClickListener { onPickImageClick(this, it) }
    }

    private fun setupViews() {
        viewBinding.whatHappenedLabel.text = getString(R.string.whatHappened)
        if (viewModel.reportType == REPORT_TYPE_LOGGED_OUT) {
            hideScreenshotViews()
        }
        setDescriptionWatcherRegistered(true)
        ToastUtils.showKeyboard(viewBinding.description, true)
        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why both launchers are registered from onCreate through setupViews rather than on
        // demand.
        registerPermissionsLauncher()
        registerImagePicker()
    }

    private fun observeViewModel() {
        viewModel.events.observe(this) { handleViewModelEvent(this, it) }
        viewModel.screenshotState.observe(this) { handleScreenshotState(this, it) }
        viewModel.preparingLogs.observe(this) { handlePreparingLogs(this, it) }
        viewModel.sendingLogs.observe(this) { handleSendingLogs(this, it) }
        viewModel.screenshotProgress.observe(this) { updateScreenshotProgress(this, it) }
    }

    /**
     * Attaches the logs file and an optional screenshot as FileProvider content URIs to an
     * ACTION_SEND_MULTIPLE email intent, then shows a chooser. If no app can take the chooser, the
     * screen stays open and shows a toast; otherwise the activity finishes.
     */
    fun sendReportEmail(
        pathToLogsFile: String,
        pathToScreenshot: String?,
        fileProviderAuthorities: String,
        emailAddresses: List<String>,
        emailSubject: String,
        emailBody: String,
        sendEmailChooserText: String
    ) {
        val zipFileUri = FileProvider.getUriForFile(this, fileProviderAuthorities, File(pathToLogsFile))
        var imageFileUri: Uri? = null
        if (pathToScreenshot != null) {
            // A screenshot path that getUriForFile rejects is silently dropped, so the email still
            // goes out with the logs file alone; a failure for the logs file is not caught here.
            try {
                imageFileUri = FileProvider.getUriForFile(this, fileProviderAuthorities, File(pathToScreenshot))
            } catch (e: Exception) {
            }
        }
        val sendIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        // The message/rfc822 type is the usual way to narrow the chooser to email apps.
        sendIntent.type = "message/rfc822"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
        sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody)
        val uris = arrayListOf(zipFileUri!!)
        if (imageFileUri != null) {
            uris.add(imageFileUri)
        }
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        // Lets the receiving app read the attached content URIs without wider file access.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        sendIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses.toTypedArray())
        sendIntent.putExtra(REPORT_FROM_APP_EXTRA_KEY, true)

        val chooser = Intent.createChooser(sendIntent, sendEmailChooserText)
        // Assigning flags replaces the chooser's flags with NEW_TASK alone.
        chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            startActivity(chooser)
            // finish runs only after startActivity returns; an ActivityNotFoundException skips it.
            finish()
        } catch (ex: ActivityNotFoundException) {
            ctLog.warnException(logTag, "Email Not Configured Error: ", ex)
            ToastUtils.showToast(this, R.string.sendProblemReportError)
        }
    }

    private fun showProgressDialog(message: String) {
        // Any dialog already showing is dismissed first, so going from preparing to sending swaps
        // the message rather than stacking two dialogs.
        dismissProgressDialog()
        // No new dialog is shown while the activity is finishing, because its window is about to
        // be torn down.
        if (isFinishing)
            return
        progressDialog = ProgressDialog(this).apply {
            setMessage(message)
            setCancelable(false)
            show()
        }
    }

    private fun dismissProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * A null value is handled like false and dismisses the dialog.
     */
    private fun handlePreparingLogs(activity: ReportProblemActivity2, preparing: Boolean?) {
        if (preparing == true) {
            activity.showProgressDialog(activity.getString(R.string.preparingLogs))
        } else {
            activity.dismissProgressDialog()
        }
    }

    private fun handleSendingLogs(activity: ReportProblemActivity2, sending: Boolean?) {
        if (sending == true) {
            activity.showProgressDialog(activity.getString(R.string.sendingLogs))
        } else {
            activity.dismissProgressDialog()
        }
    }

    private fun handleViewModelEvent(activity: ReportProblemActivity2, eventWrapper: Event<ReportProblemEvent>) {
        // Returns right away if this event was already consumed.
        val viewModelEvent = eventWrapper.getContentIfNotHandled() ?: return
        // Loading and Idle need no UI change. ConfirmDiscard and Exit both simply finish, and
        // SendFailure prefers the ViewModel's own message over the generic error string.
        when (viewModelEvent) {
            is ReportProblemEvent.Loading -> {}
            is ReportProblemEvent.SendEmail -> {
                sendReportEmail(
                    pathToLogsFile = viewModelEvent.pathToLogsFile,
                    pathToScreenshot = viewModelEvent.pathToScreenshot,
                    fileProviderAuthorities = getString(R.string.fileProviderAuthorities),
                    emailAddresses = listOf(getString(R.string.supportEmailAddress)),
                    emailSubject = getString(R.string.reportProblemSubject),
                    emailBody = viewModelEvent.emailBody,
                    sendEmailChooserText = getString(R.string.sendEmailChooser)
                )
            }
            is ReportProblemEvent.AccessDeniedByAdmin -> ToastUtils.showToast(this, R.string.accessDeniedByAdmin)
            is ReportProblemEvent.AccessDeniedByAdminIntune -> ToastUtils.showToast(this, R.string.accessDeniedByAdminIntune)
            is ReportProblemEvent.InvalidFields -> viewBinding.descriptionLayout.error = getString(R.string.notValidFields)
            is ReportProblemEvent.PickImage -> {
                // The photo picker path launches the image chooser directly; the other path asks
                // for storage permissions first, and onPermissionsResult opens the same chooser
                // once they are granted.
                if (FeatureFlags2.usePhotoPicker) {
                    activity.imageSelectorActivityResultLauncher.launch(UriUtil.createImagePickerIntent("image/*"))
                } else {
                    activity.storagePermissionsActivityResultLauncher.launch(PermissionManager.getStoragePermissions())
                }
            }
            is ReportProblemEvent.Idle -> {}
            is ReportProblemEvent.FileNotPrepared -> ToastUtils.showToast(this, R.string.fileWasNotPrepared)
            is ReportProblemEvent.ServiceProviderUnavailable -> ToastUtils.showToast(this, R.string.serviceProviderUnavailable)
            is ReportProblemEvent.NoInternet -> ToastUtils.showToast(this, R.string.noNetworkConnection)
            is ReportProblemEvent.SendFailure -> ToastUtils.showToast(this, viewModelEvent.message ?: getString(R.string.sendProblemReportError))
            is ReportProblemEvent.ConfirmDiscard, is ReportProblemEvent.Exit -> finish()
            is ReportProblemEvent.ReportSent -> {
                ToastUtils.showToast(this, R.string.reportProblemWasSent)
                finish()
            }
        }
    }

    /**
     * first says whether a screenshot is attached, second holds its scaled drawable; true together
     * with a null drawable shows a broken-image placeholder.
     */
    private fun handleScreenshotState(activity: ReportProblemActivity2, state: Pair<Boolean, Drawable?>) {
        val hasScreenshot= state.first
        val drawable = state.second
        if (hasScreenshot) {
            activity.displaySelectedScreenshot(drawable)
        } else {
            activity.clearScreenshot()
        }
    }

    private fun displaySelectedScreenshot(scaledDrawable: Drawable?)
    {
        // While a screenshot is attached, the pick button's text switches to the remove label;
        // clearScreenshot switches it back.
        viewBinding.getPictureFromGalleryBtn.setText(R.string.reportProblemRemoveScreenshotButton)
        if (scaledDrawable != null) {
            // Clears any tint left by an earlier placeholder so that the real image is not tinted.
            viewBinding.screenShot.clearColorFilter()
            viewBinding.screenShot.setImageDrawable(scaledDrawable)
            BitmapUtils.logBitmapInfo(viewBinding.screenShot, logTag)
        } else {
            viewBinding.screenShot.setImageResource(R.drawable.ic_baseline_broken_image_24)
            // Tints the placeholder with the theme's colorOnBackground, falling back to
            // mainLightGrayColor.
            val color = ThemeColors.getThemeColor(this,
                R.attr.colorOnBackground, getColor(R.color.mainLightGrayColor))
            viewBinding.screenShot.setColorFilter(color)
        }
        // This description also serves as a marker: the delayed refocus below runs only while it
        // is non-null.
        viewBinding.screenShot.contentDescription = getString(R.string.screenshotAttachedToReport)
        viewBinding.screenShot.requestFocus()
        viewBinding.screenShot.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        viewBinding.screenShot.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

        // Focus the screenshot again for accessibility once the view has settled
        lifecycleScope.launch {
            delay(1100)
            // clearScreenshot sets the description to null, so if the screenshot is removed within
            // 1100 ms the refocus is skipped; lifecycleScope also cancels the coroutine when the
            // activity is destroyed.
            if (viewBinding.screenShot.contentDescription == null) return@launch
            viewBinding.screenShot.requestFocus()
            viewBinding.screenShot.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            viewBinding.screenShot.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    private fun updateScreenshotProgress(activity: ReportProblemActivity2, inProgress: Boolean?)
    {
        // While a screenshot is being processed, the pick button is disabled so that a second pick
        // cannot start; a null value counts as not in progress.
        if (inProgress == true) {
            activity.viewBinding.prepareScreenshotProgress.visibility = View.VISIBLE
            activity.viewBinding.getPictureFromGalleryBtn.isEnabled = false
        } else {
            activity.viewBinding.prepareScreenshotProgress.visibility = View.GONE
            activity.viewBinding.getPictureFromGalleryBtn.isEnabled = true
        }
    }

    private fun setDescriptionWatcherRegistered(register: Boolean)
    {
        // Every call with true adds a new watcher, so it is meant to be called once, from
        // setupViews.
        if (register) {
            descriptionWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Any edit clears the error that the InvalidFields event puts on the
                    // description field.
                    viewBinding.descriptionLayout.error = null
                    viewBinding.descriptionLayout.isErrorEnabled = false
                }
            }
            viewBinding.description.addTextChangedListener(descriptionWatcher)
        } else {
            descriptionWatcher?.let {
                viewBinding.description.removeTextChangedListener(it)
            }
        }
    }

    /**
     * The result is handled by onImageSelected, whether the picker was opened from a PickImage
     * event or after the permissions were granted.
     */
    fun registerImagePicker() {
        imageSelectorActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onImageSelected(this, result)
        }
    }

    fun registerPermissionsLauncher() {
        storagePermissionsActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { map -> onPermissionsResult(this, map) }
    }

    fun clearScreenshot() {
        viewBinding.screenShot.setImageDrawable(null)
        // A null description also cancels a pending delayed refocus from
        // displaySelectedScreenshot.
        viewBinding.screenShot.contentDescription = null
        viewBinding.getPictureFromGalleryBtn.setText(R.string.reportProblemScreenshotButton)
    }

    /**
     * In logged-out mode no screenshot can be attached, so the preview and its button are removed
     * from the layout.
     */
    fun hideScreenshotViews() {
        viewBinding.screenShot.visibility = View.GONE
        viewBinding.getPictureFromGalleryBtn.visibility = View.GONE
    }

    companion object {
        /**
         * Value of the EXTRA_TYPE_KEY extra; when the extra is missing, onCreate uses
         * REPORT_TYPE_LOGGED_IN.
         */
        const val REPORT_TYPE_LOGGED_OUT = 1
        const val REPORT_TYPE_LOGGED_IN = 2

        const val EXTRA_TYPE_KEY = "EXTRA_REPORT_PROBLEM_TYPE"
        const val USER_NAME_EXTRA_KEY = "USER_NAME_EXTRAS"
        const val DOMAIN_EXTRA_KEY = "DOMAIN_EXTRAS"

        /**
         * Boolean extra set to true on the outgoing email intent in sendReportEmail.
         */
        const val REPORT_FROM_APP_EXTRA_KEY = "REPORT_PROBLEMS_FROM_APP_EXTRA"

        /**
         * The companion's handlers take the activity as a parameter because they have no instance
         * of their own; being inside the class, they can still reach its private members.
         */
        private fun onCancelClick(activity: ReportProblemActivity2, @Suppress("UNUSED_PARAMETER") view: View) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }

        private fun onSubmitClick(activity: ReportProblemActivity2, @Suppress("UNUSED_PARAMETER") view: View) {
            // If the text is null, null is passed on, and the ViewModel makes the decision.
            activity.viewModel.submitReport(
                description = activity.viewBinding.description.text?.toString()
            )
        }

        private fun onPickImageClick(activity: ReportProblemActivity2,  @Suppress("UNUSED_PARAMETER") view: View) {
            activity.viewModel.requestImagePick()
        }

        /**
         * On RESULT_OK with a URI, the image goes to the ViewModel with a size limit read from the
         * sizeOfAvatarToStoreInDB integer resource. RESULT_OK without a URI is logged and shows a
         * toast, a cancel is ignored, and any other result code shows the same fileNotFound toast.
         */
        private fun onImageSelected(activity: ReportProblemActivity2, activityResult: ActivityResult) {
            when (activityResult.resultCode) {
                Activity.RESULT_OK -> {
                    val uri: Uri? = activityResult.data?.data
                    if (uri != null) {
                        activity.viewModel.processScreenshot(uri, activity.resources.getInteger(R.integer.sizeOfAvatarToStoreInDB))
                    } else {
                        val intent = activityResult.data
                        activity.ctLog.debug(activity.logTag,"Image URI is null. " +
                                "intent: ${intent}, data: ${intent?.data}")
                        ToastUtils.showToast(activity, R.string.fileNotFound)
                    }
                }
                Activity.RESULT_CANCELED -> {
                }
                else -> {
                    ToastUtils.showToast(activity, R.string.fileNotFound)
                }
            }
        }

        private fun onPermissionsResult(activity: ReportProblemActivity2,  grantedMap: Map<String, Boolean>) {
            // A single false entry counts as a denial. An empty map has no such entry, so it is
            // treated as granted and the picker is launched.
            val permissionDenied = grantedMap.entries.firstOrNull { !it.value }
            if (permissionDenied == null) {
                activity.imageSelectorActivityResultLauncher.launch(UriUtil.createImagePickerIntent("image/*"))
            } else {
                // A denial shows a warning dialog and does not open the picker.
                DialogUtils.showDialog(
                    activity, WarningDialogFragment.LOG_TAG,
                    WarningDialogFragment.createInstance(
                        activity,
                        R.string.storagePermissionsDeniedToast
                    )
                )
            }
        }
    }
}
