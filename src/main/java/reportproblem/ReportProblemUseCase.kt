/*
 * Exports the app's diagnostic logs and gathers the material for a problem report. writeLogFile is
 * the core of the export. It reads the log database page by page through LogPageIterator and
 * encrypts every log entry and every diagnostic line on its own. It writes the results into one
 * entry of a zip that writeZipFile and createLogFile produce. The other members build the
 * plain-text report header, copy a picked remote image into the cache as a screenshot with a
 * preview, and report policy flags.
 */
package reportproblem

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.hardware.SensorPrivacyManager
import android.net.Uri
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import app.cache.CacheLocations
import id.CachedFile
import app.chat.model.LogCategory
import app.chat.model.LogEntry
import app.contacts.ContactDataFacade
import app.contacts.ExchangeContactDao
import app.core.CoreDao
import app.contacts2.CursorMapper
import app.db.LogDatabase
import app.device.DeviceInfo
import app.file.SecureFile
import app.file.SecureFileInputStream
import app.file.SecureFileOutputStream
import app.log.Logger2
import app.log.Logger3
import app.log.logPrefixed
import app.media.bridge.FileManager
import app.media.bridge.ListUpdateCallback
import app.notifications.NetworkUtils
import app.notifications.NotificationChannels
import policy.SecurePolicyStateFactory
import app.root.RootUtil
import app.store.DomainStore
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.inject.Inject
import keystore.Rc4CipherHelper
import mime.AppInfo
import mime.BitmapUtils
import mime.IdGenerator
import mime.UriUtil
import util.AppPreferences
import dates.DateParser
import util.FeatureFlags2

class ReportProblemUseCase @Inject constructor(
    @ApplicationContext @JvmField val appContext: Context,
    private val daoMemberAccount: ContactDataFacade,
    private val daoExchangeContact: ExchangeContactDao,
    private val daoCore: CoreDao,
    private val daoLogs: CursorMapper,
    private val secureDomainDetails: DomainStore,
    private val notificationChannelsHelper: NotificationChannels,
    private val securePolicy: SecurePolicyStateFactory,
    private val ctLog: Logger2,
) {
    /**
     * Tag passed to every ctLog and Logger3 call in this class.
     */
    private val logTag = "ReportProblemUseCase"
    /**
     * Computed once, on the first call to getFirstLogId, and then kept for the lifetime of this
     * instance, so later preference changes are not seen.
     */
    private val firstLogIdLazy: Lazy<Long> = lazy { getFreeSpace() }

    fun writeLogFile(zos: ZipOutputStream, fileName: String) {
        // When the database has no id range, the method returns before putNextEntry, so the
        // archive gets no entry at all.
        val idRange = LogDatabase.getInstance().idRange ?: return
        val entry = ZipEntry(fileName)
        zos.putNextEntry(entry)
        val newLineSep = System.lineSeparator()
        // Use paged read-process-write approach to avoid OOME.
        val logPageIterator = LogPageIterator(idRange.first,
            idRange.second,
            LOG_PAGE_SIZE,
            daoLogs)
        // One cipher helper is shared by every line written in this call; each line is encrypted
        // separately, so lines stay separated by plain line separators.
        val cipherRC4Helper = Rc4CipherHelper().initialize()
        // This header line is written unencrypted, ahead of any encrypted content.
        val clientApiVersion = "@B\n"
        val clientApiVersionDataBytes = clientApiVersion.toByteArray(charset("UTF-8"))
        zos.write(clientApiVersionDataBytes, 0, clientApiVersionDataBytes.size)

        try {
            while (logPageIterator.hasNext()) {
                // Entries are nullable; a null entry becomes the text "null" through Kotlin's
                // toString on a nullable receiver and is still encrypted as its own line.
                val page: List<LogEntry?> = logPageIterator.next()
                val builder = StringBuilder()
                for (e in page) {
                    val dataForEnc = e.toString()
                    builder.append(encryptText(dataForEnc, cipherRC4Helper))
                    builder.append(newLineSep)
                }
                // Each page is converted and written as one UTF-8 chunk. At most LOG_PAGE_SIZE
                // entries are held in memory at a time.
                val cipherTextData = builder.toString()
                val cipherTextDataBytes = cipherTextData.toByteArray(charset("UTF-8"))
                zos.write(cipherTextDataBytes, 0, cipherTextDataBytes.size)
            }
            // Diagnostics follow the last log page, one encrypted line each, in the fixed order
            // below.
            val builder = StringBuilder()
            builder.append(encryptText(getProcessExitReasons(), cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText(getChannelsList(), cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText(getDeviceInfo(), cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText(getLoginSysInfo(), cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText(getSensorToggles(), cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText("UI DB file present=" + DateParser.isUiDbFilePresent(
                appContext), cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText("CORE DB file present=" + DateParser.isCoreDbFilePresent(
                appContext), cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText("Domain Details=" + domainDetails, cipherRC4Helper)).append(
                newLineSep)
            builder.append(encryptText("Selected Domain Name='" + selectedDomainName + "'",
                cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText("Selected Domain Guid='" + selectedDomainGuid + "'",
                cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText("DBCore urls=" + daoCore.urls, cipherRC4Helper)).append(
                newLineSep)
            builder.append(encryptText("DBUI urls=" + daoMemberAccount.loginStatus,
                cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText("NetToComMigration: req=" + AppPreferences.isMigrationNetComRequired(
                appContext) + ".perf=" + AppPreferences.isMigrationNetComPerformed(appContext),
                cipherRC4Helper)).append(newLineSep)
            builder.append(encryptText("O365 contacts: c=" + daoExchangeContact.getContactCount(),
                cipherRC4Helper)).append(newLineSep)
            val lastDataForEnc = builder.toString()
            val lastDataForEncBytes = lastDataForEnc.toByteArray(charset("UTF-8"))
            zos.write(lastDataForEncBytes, 0, lastDataForEncBytes.size)
        } catch (e: Exception) {
            // Any exception stops the export at that point. The remaining pages and diagnostics
            // are skipped, and this message is written unencrypted into the same entry.
            val cipherText = "Error on generating/applying page=" + e.message
            val cipherTextBytes = cipherText.toByteArray(charset("UTF-8"))
            Logger3.debug(logTag, LogCategory.Network, cipherText)
            zos.write(cipherTextBytes, 0, cipherTextBytes.size)
        }
        // Reached on both the normal and the error path, so the entry is always closed once it has
        // been opened.
        zos.closeEntry()
    }

    /**
     * Builds a single line of two parts, "Device: " followed by "App: ", with no separator between
     * them, for example "Device: NAME=brand,maker,model;ANDROID_API_V=34;...App: APP_TYPE=...".
     */
    fun getDeviceInfo(): String {
        val logBuilder = StringBuilder("Device: ")
        try {
            val brand = Build.BRAND
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // Each probe has its own try, so one failing value leaves the others in place. The
            // label is appended before its value is fetched, so a throwing probe leaves a bare
            // label such as "TYPE=".
            logBuilder.append("NAME=").append(brand).append(",")
                .append(manufacturer).append(",").append(model).append(";")
        } catch (ignored: Exception) {
        }

        try {
            logBuilder.append("ANDROID_API_V=").append(Build.VERSION.SDK_INT).append(";")
        } catch (ignored: Exception) {
        }

        try {
            logBuilder.append("ANDROID_V=").append(Build.VERSION.RELEASE).append(";")
        } catch (ignored: Exception) {
        }

        try {
            logBuilder.append("TYPE=").append(DeviceInfo.getDeviceType(appContext)).append(";")
        } catch (ignored: Exception) {
        }

        try {
            // From here on the fields end with "." rather than ";".
            logBuilder.append("NOTIF_ENABLED=")
                .append(NetworkUtils.isNotificationsEnabled(appContext))
                .append(".")
        } catch (ignored: Exception) {
        }

        try {
            logBuilder.append("LOGS_COUNT=").append(daoLogs.logsCount)
                .append(".")
        } catch (ignored: Exception) {
        }

        try {
            logBuilder.append("ROOTED_STATUS=")
                .append(RootUtil.detectRoot()).append(".")
        } catch (ignored: Exception) {
        }

        val appBuilder = StringBuilder("App: ")
        try {
            // The literal "(AppType.j)" suffix is appended after the value, exactly as written.
            appBuilder.append("APP_TYPE=").append(IdGenerator.getAppType().toString())
                .append("(AppType.j);")
        } catch (ignored: Exception) {
        }

        try {
            appBuilder.append("APP_VERSION=")
                .append(DeviceInfo.getAppVersion(appContext))
                .append(".")
        } catch (ignored: Exception) {
        }

        return logBuilder.toString() + appBuilder.toString()
    }

    /**
     * Returns at once; the result arrives through callback. On success the callback gets the
     * copied screenshot file and a preview. On every handled failure it gets (null, null). When
     * the URI has no remote info, the callback is never invoked.
     */
    fun loadRemoteImage(
        originalFileUri: Uri,
        previewDrawableSizePx: Int,
        callback: (File?, Drawable?) -> Unit,
    ) {
        val remoteFileInfo = UriUtil.getRemoteInfo(appContext, originalFileUri)
        if (remoteFileInfo != null) {
            val path = FileManager.getInstance().copyToFile(appContext,
                originalFileUri,
                remoteFileInfo.getRemoteId(),
                object : ListUpdateCallback {
                    override fun onListUpdated(storageManager: List<CachedFile>) {
                        // Only the first item of the list is considered, and it must already be
                        // cached before it is copied.
                        val downloadedFile = storageManager.firstOrNull()
                        if (downloadedFile != null && downloadedFile.isCached) {
                            val copiedFile = copyScreenshotImage(downloadedFile)
                            if (copiedFile != null) {
                                val previewDrawable = createPreviewDrawable(downloadedFile,
                                    previewDrawableSizePx)
                                // touch is called on the cached source only after both the copy
                                // and the preview are made, and before the callback runs.
                                downloadedFile.touch()
                                callback(copiedFile, previewDrawable)
                                return
                            }
                            callback(null, null)
                        } else {
                            callback(null, null)
                        }
                    }

                    override fun onListLoaded(storageManager: List<CachedFile>) {
                        // A loaded (rather than updated) list is always treated as a failure.
                        callback(null, null)
                    }
                })
            if (path != null) {
                ctLog.debug(logTag, "Remote File: Path to remote file = $path")
            } else {
                ctLog.info(logTag, "Remote File: Path to remote file = NULL")
            }
        } else {
            ctLog.debug(logTag,
                "getting from gallery: data is NOT NULL. " + "Remote File info is null.")
        }
    }

    /*
    Copies the given file to screenshot.jpg in the cache root directory.
     */
    private fun copyScreenshotImage(originalFile: CachedFile): File? {
        return try {
            // Secure cached files need the secure stream wrapper; every other type is opened as a
            // plain file.
            val inputStream = if (originalFile.type == CachedFile.Type.SECURE) {
                SecureFileInputStream(originalFile.path).stream
            } else {
                FileInputStream(originalFile.path)
            }
            inputStream.use {
                val buf = BitmapUtils.readAllBytes(it)
                //Create Directory if not exists
                val rootDirectory = SecureFile(CacheLocations.ROOT).file
                if (!rootDirectory.exists()) {
                    rootDirectory.mkdirs()
                }
                val imageFileName = "screenshot.jpg"
                val screenshotImage = SecureFile(CacheLocations.ROOT + "/" + imageFileName).file
                //Delete any earlier file so it is replaced with the new one
                if (screenshotImage.exists()) {
                    val deletionResult = screenshotImage.delete()
                    if (deletionResult) {
                        screenshotImage.createNewFile()
                    } else {
                        // A failed delete is only logged; the method still goes on to write the
                        // buffer to the same file.
                        ctLog.debug(logTag,
                            "copyScreenshotImageToReportProblemDirectory(): Error in deleting screenshot")
                    }
                } else {
                    screenshotImage.createNewFile()
                }

                SecureFileOutputStream(screenshotImage).stream.use { fos ->
                    fos.write(buf)
                }
                screenshotImage
            }
        } catch (e: Exception) {
            ctLog.warn(logTag, "copyScreenshotImageToReportProblemDirectory() exception: ${e.message}")
            null
        }
    }

    @Throws(IOException::class)
    fun writeZipFile(encryptedZipFile: File) {
        SecureFileOutputStream(encryptedZipFile).stream.use { fos ->
            ZipOutputStream(fos).use { zos ->
                writeLogFile(zos, "logFile.txt")
            }
        }
    }

    /**
     * Looks up the current user's contact by the stored id. When no contact is found, every field
     * prints as "null", for example "User: null null".
     */
    fun buildProblemReport(problemTextFromUser: String): String {
        val appVersion: String = AppInfo.getVersionName()
        val uid = AppPreferences.getLegacyLong(appContext)
        val contactEntity = daoMemberAccount.getContactById(uid)
        val firstName = contactEntity?.firstName
        val lastName = contactEntity?.lastName
        val email = contactEntity?.email
        val organization: String? = contactEntity?.organization
        //Note: trimIndent strips this function's code indentation from the text
        return ("""
            Application version: $appVersion
            User: $firstName $lastName
            User Email: $email
            Organization: $organization
        """).trimIndent() + "\n\n" + problemTextFromUser
    }

    /**
     * Same layout as buildProblemReport, but it takes the user name and domain from the caller and
     * does no contact lookup.
     */
    fun buildProblemReportForUser(
        userName: String,
        domain: String,
        problemTextFromUser: String,
    ): String {
        val appVersion: String = AppInfo.getVersionName()
        //Note: trimIndent strips this function's code indentation from the text
        return ("""
            Application version: $appVersion
            User Name: $userName
            Domain: $domain
        """).trimIndent() + "\n\n" + problemTextFromUser
    }

    fun getLoginSysInfo(): String {
        val loginSysInfo = StringBuilder()
        // The leading space and two newlines set this block apart from whatever precedes it in the
        // log.
        loginSysInfo.append(" \n\n")
        loginSysInfo.append("Log In Sys Info[START]").append("\n")
        // The stored text is inserted as is. The END marker starts on its own line only if that
        // text ends with a newline.
        loginSysInfo.append(AppPreferences.getLoginSystemInfo(appContext))
        loginSysInfo.append("Log In Sys Info[END]").append("\n")
        return loginSysInfo.toString()
    }

    /**
     * Recreates the log archive in the cache root on every call and fills it through writeZipFile.
     * It returns the file, or null after logging any exception; a file that failed partway may be
     * left on disk.
     */
    fun createLogFile(): File? {
        try {
            val rootDirectory = SecureFile(CacheLocations.ROOT).file
            if (!rootDirectory.exists()) {
                rootDirectory.mkdirs()
            }

            val file = SecureFile(rootDirectory, "logFile.gzip").file
            //Delete previous file and create new for every request
            if (file.exists()) {
                val deletionResult = file.delete()
                if (deletionResult) {
                    file.createNewFile()
                } else {
                    ctLog.debug(logTag, "Error in deleting log file")
                }
            } else {
                file.createNewFile()
            }

            file.absolutePath
            // Invalidate cache to get latest logFirst and logLast from logs db.
            daoLogs.lastLogId = daoLogs.lastLogId
            writeZipFile(file)
            return file
        } catch (e: Exception) {
            ctLog.warnException(logTag, "Error processing Logs: ", e)
        }
        return null
    }

    private fun getFreeSpace(): Long {
        return AppPreferences.getLegacyLong(appContext)
    }

    fun getFirstLogId(): Long {
        return firstLogIdLazy.value
    }

    /**
     * Renders all stored domains as comma-joined JSON. A null list becomes "NULL" and an empty
     * list becomes "EMPTY"; an exception appends "|" and its message instead.
     */
    val domainDetails: String
        get() {
            val s = StringBuilder()
            try {
                val allDomains = secureDomainDetails.allDomains
                val domainText = allDomains?.let { domains ->
                    if (domains.isEmpty()) "EMPTY" else domains.joinToString(",") { it.toJson().toString() }
                } ?: "NULL"
                s.append(domainText)
            } catch (ex: java.lang.Exception) {
                s.append("|" + ex.message)
            }
            return s.toString()
        }

    /**
     * Returns only the header line when the feature flag is off. Otherwise it lists the most
     * recent exit records, one per line, each as ISO time, local time and the record's own text.
     */
    fun getProcessExitReasons(): String {
        val logBuilder = StringBuilder("App Process Exit Reasons:\n")
        if (FeatureFlags2.exitReasonsSupported) {
            try {
                val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                @SuppressLint("NewApi") val reasons: List<ApplicationExitInfo> =
                    am.getHistoricalProcessExitReasons(null, 0, 5)
                for (reason in reasons) {
                    logBuilder.append("ISOTime=")
                        .append(DateParser.toIsoString(reason.timestamp)).append(";")
                        .append("LocalTime=")
                        .append(DateParser.toLocalString(reason.timestamp)).append(";")
                        .append(reason)
                    if (reason.reason == ApplicationExitInfo.REASON_ANR) {
                        // A failing ANR trace is skipped; the entry itself stays listed.
                        try {
                            reason.traceInputStream?.use { `is` ->
                                val value = readStream(`is`)
                                logBuilder.append("\nANR:").append(value)
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    logBuilder.append("\n")
                }
            } catch (ex: java.lang.Exception) {
                // An exception here is logged, and the records already appended are kept in the
                // result.
                logPrefixed("Exception generating process exits: ", ex.message, logTag, null)
            }
        }
        return logBuilder.toString()
    }

    /**
     * Uses !! so that a null preference throws and is caught, which yields "|" followed by the
     * exception message rather than an empty string.
     */
    private val selectedDomainGuid: String
        get() {
            val s = StringBuilder()
            try {
                s.append(AppPreferences.getLegacyLabel()!!)
            } catch (ex: Exception) {
                s.append("|" + ex.message)
            }
            return s.toString()
        }

    private val selectedDomainName: String
        get() {
            val s = StringBuilder()
            try {
                s.append(AppPreferences.getLegacyString(appContext)!!)
            } catch (ex: Exception) {
                s.append("|" + ex.message)
            }
            return s.toString()
        }

    /**
     * Output looks like "Supports Camera Sensor Toggle=X.Supports Mic Sensor Toggle=Y". An
     * exception produces the same fallback text as an unsupported API level, so the two cases read
     * alike in the log.
     */
    private fun getSensorToggles(): String {
        var result: String? = null
        if (FeatureFlags2.sensorTogglesSupported) {
            try {
                val sb = StringBuilder()
                sb.append("Supports ")
                sb.append("Camera Sensor Toggle=")
                    .append(AppInfo.getSensorToggle(appContext,
                        SensorPrivacyManager.Sensors.CAMERA))
                    .append(".")
                sb.append("Supports ")
                sb.append("Mic Sensor Toggle=")
                    .append(AppInfo.getSensorToggle(appContext,
                        SensorPrivacyManager.Sensors.MICROPHONE))
                result = sb.toString()
            } catch (e: Exception) {
            }
        }

        if (result == null) {
            result = "Sensor Toggles are not supported by API level"
        }
        return result
    }

    private fun createPreviewDrawable(
        file: CachedFile,
        previewDrawableSizePx: Int,
    ): Drawable? {
        // Requests a square thumbnail with previewDrawableSizePx on both sides; a null thumbnail
        // gives a null drawable.
        val thumbnail = BitmapUtils.createThumbnail(file, previewDrawableSizePx, previewDrawableSizePx)
        return thumbnail?.let { BitmapDrawable(appContext.resources, it) }
    }

    /**
     * Constant; no condition is checked.
     */
    val canReport: Boolean
        get() = true

    val canSend: Boolean
        get() = true

    /**
     * Reads the policy state on every access, so the value follows policy changes.
     */
    val isImageImportAllowed: Boolean
        get() = securePolicy.policyState.isImageImportAllowed

    val isPolicyCompliant: Boolean
        get() {
            val policyManager = securePolicy.policyState
            // Compliance needs both SSO and a required screen lock; either one missing gives
            // false.
            return policyManager.isSsoEnabled && policyManager.isScreenLockRequired
        }

    fun getChannelsList(): String {
        var s: String? = null
        try {
            s = notificationChannelsHelper.getChannelsSummary(appContext)
        } catch (ex: Exception) {
        }
        // Both a thrown exception and a null summary give this fallback text, so the log line is
        // never empty.
        return s ?: "Exception thrown on channels list generation."
    }

    /**
     * With a null helper the text passes through unencrypted. When encryption returns null, the
     * literal "ENC FAILED" replaces the line, so no line is dropped from the output.
     */
    fun encryptText(clearText: String, cipherRC4Helper: Rc4CipherHelper?): String {
        var result = clearText
        if (cipherRC4Helper != null) {
            result = cipherRC4Helper.encrypt(result) ?: "ENC FAILED"
        }
        return result
    }

    /**
     * Reads line by line and ends each line with "\n", so the original line endings are
     * normalised. On error it logs and returns whatever was read before the failure.
     */
    private fun readStream(inputStream: InputStream): String {
        val sb = StringBuilder()
        try {
            InputStreamReader(inputStream).use { isr ->
                BufferedReader(isr).use { reader ->
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        sb.append(line)
                            .append("\n")
                    }
                }
            }
        } catch (ex: Exception) {
            ctLog.warnSectionException(logTag, LogCategory.Network, "readFromInputStream", ex)
        }
        return sb.toString()
    }

    /**
     * Iterator over the logs DB for paged reading.
     */
    internal class LogPageIterator(
        private var nextId: Long,
        private val lastId: Long,
        private val pageSize: Int,
        private val logsDao: CursorMapper,
    ) : Iterator<List<LogEntry>> {
        override fun hasNext(): Boolean {
            return nextId < lastId
        }

        override fun next(): List<LogEntry> {
            // The DAO is asked for the page at nextId with pageSize. nextId then moves by pageSize
            // whatever number of entries came back.
            val page = logsDao.getLogs(nextId, pageSize)
            nextId += pageSize.toLong()
            return page
        }
    }

    companion object {
        /**
         * Sets how many log entries writeLogFile converts and writes per chunk, which bounds
         * memory use during the export.
         */
        private const val LOG_PAGE_SIZE = 200
    }
}
