/*
 * Displays a QR code built from a vCard contact by QRCodeProfileViewModel, overlays a contact
 * avatar on it, and lets the user share, download or save a snapshot of it. onCreate checks the
 * session and login, wires the observers and click listeners, passes the view model a
 * screen-derived size, theme colors and the contact read from the intent, then loads the avatar.
 * The view model sends one-shot state events, which the activity turns into view updates, share or
 * save intents, a snackbar or toasts. Each button tap captures the QR container as a bitmap and
 * hands it back to the view model. A storage permission grant arriving through either the launcher
 * or the legacy callback leads to the same download call.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.graphics.createBitmap
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import com.dravenex.secureline.ui.view.dravenex.component.setDebouncedClickListener
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar

import toast.Toaster

import app.ui.binding.QRCodeProfileBinding

import java.io.File

import app.gateway.LogHelper
import app.gateway.PermissionManager

import messaging.VCardDataSelectorBottomDialog

import app.belderio.ErrorReporter

import intents.IntentFactory

import app.backend.LogMessages

import theme.ThemeColors
import mime.AppThemeUtils

import mime.DialogUtils
import mime.AppInfo

import contacts.list.ContactsMainListItem as ContactListItem

import app.dialog.WarningDialogFragment

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import app.qrcode.HiltQRCodeProfileActivity

import util.DeviceManagement
import util.AppPreferences
import util.FeatureFlags2

import policy.SecurePolicyState
import policy.SecurePolicyStateFactory

import app.log.Logger3

import app.avatar.AvatarCache

import vcard.VcfContact

import app.display.AvatarType

import id.CachedFile
import storage.ActionItem
import storage.StorageHelper

import extensions.closeScreen
import extensions.showQrCodeSharingWarning
import app.phone.showToast
import app.phone.showToastMessage

class QRCodeProfileActivity : HiltQRCodeProfileActivity() {

    companion object {
        private const val VCF_CONTACT_PARAM = "VCF_CONTACT_PARAM"
        private const val CONTACT_FOR_AVATAR_PARAM = "CONTACT_FOR_AVATAR_PARAM"
        private const val PARAM_IS_MY_QR_CODE = "QRCodeProfileActivity_myqrcode"
        private const val VCARD_SELECTOR_TAG = "VCardDataSelectorBottomDialog"
        private const val VCARD_SELECTOR_REQUEST_KEY = "VCardDataSelectorBottomDialog_REQUEST_KEY"

        /**
         * Writes the extras that onCreate later reads. The contact travels as vCard text and is
         * parsed back by getVcfContactExtra. The avatar contact travels as a Serializable extra
         * and is read by getContactForAvatarExtra.
         */
        fun putExtras(
            intent: Intent,
            vcfContact: VcfContact,
            contactForAvatar: ContactListItem?,
        ) {
            intent.putExtra(VCF_CONTACT_PARAM, vcfContact.toText())
            intent.putExtra(CONTACT_FOR_AVATAR_PARAM, contactForAvatar)
        }
    }

    val logTag = "QRCodeProfileActivity"

    lateinit var viewModel: QRCodeProfileViewModel
    lateinit var viewBinding: QRCodeProfileBinding

    val imageLoader: SecurePolicyState by lazy {
        createImageLoader()
    }

    /**
     * Only onRequestPermissionsResult compares against this code; the launcher path does not use
     * it.
     */
    val storagePermissionRequestCode = 8001
    /**
     * Assigned only inside onCreate's valid-session, logged-in branch, so other code must check
     * isInitialized before touching it, as onDestroy does.
     */
    lateinit var storagePermissionsLauncher: ActivityResultLauncher<Array<String>>

    /**
     * A result from the selector dialog regenerates the QR code for the subset of contact data the
     * user picked. When the bundle holds no contact, nothing happens.
     */
    private fun registerDataSelectorResultListener() {
        supportFragmentManager.setFragmentResultListener(VCARD_SELECTOR_REQUEST_KEY, this) { requestKey, bundle ->
            if (requestKey == VCARD_SELECTOR_REQUEST_KEY) {
                VCardDataSelectorBottomDialog.getVcfContact(bundle)?.let { selected ->
                    viewModel.generateForContact(selected)
                }
            }
        }
    }

    private fun observeViewModel() {
        // getContentIfNotHandled makes each state act only once, so a rotation or re-subscription
        // does not replay a share, a save or a finish().
        viewModel.state.observe(this) { event ->
            event.getContentIfNotHandled()?.let { viewState ->
                when (viewState) {
                    is QRCodeProfileState.QrCodeReady -> {
                        showQrBitmap(viewState.bitmap)
                        // The name and title are cleared whenever there is no bitmap, so text from
                        // an earlier contact never sits next to an empty QR image.
                        viewBinding.contactName.text = if (viewState.bitmap != null && viewState.contactName != null) viewState.contactName else ""
                        viewBinding.contactTitle.text = if (viewState.bitmap != null) viewState.contactTitle.orEmpty() else ""
                        viewBinding.contactTitle.isVisible = viewState.contactTitle.isNullOrBlank().not()
                    }
                    is QRCodeProfileState.GenerateFailed -> {
                        val msg = viewState.message ?: this@QRCodeProfileActivity.getString(R.string.errorOccurredTryAgain)
                        showToastMessage(getString(R.string.errorGeneratingQrWithParam, msg))
                    }
                    is QRCodeProfileState.DownloadFailed -> {
                        // A null or blank message both fall back to the generic error string,
                        // unlike GenerateFailed, where only null does.
                        val msg = viewState.message.takeIf { it.isNullOrBlank().not() } ?: this@QRCodeProfileActivity.getString(R.string.errorOccurredTryAgain)
                        showToastMessage(msg)
                    }
                    is QRCodeProfileState.Idle -> {
                        // Idle is treated as the vCard data being unusable, so the screen closes
                        // after the toast.
                        showToast(R.string.errorGeneratingVCardData)
                        finish()
                    }
                    is QRCodeProfileState.ImageShare -> {
                        shareFile(viewState.file)
                    }
                    is QRCodeProfileState.FileSaved -> {
                        showDownloadSnackbar(viewState.file, viewState.scopedStorageFile, viewState.fileName)
                    }
                    is QRCodeProfileState.ImageSaved -> {
                        saveFileToMobileIron(viewState.file)
                    }
                    is QRCodeProfileState.NotReady -> {
                        showToast(R.string.fileWasNotPrepared)
                    }
                    is QRCodeProfileState.Failure -> {
                        showToast(R.string.errorGettingQrData)
                    }
                }
            }
        }

        // The comparisons against true and false keep a null value from crashing the observer.
        // With null, both the progress bar and the container are hidden.
        viewModel.loading.observe(this) { isLoading ->
            viewBinding.qrLoadingProgress.isVisible = isLoading == true
            viewBinding.qrCodeDataContainer.isVisible = isLoading == false
        }
    }

    private fun setupClickListeners() {
        // The selector opens only when the view model holds both the original vCard and the edited
        // contact. Otherwise the tap does nothing.
        viewBinding.selectDataButton.setOnClickListener {
            viewModel.vcfContact?.also { vCard ->
                viewModel.editedContact?.also { calculation ->
                    val args = VCardDataSelectorBottomDialog.newSelection(vCard, calculation)
                    DialogUtils.showDialogFragment(this@QRCodeProfileActivity, VCARD_SELECTOR_TAG, args)
                }
            }
        }

        viewBinding.backButton.setOnClickListener { closeScreen() }

        viewBinding.shareButton.setDebouncedClickListener {
            if (viewModel.hasQrCode) {
                viewModel.shareQRCodeImage(captureQrBitmap())
            } else {
                showToast(R.string.qrCodeIsNotReadyYet)
            }
        }
        // Under scoped storage the download needs no runtime permission. Otherwise, if the
        // permission is missing, the request is launched and the launcher callback in onCreate
        // performs the download after a grant.
        viewBinding.downloadButton.setDebouncedClickListener {
            if (viewModel.hasQrCode) {
                if (StorageHelper.isScopedStorage()) {
                    viewModel.downloadQRCodeImage(captureQrBitmap())
                } else if (PermissionManager.hasStoragePermissions(this)) {
                    viewModel.downloadQRCodeImage(captureQrBitmap())
                } else {
                    storagePermissionsLauncher.launch(PermissionManager.getStoragePermissions())
                }
            } else {
                showToast(R.string.qrCodeIsNotReadyYet)
            }
        }
        viewBinding.saveToContainerButton.setDebouncedClickListener {
            if (viewModel.hasQrCode) {
                viewModel.saveQRCodeImage(captureQrBitmap())
            } else {
                showToast(R.string.qrCodeIsNotReadyYet)
            }
        }
    }

    /**
     * When sharing is enabled, that branch wins even if the isMobileIron() check would also match.
     * When neither matches, the buttons keep whatever visibility the layout gave them.
     */
    fun updateButtonVisibility() {
        when {
            DeviceManagement.isSharingEnabled() -> {
                viewBinding.downloadButton.visibility = View.VISIBLE
                viewBinding.shareButton.visibility = View.VISIBLE
                viewBinding.saveToContainerButton.visibility = View.GONE
            }
            DeviceManagement.isMobileIron() -> {
                viewBinding.downloadButton.visibility = View.GONE
                viewBinding.shareButton.visibility = View.GONE
                viewBinding.saveToContainerButton.visibility = View.VISIBLE
            }
        }
    }

    private fun createImageLoader(): SecurePolicyState {
        return SecurePolicyStateFactory.getInstance().getPolicyState()
    }

    /**
     * Whether the bitmap is null or not drives the logo, the hint and all three action buttons
     * together, so none of them can act before a QR code exists.
     */
    fun showQrBitmap(bitmap: Bitmap?) {
        viewBinding.qrCodeImage.setImageBitmap(bitmap)
        viewBinding.qrCodeLogo.isVisible = bitmap != null
        viewBinding.scanQrHint.isVisible = bitmap == null
        listOf(viewBinding.downloadButton, viewBinding.saveToContainerButton, viewBinding.shareButton).forEach { setViewEnabled(it, bitmap != null) }
    }

    /**
     * A missing CachedFile path or a file absent on disk only shows a toast. A missing activity to
     * handle the intent is logged and toasted. Any other exception is reported without a message
     * to the user.
     */
    fun saveFileToMobileIron(file: CachedFile) {
        val fileToSave = file.getFile()

        if (fileToSave != null && fileToSave.exists()) {
            when {
                DeviceManagement.isMobileIron() -> {
                    try {
                        val saveIntent = IntentFactory.createSaveIntent(this, fileToSave, "*/*", getString(R.string.saveTo))
                        startActivity(saveIntent)
                    } catch (e: ActivityNotFoundException) {
                        Logger3.logWarning(logTag, null, "Error saving file to MobileIron. No activity found=${e.message}")
                        Toast.makeText(CTAppExtension.getAppContext(), R.string.thereAreNoAppsToPerformThisAction, Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        ErrorReporter.reportError("Error saving file to MobileIron: ", e.message, logTag, null)
                    }
                }
            }
        } else {
            showToast(R.string.fileWasNotPrepared)
        }
    }

    fun shareFile(file: CachedFile) {
        val fileToShare = file.getFile()

        if (fileToShare != null && fileToShare.exists()) {
            // When createFileIntent returns null, the elvis branch shows the "not prepared" toast
            // instead of starting anything.
            IntentFactory.createFileIntent(this, listOf(fileToShare), getString(R.string.shareIntentChooserTitle))?.let(::startActivity)
                ?: Toast.makeText(this, R.string.fileWasNotPrepared, Toast.LENGTH_SHORT).show()
        } else {
            showToast(R.string.fileWasNotPrepared)
        }
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        viewBinding = QRCodeProfileBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // The buttons begin disabled and are enabled only by showQrBitmap once a bitmap arrives.
        setViewEnabled(viewBinding.downloadButton, false)
        setViewEnabled(viewBinding.saveToContainerButton, false)
        setViewEnabled(viewBinding.shareButton, false)


        // When the session is invalid, none of the setup below runs, so the view model and the
        // launcher stay uninitialized.
        if (isSessionValid()) {
            if (AppPreferences.isUserLoggedIn(this).not()) {
                // The user is told why the screen closes, and the keyboard is hidden before
                // finish() so it does not stay on screen over the previous activity.
                Toaster.show(R.string.shareNotLoggedInAlert, Toast.LENGTH_LONG, false)

                DialogUtils.hideKeyboard(window.decorView)
                finish()
                return
            }

            // Observers and listeners are attached before init so the first state and loading
            // events emitted by init are not missed.
            viewModel = ViewModelProvider(this)[QRCodeProfileViewModel::class.java]

            observeViewModel()
            setupClickListeners()
            updateButtonVisibility()
            applySystemInsets(viewBinding.root, true)

            // The background resolves absoluteBackground with a fallback of black in dark mode and
            // white otherwise. The foreground uses the opposite fallback, so the QR code keeps its
            // contrast whichever attribute is missing.
            viewModel.init(
                AppPreferences.getLegacyLong(this),
                getQrCodeSize(),
                resources.getDimensionPixelSize(R.dimen.qrCodeSizeMax),
                ThemeColors.resolveColor(
                    this,
                    R.attr.absoluteBackground,
                    getColor(
                        if  (AppThemeUtils.isDarkMode(this, false)) R.color.black
                        else R.color.white
                    )
                ),
                ThemeColors.resolveColor(
                    this,
                    R.attr.absoluteForeground,
                    getColor(
                        if  (AppThemeUtils.isDarkMode(this, false).not()) R.color.black
                        else R.color.white
                    )
                ),
                getVcfContactExtra(intent),
                getIsMyQrCodeExtra(intent),
            )
            // Must run after init because the listener and loadAvatar both read view model state,
            // and loadAvatar needs viewModel.contactId.
            registerDataSelectorResultListener()
            loadAvatar()

            // Registered during onCreate because activity result launchers must be registered
            // before the activity reaches STARTED.
            storagePermissionsLauncher = registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                val permissionFailed = result.any {
                    it.value.not()
                }
                if (permissionFailed) {
                    DialogUtils.showDialogFragment(this@QRCodeProfileActivity, WarningDialogFragment.LOG_TAG,
                        WarningDialogFragment.createInstance(this@QRCodeProfileActivity, R.string.storagePermissionsDeniedToast))
                } else {
                    viewModel.downloadQRCodeImage(captureQrBitmap())
                }
            }

            // For the user's own QR code, a sharing warning is shown. The callback passed to it
            // hides the keyboard and closes the screen.
            if (getIsMyQrCodeExtra(intent)) {
                showQrCodeSharingWarning {
                    DialogUtils.hideKeyboard(window.decorView)
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // The launcher is missing when onCreate returned early for an invalid session or a
        // logged-out user. Without this check, unregister would throw an
        // UninitializedPropertyAccessException.
        if (this::storagePermissionsLauncher.isInitialized) {
            storagePermissionsLauncher.unregister()
        }

        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty permissions array comes from an interrupted request, so it is only logged and
        // no download or denial message follows.
        if (permissions.isEmpty()) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, logTag, null)
            return
        }
        var granted = true

        // Any single PERMISSION_DENIED entry sets granted to false. Other request codes go to the
        // superclass and skip the download block below.
        if (requestCode == storagePermissionRequestCode) {
            for (index in permissions.indices) {
                val permission = permissions[index]
                val result = grantResults[index]

                if (result == PackageManager.PERMISSION_GRANTED) {
                    LogMessages.logPrefixed("Permission Granted: ", permission, logTag, null)
                } else if (result == PackageManager.PERMISSION_DENIED) {
                    ErrorReporter.reportError("Permission Denied: ", permission, logTag, null)
                    granted = false
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        if (requestCode == storagePermissionRequestCode) {
            if (granted) {
                viewModel.downloadQRCodeImage(captureQrBitmap())
            } else {
                showMessage(R.string.storagePermissionsDeniedToast)
            }
        }
    }

    // Draws the QR container on an opaque background, then restores the transparent one
    fun captureQrBitmap(): Bitmap {
        // The bitmap takes the container's current laid-out size, so the snapshot matches exactly
        // what is on screen, including the name and title.
        val bitmap = createBitmap(viewBinding.qrCodeDataContainer.width, viewBinding.qrCodeDataContainer.height)
        val canvas = Canvas(bitmap)
        viewBinding.qrCodeDataContainer.setBackgroundColor(viewModel.backgroundColor)
        viewBinding.qrCodeDataContainer.draw(canvas)
        viewBinding.qrCodeDataContainer.setBackgroundColor(getColor(R.color.transparent))
        return bitmap
    }

    /**
     * A blank file name gives the generic message. A direct File takes precedence over the
     * scoped-storage item. When neither exists, the action is a plain OK that only dismisses the
     * snackbar.
     */
    fun showDownloadSnackbar(file: File?, scopedStorageFile: ActionItem?, fileName: String) {
        val snackbarMessage = if (fileName.isBlank()) getString(R.string.fileDownloaded) else getString(R.string.fileDownloadedWithName, fileName)
        val snackbar = Snackbar.make(viewBinding.root, snackbarMessage, Snackbar.LENGTH_LONG)
        snackbar.setTextMaxLines(5)

        var intent: Intent? = Intent(Intent.ACTION_VIEW)
        // CLEAR_TOP replaces the initial flags rather than adding to them, so READ_URI_PERMISSION
        // has to be added afterwards for the viewer app to open the content URI.
        intent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent?.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        if (file != null) {
            // The FileProvider authority string must match the provider declared for the app, or
            // getUriForFile throws for this file.
            val uri = FileProvider.getUriForFile(this, getString(R.string.fileProviderAuthorities), file)
            intent?.setDataAndType(uri, "image/*")
        } else if (scopedStorageFile != null) {
            intent?.setDataAndType(scopedStorageFile.uri, "image/*")
        } else {
            intent = null
        }

        if (intent != null) {
            snackbar.setAction(R.string.viewFile) {
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    showToast(R.string.thereAreNoAppsToPerformThisAction)
                }
            }
        } else {
            snackbar.setAction(R.string.ok) { }
        }
        snackbar.show()
    }

    fun getContactForAvatarExtra(intent: Intent?): ContactListItem? {
        if (intent == null) {
            return null
        }
        // API 33 and above use the typed overload. Older versions use the deprecated cast form,
        // where a value of the wrong type becomes null.
        return if (FeatureFlags2.isApi33OrAbove) {
            intent.getSerializableExtra(CONTACT_FOR_AVATAR_PARAM, ContactListItem::class.java)
        } else {
            intent.getSerializableExtra(CONTACT_FOR_AVATAR_PARAM) as? ContactListItem
        }
    }

    /**
     * The shorter screen side is used so the QR code fits in either orientation. For example, a
     * 1080 × 2340 screen gives 1080.
     */
    fun getQrCodeSize(): Int {
        val size = AppInfo.getScreenSize(this)

        return size.width.coerceAtMost(size.height)
    }

    /**
     * Reverses putExtras: with no intent or no extra the result is null, and otherwise the text is
     * parsed with VcfContact.fromVcfString.
     */
    fun getVcfContactExtra(intent: Intent?): VcfContact? {
        val vcfString = intent?.getStringExtra(VCF_CONTACT_PARAM)
        return vcfString?.let {
            VcfContact.fromVcfString(it)
        }
    }

    /**
     * A missing intent or an extra of the wrong type both yield false instead of an exception.
     */
    fun getIsMyQrCodeExtra(intent: Intent?): Boolean {
        return try {
            intent?.getBooleanExtra(PARAM_IS_MY_QR_CODE, false) ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The default avatar is set first, so it stays visible while an avatar loads and when none is
     * found.
     */
    fun loadAvatar() {
        viewBinding.qrCodeLogo.setImageResource(R.drawable.user_default_avatar)

        val contactListItem: ContactListItem? = if (getIsMyQrCodeExtra(intent)) {
            // For the user's own code, a secure SL2Contact is built from viewModel.contactId.
            // Unless it carries a member, it therefore reaches the loadUserAvatar branch below.
            ContactListItem.SL2Contact(viewModel.contactId, true)
        } else {
            getContactForAvatarExtra(intent)
        }

        when (contactListItem) {
            is ContactListItem.ExchangeContact -> {
                AvatarCache.getInstance().loadExchangeContactAvatar(viewBinding.qrCodeLogo, contactListItem.contact, false, AvatarType.USER_PROFILE, false)
            }
            is ContactListItem.PhoneContact -> {
                AvatarCache.getInstance().loadDeviceContactAvatar(
                    imageView = viewBinding.qrCodeLogo,
                    contactId = contactListItem.contact.id,
                    fallbackName = contactListItem.contact.displayName,
                    fallbackNumber = contactListItem.contact.phone,
                    fallbackEmail = contactListItem.contact.email.orEmpty(),
                    searchForRealNumbers = false,
                    avatarType = AvatarType.USER_PROFILE,
                )
            }
            is ContactListItem.SL2Contact -> {
                val member = contactListItem.member
                // Only one of the two IDs is real; the other is -1. For example, a secure contact
                // with id 42 gives a secureUserId of 42 and an insecureUserId of -1.
                val secureUserId = if (contactListItem.isSecure) contactListItem.id else -1L
                val insecureUserId = if (!contactListItem.isSecure) contactListItem.id else -1L

                // A known member takes priority. Next comes the case where the secure ID matches
                // the view model's contact. Everything else is looked up by the ID pair.
                if (member != null) {
                    AvatarCache.getInstance().loadMemberAvatar(viewBinding.qrCodeLogo, member, false, AvatarType.USER_PROFILE)
                } else if (secureUserId == viewModel.contactId) {
                    AvatarCache.getInstance().loadUserAvatar(
                        imageView = viewBinding.qrCodeLogo,
                        userId = viewModel.contactId,
                        searchForRealNumbers = false,
                        avatarType = AvatarType.USER_PROFILE,
                    )
                } else {
                    AvatarCache.getInstance().loadAvatarByIds(
                        imageView = viewBinding.qrCodeLogo,
                        secureUserId = secureUserId,
                        insecureUserId = insecureUserId,
                        searchForRealNumbers = false,
                        avatarType = AvatarType.USER_PROFILE,
                    )
                }
            }
            else -> {
                // Any other or null contact keeps the default avatar.
                viewBinding.qrCodeLogo.setImageResource(R.drawable.user_default_avatar)
            }
        }
    }
}
