/*
 * Maps an AudioRoute, which may be null, to the drawable and the localized text that a call screen
 * shows for it. Both functions are @JvmStatic, so Java callers reach them without going through
 * the object instance.
 */
package audio

import android.content.Context
import com.dravenex.sl2.R

/** The icon and the label a call screen shows for where the sound goes. */
object AudioRouteUtils {

    /**
     * SPEAKER and a null route fall to the else branch and get the generic audio icon. Both
     * Bluetooth routes share one icon.
     */
    @JvmStatic
    fun getAudioRouteIcon(route: AudioRoute?): Int = when (route) {
        AudioRoute.HANDSET -> R.drawable.ct_gray_phone
        AudioRoute.BLUETOOTH, AudioRoute.BLUETOOTHA2DP -> android.R.drawable.stat_sys_data_bluetooth
        AudioRoute.HEADSET, AudioRoute.HEADPHONES, AudioRoute.HEARING_AID -> R.drawable.ic_baseline_audiotrack_white_24
        else -> R.drawable.calling_new_function_audio_icon_white
    }

    /** The route's name, with the device's own name where the route has one. */
    @JvmStatic
    fun getAudioRouteLabel(route: AudioRoute?, context: Context, deviceName: String?): String {
        // A null, empty or whitespace-only device name counts as no name, so the label without the
        // device name is chosen.
        val named = !deviceName.isNullOrBlank()
        return when (route) {
            AudioRoute.HANDSET -> context.getString(R.string.phone)
            AudioRoute.BLUETOOTH, AudioRoute.BLUETOOTHA2DP ->
                if (named) context.getString(R.string.textBluetoothWithDeviceName, deviceName) else context.getString(R.string.textBluetooth)
            AudioRoute.HEADSET ->
                if (named) context.getString(R.string.headsetWithDeviceName, deviceName) else context.getString(R.string.headset)
            AudioRoute.HEADPHONES ->
                if (named) context.getString(R.string.headphonesWithDeviceName, deviceName) else context.getString(R.string.headphones)
            // A hearing aid always gets the plain label, even when a device name is given.
            AudioRoute.HEARING_AID -> context.getString(R.string.hearingAid)
            else -> context.getString(R.string.speaker)
        }
    }
}
