/*
 * Serves a recorded call's audio to Android media playback from an in-memory byte array. loadAudio
 * fills that array from a non-empty cache file keyed by member and file id. If there is none, or
 * reading it fails, loadAudio downloads the recording, saves it to the cache and verifies the
 * write. Each path ends by posting a success flag to the listener on the background executor.
 * getSize and readAt then read the array under a lock, and close drops it, so reads return data
 * only between a successful load and close.
 */
package audio

import android.media.MediaDataSource
import id.CachedFile
import java.util.Arrays
import java.util.function.Consumer
import executor.BackgroundExecutor
import app.chat.model.DownloadRecordedCallRequest
import app.tasks.FileService
import app.log.Logger3

class CallRecordAudioDataSource() : MediaDataSource() {

    private val tag = "BlobStorageAudioFileDataSource"

    private val lock = Any()
    @Volatile
    private var cachedBytes: ByteArray? = null

    override fun close() {
        cachedBytes = null
    }

    /**
     * Returns the entry only when it is open, activating it first, and null otherwise. A null
     * fileId still yields a name, for example memberId 7 gives "vm_cache_7_null".
     */
    fun findCachedFile(memberId: Long, fileId: String?): CachedFile? {
        val cachedFile = CachedFile.open(
            CachedFile.Location.CACHE,
            CachedFile.FileCategory.SHARE,
            buildCacheFileName(memberId, fileId)
        )
        if (cachedFile.isOpen) {
            cachedFile.activate()
            return cachedFile
        }
        return null
    }

    fun buildCacheFileName(memberId: Long, fileId: String?): String {
        return "vm_cache_${memberId}_${fileId}"
    }

    /**
     * Deletes only a cache file that exists and is non-empty; with no such file it returns false.
     */
    fun deleteCachedFile(memberId: Long, fileId: String): Boolean {
        return getValidCachedFile(memberId, fileId)?.delete() ?: return false
    }

    /**
     * A missing or zero-length file counts as no cache, and a null file handle is treated as
     * length 0.
     */
    fun getValidCachedFile(memberId: Long, fileId: String?): CachedFile? {
        return findCachedFile(memberId, fileId)
            ?.takeIf { it.exists() && (it.file?.length() ?: 0L) > 0L }
    }

    override fun getSize(): Long {
        synchronized(lock) {
            // 0 before loadAudio has stored bytes and after close.
            return cachedBytes?.size?.toLong() ?: 0
        }
    }

    fun loadAudio(
        callRecordParam: DownloadRecordedCallRequest,
        onResultListener: Consumer<Boolean>
    ) {
        val callRecordId = callRecordParam.fileId
        // With a null fileId the cache is neither read here nor written after the download.
        val prevCached : CachedFile? = if (callRecordId != null) {
            getValidCachedFile(callRecordParam.memberId, callRecordId)
        } else null
        if (prevCached != null) {
            var result = false
            try {
                // If this read fails, the download runs and the listener gets only its result.
                cachedBytes = prevCached.readBytes()
                result = true
            } catch (e: Exception) {
                Logger3.p(tag, null, "CallRecordsBOAudioFileDataSource[playing cached file] err=", e)
            } finally {
                if (result) deliverResult(onResultListener, result)
            }
            if (result) {
                Logger3.d(tag, null,"CallRecordsBOAudioFileDataSource: playing from cached file")
                return
            }
        }

        FileService.getInstance().downloadRecordedCall(callRecordParam, false) { _, response ->
            // Store the downloaded recording in the cache before playing it
            if (response != null && response.isSuccess && callRecordId != null) {
                val content = response.content()
                if (content != null) {
                    val cachedFile = findCachedFile(callRecordParam.memberId, callRecordId)

                    try {
                        // Any earlier copy is removed first, so the new content is not written
                        // over stale data.
                        if (cachedFile?.exists() == true) {
                            cachedFile.delete()
                        }
                        val saveResult = cachedFile?.write(content) ?: false
                        // Reads the file back and compares it byte for byte. A failed or
                        // mismatched write deletes the file, so a later lookup does not pick up a
                        // partial recording.
                        val fileMatches = saveResult && Arrays.equals(cachedFile?.readBytes(), content)
                        if (!(saveResult && fileMatches)) {
                            cachedFile?.delete()
                        }
                    }
                    catch (e: Exception) {
                        Logger3.p(tag, null,"CallRecordsBOAudioFileDataSource[saving cached file] err=", e)
                        cachedFile?.delete()
                    }
                }
            }

            // Playback uses the response bytes even when caching failed. The result is true only
            // for a successful response with non-null content.
            var result = false
            try {
                if (response != null && response.isSuccess) {
                    val bytes = response.content()
                    if (bytes != null) {
                        cachedBytes = bytes
                        result = true
                    }
                }
            } catch (e: Exception) {
                Logger3.p(tag, null, "CallRecordsBOAudioFileDataSource err=", e)
            } finally {
                deliverResult(onResultListener, result)
            }
        }
    }

    /**
     * Copies at most size bytes starting at position. For example, with 100 bytes, position 90 and
     * size 20, the request overshoots by 10, so toCopy is 10.
     */
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        synchronized(lock) {
            val bytes = cachedBytes
            if (bytes == null) {
                // Reports 0 bytes read, not end of stream, while nothing is loaded or after close.
                return 0
            }
            val totalBytes = bytes.size.toLong()
            if (position >= totalBytes) {
                return -1
            }
            var toCopy = size
            if (position + size > totalBytes) {
                toCopy -= ((position + size) - totalBytes).toInt()
            }
            // position fits in an Int here because it is below the array length.
            System.arraycopy(bytes, position.toInt(), buffer, offset, toCopy)
            return toCopy
        }
    }

    /**
     * The listener runs on BackgroundExecutor, not on the thread of loadAudio or the download
     * callback.
     */
    private fun deliverResult(listener: Consumer<Boolean>, isSuccess: Boolean) {
        BackgroundExecutor.get().post { listener.accept(isSuccess) }
    }
}
