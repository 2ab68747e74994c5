package extensions

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dravenex.sl2.R

fun Activity.closeScreen() = finish()

/**
 * Warns that whoever scans the member's own QR code gets their contact details. Keeping the code
 * on screen needs a confirmation; declining (or dismissing) runs [onDeclined].
 */
fun Activity.showQrCodeSharingWarning(onDeclined: () -> Unit) {
    AlertDialog.Builder(this)
        .setMessage(R.string.qrCodeSharingWarning)
        .setPositiveButton(R.string.ok, null)
        .setNegativeButton(R.string.cancel) { _, _ -> onDeclined() }
        .setOnCancelListener { onDeclined() }
        .show()
}
