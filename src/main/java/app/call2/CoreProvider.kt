package app.call2

import org.linphone.core.Core

// Object to provide Core, AccountManager and CallManager instances from VoiceManager
object CoreProvider {

    /**
     * Get Core instance; may throw if Core is not initialized.
     */
    @Deprecated("Use getCoreSafe() instead to avoid potential RuntimeException if Core is not initialized")
    @Throws(RuntimeException::class)
    fun getCore(): Core? {
        // @Throws only declares RuntimeException for Java callers. Kotlin callers must still
        // handle the nullable result.
        return VoiceManager.getCoreIfAlive()
    }

    /**
     * Get Core instance or null if not initialized.
     */
    fun getCoreSafe(): Core? {
        // A null result means Core is not initialized, so callers must check.
        return VoiceManager.getCoreOrNull()
    }

    /**
     * Get CallManager instance; may throw if CallManager is not initialized.
     */
    @Deprecated("Use getCallManagerSafe() instead to avoid potential RuntimeException if CallManager is not initialized")
    @get:Throws(RuntimeException::class)
    val callManager: CallManager
        get() = VoiceManager.requireCallManager()

    /**
     * Get CallManager instance or null if not initialized.
     */
    fun getCallManagerSafe(): CallManager? {
        // Nullable counterpart of callManager, which returns a non-null CallManager and is
        // documented to throw instead.
        return VoiceManager.getCallManager()
    }

    /**
     * Get AccountManager instance.
     */
    fun getAccountManager(): AccountManager? {
        return VoiceManager.getAudioManager()
    }
}
