/*
 * Reads a Serializable T from a Parcel, using the typed class-loader overload on Android 13+ and
 * an unchecked cast below that.
 */
package app.util

import android.os.Build
import android.os.Parcel
import java.io.Serializable

inline fun <reified T: Serializable> Parcel.readSerializableCompat(): T {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        readSerializable(
            T::class.java.classLoader,
            T::class.java
        )!!
    } else {
        readSerializable() as T
    }
}
