package ext

import app.chat.model.MetadataType
import com.dravenex.sl2.CTAppExtension

/** The phone type's label (work, mobile, home). */
fun MetadataType.PhoneType.displayLabel(): String = CTAppExtension.getAppContext().getString(labelRes)
