/*
 * Defines the one-shot messages that VoiceMailRecordPlayerViewModel posts to the player screen,
 * each wrapped in an Event on its events LiveData. Some carry nothing; others carry a server
 * message, a call result, a call id, or the file, path or paths to save or share.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player

import app.gateway.CallFacade
import java.io.File

/** One-off things the voice mail player tells its screen. */
sealed class PlayerEvent {
    object HideProgress : PlayerEvent()
    object Finish : PlayerEvent()
    object DeleteRecording : PlayerEvent()
    object FileLoadingFailed : PlayerEvent()
    data class ServerError(val message: String?) : PlayerEvent()
    object NoInternet : PlayerEvent()
    /**
     * Carries only the downloaded file's name, not its path; ShareFile and SaveFile carry full
     * paths.
     */
    data class FileDownloaded(val fileName: String?) : PlayerEvent()
    data class CallFailed(val result: CallFacade.CallResult) : PlayerEvent()
    object ServiceUnavailable : PlayerEvent()
    data class ShareFile(val path: String) : PlayerEvent()
    data class SaveFile(val paths: ArrayList<String>) : PlayerEvent()
    data class ShareFiles(val files: List<File>) : PlayerEvent()
    data class OpenCall(val callId: Int) : PlayerEvent()
}
