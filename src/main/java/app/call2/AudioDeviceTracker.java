/*
 * Classifies linphone audio devices by their type and, for USB and Bluetooth, by their device or
 * driver name, and maps each one to the app's AudioRoute. Every matcher goes through is(), which
 * answers false for a null device, so a matcher can be applied to whatever a lookup returns.
 * AccountManager uses routeOf both to filter outputs and to label them.
 */
package app.call2;

import org.linphone.core.AudioDevice;

import audio.AudioRoute;

/** Sorts the voice library's audio devices by kind, for the matchers and the audio manager. */
public final class AudioDeviceTracker {
    /** AudioDevice capability bit of a device that can play sound. */
    public static final int CAPABILITY_PLAY = 2;

    private AudioDeviceTracker() {
    }

    private static boolean is(AudioDevice device, AudioDevice.Type type) {
        return device != null && device.getType() == type;
    }

    public static boolean matchAuxiliaryAudioDevice(AudioDevice device) {
        return is(device, AudioDevice.Type.AuxLine);
    }

    public static boolean matchBluetoothDevice(AudioDevice device) {
        return is(device, AudioDevice.Type.Bluetooth);
    }

    /** Bluetooth LE audio shows up as a Bluetooth device whose driver says so. */
    public static boolean matchBluetoothLowEnergy(AudioDevice device) {
        // The driver name is upper-cased and LE must stand as a whole word: "BT LE" matches, "BLE"
        // does not. A null driver name becomes the text "null" and does not match.
        return matchBluetoothDevice(device) && String.valueOf(device.getDriverName()).toUpperCase().matches(".*\\bLE\\b.*");
    }

    public static boolean matchBuiltinReceiver(AudioDevice device) {
        return is(device, AudioDevice.Type.Earpiece) && (device.getCapabilities() & CAPABILITY_PLAY) != 0;
    }

    public static boolean matchBuiltinSpeaker(AudioDevice device) {
        return is(device, AudioDevice.Type.Speaker);
    }

    public static boolean matchEarpiece(AudioDevice device) {
        return is(device, AudioDevice.Type.Earpiece);
    }

    public static boolean matchHearingAidDevice(AudioDevice device) {
        return is(device, AudioDevice.Type.HearingAid);
    }

    public static boolean matchStreamingDevice(AudioDevice device) {
        return is(device, AudioDevice.Type.BluetoothA2DP);
    }

    public static boolean matchUsbHeadphonesDevice(AudioDevice device) {
        // USB devices are split by name alone: "USB Headset" counts as a headset and "USB-C Audio"
        // as headphones. A null name becomes "null" and so falls under headphones.
        return is(device, AudioDevice.Type.GenericUsb) && !String.valueOf(device.getDeviceName()).toLowerCase().contains("headset");
    }

    public static boolean matchUsbHeadsetDevice(AudioDevice device) {
        return is(device, AudioDevice.Type.GenericUsb) && String.valueOf(device.getDeviceName()).toLowerCase().contains("headset");
    }

    public static boolean matchWiredHeadset(AudioDevice device) {
        return is(device, AudioDevice.Type.Headset);
    }

    /** The route the app names a device by; null for a device that is no output (a microphone). */
    public static AudioRoute routeOf(AudioDevice device) {
        // Each type lands in one route, and GenericUsb is split between HEADSET and HEADPHONES by
        // the name test. Any type not tested here gives null, which AccountManager's device list
        // uses to drop the device.
        if (matchEarpiece(device)) return AudioRoute.HANDSET;
        if (matchBuiltinSpeaker(device)) return AudioRoute.SPEAKER;
        if (matchBluetoothDevice(device)) return AudioRoute.BLUETOOTH;
        if (matchStreamingDevice(device)) return AudioRoute.BLUETOOTHA2DP;
        if (matchWiredHeadset(device) || matchUsbHeadsetDevice(device)) return AudioRoute.HEADSET;
        if (is(device, AudioDevice.Type.Headphones) || matchAuxiliaryAudioDevice(device) || matchUsbHeadphonesDevice(device)) return AudioRoute.HEADPHONES;
        if (matchHearingAidDevice(device)) return AudioRoute.HEARING_AID;
        return null;
    }
}
