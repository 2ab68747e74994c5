package ext

import app.chat.model.MetadataType
import com.dravenex.sl2.CTAppExtension
import mime.PhoneFormatter

/** The number as the screens show it ("" for none). */
fun String?.formatForDisplay(): String = PhoneFormatter.formatForDisplay(this ?: "")

/** The phone type's label (work, mobile, home). */
fun MetadataType.PhoneType.displayLabel(): String = CTAppExtension.getAppContext().getString(labelRes)
