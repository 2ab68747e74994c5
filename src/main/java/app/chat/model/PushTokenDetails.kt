/*
 * Holds a device's push token and registration flag; from ContentValues, the IS_REGISTERED integer
 * becomes the boolean through isPositiveInt.
 */
package app.chat.model

import android.content.ContentValues
import app.contacts2.isPositiveInt

data class PushTokenDetails(
    var deviceId: Long,
    var pushToken: String,
    var isRegistered: Boolean
) {
    constructor(cv: ContentValues) : this(
        cv.getAsLong("DEVICE_ID"),
        cv.getAsString("PUSH_TOKEN"),
        cv.getAsInteger("IS_REGISTERED").isPositiveInt()
    )
}
