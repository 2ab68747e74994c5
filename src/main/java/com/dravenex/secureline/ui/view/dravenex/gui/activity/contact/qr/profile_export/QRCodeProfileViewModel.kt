/*
 * Builds a QR code image from a contact's vCard text and then saves, shares or downloads it as a
 * PNG file, reporting every outcome to the UI as a one-shot Event on state. init stores the sizes
 * and colors, then either loads the member's own profile on the IO dispatcher or takes the given
 * contact, and generateForContact encodes it on the default dispatcher. The bitmap goes back to
 * the UI in QrCodeReady, and the UI passes it into the save, share or download method. Those write
 * it through createFileWithQRCode on the IO dispatcher, naming the file after editedContact. init
 * must run first, since sizes and colors stay -1 until then.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contact2.ContactUseCase
import app.di3.DefaultDispatcher
import app.di3.IoDispatcher
import dialog.AttachmentDialog.Action as DialogAction
import app.log.Logger2
import app.message.MessageEventDispatcher
import loader.ConversationRecord
import loader.FileLoadCallback
import loader.FileLoader
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import storage.ActionItem
import id.CachedFile
import java.io.File
import java.util.Hashtable
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.Event
import mime.QrCodeWriterProvider
import vcard.VcfContact

@HiltViewModel
class QRCodeProfileViewModel @Inject constructor(
    @ApplicationContext
    private val appContext: Context,
    private val contactUseCase: ContactUseCase,
    private val fileLoader: FileLoader,
    private val ctLog: Logger2,
    private val zxingWriterProvider: QrCodeWriterProvider,
    @DefaultDispatcher
    private val defaultDispatcher: CoroutineDispatcher,
    @IoDispatcher
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

    private val logTag = QRCodeProfileViewModel::class.java.simpleName

    /**
     * True only while the bitmap is being encoded; saving, sharing and downloading never touch it.
     */
    private val mutableLoading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean> get() = mutableLoading

    /**
     * Set with value on the main thread, except in generateQrCode's catch blocks, which run on the
     * default dispatcher and so use postValue.
     */
    private val mutableState = MutableLiveData<Event<QRCodeProfileState>>()
    val state: LiveData<Event<QRCodeProfileState>> get() = mutableState

    /**
     * Both stay -1 until init; generateQrCode asks the writer for the smaller of the two.
     */
    private var displaySizePx = -1
    private var maxQrSizePx = -1
    @ColorInt
    var backgroundColor = -1
        private set
    @ColorInt
    private var foregroundColor = -1
    var contactId: Long = -1
        private set

    /**
     * Reset to false when encoding starts and set true only once a non-null bitmap has come back.
     */
    var hasQrCode = false
        private set

    /**
     * Holds the contact unedited.
     */
    var vcfContact: VcfContact? = null
        private set

    /**
     * Holds an editable copy of the contact.
     */
    var editedContact: VcfContact? = null
        private set

    /**
     * Stores the settings first so that the asynchronous branch below already sees them when it
     * generates.
     */
    fun init(
        contactId: Long,
        displaySizePx: Int,
        maxQrSizePx: Int,
        @ColorInt backgroundColor: Int,
        @ColorInt foregroundColor: Int,
        contact: VcfContact?,
        myProfileQrCodeShortcut: Boolean
    ) {
        this.contactId = contactId
        this.displaySizePx = displaySizePx
        this.maxQrSizePx = maxQrSizePx
        this.backgroundColor = backgroundColor
        this.foregroundColor = foregroundColor

        // With the shortcut and no contact, the profile is read on the IO dispatcher and init
        // returns at once, so state is only set later; a missing profile yields Idle and nothing
        // is generated.
        if (myProfileQrCodeShortcut && contact == null) {
            viewModelScope.launch {
                val myContact = withContext(ioDispatcher) {
                    contactUseCase.getMemberProfile(contactId, false)
                }
                if (myContact == null) {
                    mutableState.value = Event(QRCodeProfileState.Idle)
                } else {
                    vcfContact = myContact
                    generateForContact(myContact)
                }
            }
            return
        }

        // Without a contact and without the shortcut, the screen gets Idle and no QR code.
        if (contact == null) {
            mutableState.value = Event(QRCodeProfileState.Idle)
            return
        }

        vcfContact = contact
        generateForContact(contact)
    }

    /**
     * Generates the QR code for the [vcfContactEdited]. If the image is created successfully,
     * the result is posted in [state]. If an exception occurs, a failure is posted.
     * The image is NOT saved to a file.
     *
     * @param vcfContactEdited
     */
    fun generateForContact(vcfContactEdited: VcfContact) {
        // The copy is only stored as editedContact, which later names the saved file; the passed
        // object itself is what gets encoded.
        editedContact = vcfContactEdited.copy() // Create an editable copy
        generateQrCode(vcfContactEdited)
    }

    /**
     * Generates the QR code for the [contact].
     */
    private fun generateQrCode(contact: VcfContact) {
        viewModelScope.launch {
            mutableLoading.value = true
            hasQrCode = false
            // Writer errors are caught inside this block and turned into a null bitmap, so the
            // launch below always goes on to clear loading and set state.
            val qrCodeBitmap = withContext(defaultDispatcher) {
                val text = contact.toText(false)
                // A display of 1080 px with a maximum of 800 px requests an 800 × 800 code.
                val qrCodeSize = min(displaySizePx, maxQrSizePx)
                try {
                    textToImageEncode(text, qrCodeSize)
                } catch (e: WriterException) {
                    ctLog.debug(logTag,"textToImageEncode: Writer Exception: $e. displaySizePx=$displaySizePx, maxQrSizePx=$maxQrSizePx, qrCodeSize=$qrCodeSize")
                    // After this GenerateFailed, QrCodeReady still follows with a null bitmap and
                    // an empty description, so observers see two events.
                    mutableState.postValue(Event(QRCodeProfileState.GenerateFailed(e.localizedMessage, e)))
                    null
                } catch (e: IllegalArgumentException) {
                    ctLog.debug(logTag,"textToImageEncode: Writer Exception: $e. displaySizePx=$displaySizePx, maxQrSizePx=$maxQrSizePx, qrCodeSize=$qrCodeSize")
                    mutableState.postValue(Event(QRCodeProfileState.GenerateFailed(e.localizedMessage, e)))
                    null
                }
            }
            mutableLoading.value = false
            hasQrCode = qrCodeBitmap != null
            // Names come from vcfContact, not from the contact that was encoded: "Ann" and "Lee"
            // give "Ann, Lee", while "Ann" with a blank second name gives just "Ann".
            val description = if (hasQrCode) {
                listOf(vcfContact?.primaryName, vcfContact?.secondaryName)
                    .filterNot { contactName -> contactName.isNullOrBlank() }
                    .joinToString(", ")
            } else {
                ""
            }
            mutableState.value =
                Event(QRCodeProfileState.QrCodeReady(qrCodeBitmap, vcfContact?.displayName, description))
        }
    }

    /**
     * Saves the [qrCodeBitmap] as a container file.
     * When the operation has been completed successfully, the file will be posted in [state].
     *
     * @param qrCodeBitmap
     */
    fun saveQRCodeImage(qrCodeBitmap: Bitmap?) {
        // A missing bitmap, or one with no bytes, yields NotReady and starts no file work.
        if (qrCodeBitmap == null || qrCodeBitmap.byteCount <= 0) {
            mutableState.value = Event(QRCodeProfileState.NotReady)
            return
        }

        viewModelScope.launch {
            // true makes a container file, which the screen then gets as ImageSaved.
            val file = createFileWithQRCode(qrCodeBitmap, true)
            if (file != null) {
                mutableState.value = Event(QRCodeProfileState.ImageSaved(file))
            } else {
                mutableState.value = Event(QRCodeProfileState.Failure)
            }
        }
    }

    /**
     * Shares the QR code bitmap as a file.
     * No container file is created.
     *
     * When the operation has been completed successfully, the file will be posted in [state].
     *
     * @param qrCodeBitmap
     */
    fun shareQRCodeImage(qrCodeBitmap: Bitmap?) {
        if (qrCodeBitmap == null || qrCodeBitmap.byteCount <= 0) {
            mutableState.value = Event(QRCodeProfileState.NotReady)
            return
        }

        viewModelScope.launch {
            // false writes a cached file in the share location; the screen gets it as ImageShare.
            val file = createFileWithQRCode(qrCodeBitmap, false)
            if (file != null) {
                mutableState.value = Event(QRCodeProfileState.ImageShare(file))
            } else {
                mutableState.value = Event(QRCodeProfileState.Failure)
            }
        }
    }

    /**
     * Convert text to QR code bitmap with [qrCodeSize].
     * The generated QR code is drawn in [foregroundColor] on a [backgroundColor] background.
     *
     * @throws WriterException If cannot append the content to the QR code.
     * @throws IllegalArgumentException
     */
    @Throws(WriterException::class, IllegalArgumentException::class)
    private fun textToImageEncode(value: String, qrCodeSize: Int): Bitmap {
        // Quartile error correction lets the code still be read with roughly a quarter of it
        // damaged, at the price of holding less data at a given size.
        val hintMap = Hashtable<EncodeHintType, Any>()
        // Quartile (Q) error correction
        hintMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.Q

        // A fresh writer is requested for every encoding.
        val qrCodeWriter = zxingWriterProvider.create()
        val bitMatrix =
            qrCodeWriter.encode(value, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, hintMap)
        // The bitmap takes the matrix's dimensions, so it follows what the writer returned, not
        // qrCodeSize.
        val matrixWidth = bitMatrix.width
        val matrixHeight = bitMatrix.height
        val pixelCount = matrixWidth * matrixHeight
        val pixels = IntArray(pixelCount)
        // Pixels are stored row-major: in a 200-wide matrix, module (3, 2) lands at index 2 × 200
        // + 3 = 403.
        for (y in 0 until matrixHeight) {
            val offset = y * matrixWidth
            for (x in 0 until matrixWidth) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) {
                    foregroundColor
                } else {
                    backgroundColor
                }
            }
        }
        val bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888)
        // The stride equals the width because each row in pixels is exactly matrixWidth long.
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight)
        return bitmap
    }

    /**
     * Create a [CachedFile] which may represent a container file or a cached regular file.
     *
     * @param fileName The name (without extension) of the cached file
     * @param fileExt The extension of the cached file
     * @param isContainer If true, a container kind is created, otherwise a cached file.
     */
    private fun createCachedFile(fileName: String, fileExt: String, isContainer: Boolean): CachedFile =
        if(isContainer) {
            CachedFile.container(fileName, fileExt)
        }else {
            // The share variant gets the full name with its extension, for example "Ann.png".
            CachedFile.create(CachedFile.Location.SHARE, CachedFile.FileCategory.SHARE, "$fileName.$fileExt")
        }

    /**
     * Creates a file with the [qrCodeBitmap].
     * @param qrCodeBitmap The QR code bitmap to write to the file.
     * @return The created [CachedFile] or null if the creation failed.
     */
    private suspend fun createFileWithQRCode(qrCodeBitmap: Bitmap, isContainer: Boolean): CachedFile? = withContext(ioDispatcher) {
        // The edited display name is used unless it is null or blank; then the current time in
        // milliseconds becomes the name, e.g. "1700000000000.png".
        val fileName = editedContact?.displayName?.run {
            (if (isBlank()) {System.currentTimeMillis().toString()} else {this})
        } ?: System.currentTimeMillis().toString()

        val file = createCachedFile(fileName, "png", isContainer)

        // encrypt is called only when the prepared file reports itself as encrypted, before the
        // bitmap is written.
        file.prepare()
        if (file.isEncrypted()) {
            file.encrypt()
        }
        // The file is handed back only if writeBitmap reports success; otherwise callers post
        // Failure.
        if (file.writeBitmap(qrCodeBitmap)) {
            file
        } else null
    }

    /**
     * Writes the [qrCodeBitmap] to a file and downloads it with [fileLoader].
     * The result is posted in [state].
     */
    fun downloadQRCodeImage(qrCodeBitmap: Bitmap?) {
        if (qrCodeBitmap == null || qrCodeBitmap.byteCount <= 0) {
            mutableState.value = Event(QRCodeProfileState.NotReady)
            return
        }

        viewModelScope.launch {
            val file = createFileWithQRCode(qrCodeBitmap, false)
            if (file != null) {
                // The loader gets the cached file and a record that describes it as a PNG image to
                // download, plus callbacks that post the result.
                fileLoader.load(
                    appContext,
                    file,
                    ConversationRecord.builder().apply {
                        setRange(-1, -1)
                    }.buildWithoutValidation().apply {
                        // The record points at the cached file's path and starts with a cancel
                        // flag of false.
                        filePath = file.path
                        attachmentType = MessageEventDispatcher.AttachmentType.Image
                        mimeType = "image/png"
                        isSecure = false
                        isTemporary = false
                        transferMode = DialogAction.DOWNLOAD
                        cancelFlag = AtomicBoolean(false)
                    },
                    object : FileLoadCallback {
                        override fun onProgress(percentsDone: Int?) {
                            // no-op
                        }

                        // Any loader error becomes DownloadFailed carrying the loader's message,
                        // which may be null.
                        override fun onError(errorMessage: String?) {
                            mutableState.value = Event(QRCodeProfileState.DownloadFailed(errorMessage))
                        }

                        // This callback and the other two empty ones post nothing; only error and
                        // the two loaded callbacks change state.
                        override fun onFileSaved(
                            loadedFile: File?,
                            options: ConversationRecord,
                            secureFilePath: String
                        ) {

                        }

                        @RequiresApi(Build.VERSION_CODES.Q)
                        override fun onScopedFileSaved(
                            scopedStorageFile: ActionItem?,
                            options: ConversationRecord
                        ) {

                        }

                        override fun onFileLoaded(
                            loadedFile: File?,
                            options: ConversationRecord,
                            secureFilePath: String
                        ) {
                            // Only the file's name is passed on, not its full path, and it is
                            // empty when no file came back.
                            val filePath = loadedFile?.name ?: ""
                            mutableState.value = Event(QRCodeProfileState.FileSaved(loadedFile, null, filePath))
                        }

                        @RequiresApi(Build.VERSION_CODES.Q)
                        override fun onScopedFileLoaded(
                            scopedStorageFile: ActionItem?,
                            options: ConversationRecord
                        ) {
                            // For a file in scoped storage the File is null and the ActionItem is
                            // passed instead, with its name or an empty string.
                            val filePath = scopedStorageFile?.name() ?: ""
                            mutableState.value = Event(QRCodeProfileState.FileSaved(null, scopedStorageFile, filePath))
                        }

                        @RequiresApi(Build.VERSION_CODES.Q)
                        override fun onSecureBBFile(secureBBFilePath: String, options: ConversationRecord?) {

                        }

                    }
                )
            } else {
                // Reached when writing the bitmap to the cached file failed, so the loader is
                // never called.
                mutableState.value = Event(QRCodeProfileState.Failure)
            }
        }
    }
}
