/*
 * Defines the sealed set of states QRCodeProfileViewModel posts to its screen. They cover whether
 * the QR code could be shown, and the outcome of generating, downloading, saving or sharing its
 * image or file.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export

import android.graphics.Bitmap
import storage.ActionItem
import id.CachedFile
import java.io.File

/**
 * What QRCodeProfileViewModel posts to its screen.
 */
sealed class QRCodeProfileState {
    /** No contact to show: the screen closes. */
    object Idle : QRCodeProfileState()
    object NotReady : QRCodeProfileState()
    object Failure : QRCodeProfileState()
    /**
     * All three fields are nullable, even in the ready state.
     */
    data class QrCodeReady(val bitmap: Bitmap?, val contactName: String?, val contactTitle: String?) : QRCodeProfileState()
    data class GenerateFailed(val message: String?, val error: Throwable?) : QRCodeProfileState()
    data class DownloadFailed(val message: String?) : QRCodeProfileState()
    data class ImageSaved(val file: CachedFile) : QRCodeProfileState()
    data class ImageShare(val file: CachedFile) : QRCodeProfileState()
    /**
     * May carry a plain File, an ActionItem, or both; both are nullable, while the file name is
     * always set.
     */
    data class FileSaved(val file: File?, val scopedStorageFile: ActionItem?, val fileName: String) : QRCodeProfileState()
}
