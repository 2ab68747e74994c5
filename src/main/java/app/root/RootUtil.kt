/*
 * Probes the running device for signs of root in four independent ways and gathers the answers
 * into a RootCheckResult. detectRoot runs every probe in a fixed order without short-circuiting,
 * so each flag is always filled, then ORs them into the combined flag. Two probes only look at
 * build tags or the file system; the other two start child processes, so detectRoot can block
 * while they run.
 */
package app.root

import android.os.Build
import app.backend.LogMessages
import app.log.Logger3
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.Locale

class RootUtil {
    companion object {
        const val TAG: String = "RootUtil"

        fun isTestKeysBuild(): Boolean {
            // Build.TAGS can be null; the elvis turns that case into false instead of a crash.
            return Build.TAGS?.contains("test-keys") ?: false
        }

        fun hasSuBinaryByPath(): Boolean {
            val paths = arrayOf(
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
            )
            // Stops at the first existing path and logs only that one, so later matches are never
            // reported.
            for (path in paths) {
                val found = File(path).exists()
                if (found) {
                    LogMessages.logPrefixed("m2. exists by path=", path, TAG, null)
                    return true
                }
            }
            return false
        }

        fun hasSuViaWhich(): Boolean {
            var p: Process? = null
            var found = false
            try {
                p = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
                // Only the first output line is read: any line at all marks su as found, while
                // empty output gives null and so false.
                val line = BufferedReader(InputStreamReader(p.inputStream)).use { it.readLine() }
                found = line != null
            } catch (error: Throwable) {
                // A failed exec or read is only logged and counts as not found; the inner catch
                // destroys the process and rethrows only if logging itself throws.
                try {
                    Logger3.d(TAG, null, "method3 t=$error")
                } catch (logError: Throwable) {
                    try {
                        p?.destroy()
                    } catch (ignored: Throwable) {
                    }
                    throw logError
                }
            }
            if (found) {
                p?.destroy()
                return true
            }
            try {
                p?.destroy()
            } catch (ignored: Throwable) {
            }
            return false
        }

        // Only runs "su -c id" when an su binary is present on PATH
        fun hasSuViaId(): Boolean {
            val pathEnv = System.getenv("PATH")
            // Checks each PATH entry for an su file before spawning anything; with PATH
            // "/sbin:/system/bin" it tests /sbin/su and /system/bin/su, and an unset PATH returns
            // false at once.
            if (pathEnv?.split(":")?.any { File(it, "su").exists() } != true) {
                return false
            }
            var p: Process? = null
            var rooted = false
            try {
                p = Runtime.getRuntime().exec(arrayOf("su", "-c", "id"))
                val line = BufferedReader(InputStreamReader(p.inputStream)).use { it.readLine() }
                // A first line such as "uid=0(root) gid=0(root)" lowercases and contains uid=0,
                // which marks the command as run with uid 0.
                rooted = line?.lowercase(Locale.ROOT)?.contains("uid=0") == true
            } catch (error: Throwable) {
                try {
                    Logger3.d(TAG, null, "method4 t=$error")
                } catch (logError: Throwable) {
                    try {
                        p?.destroy()
                    } catch (ignored: Throwable) {
                    }
                    throw logError
                }
            }
            if (rooted) {
                p?.destroy()
                return true
            }
            try {
                p?.destroy()
            } catch (ignored: Throwable) {
            }
            return false
        }

        @JvmStatic
        fun detectRoot(): RootCheckResult {
            val result = RootCheckResult()
            result.rootedByMethod1 = isTestKeysBuild()
            result.rootedByMethod2 = hasSuBinaryByPath()
            result.rootedByMethod3 = hasSuViaWhich()
            result.rootedByMethod4 = hasSuViaId()
            // The combined flag is true when any single probe fired.
            result.deviceIsRooted = result.rootedByMethod1 ||
                result.rootedByMethod2 ||
                result.rootedByMethod3 ||
                result.rootedByMethod4
            return result
        }
    }
}
