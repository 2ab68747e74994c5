package mime

import com.google.zxing.qrcode.QRCodeWriter

/**
 * Hands out the ZXing writer that encodes the profile QR codes.
 */
object QrCodeWriterProvider {
    fun create(): QRCodeWriter = QRCodeWriter()
}
