// Stand-in for linphone's org.linphone.core.AudioDevice (linphone is not served here); the stand-in plays no sound and lists no audio devices.
package org.linphone.core;

public interface AudioDevice {
    enum Type {
        Unknown, Microphone, Earpiece, Speaker, Bluetooth, BluetoothA2DP, Telephony, AuxLine, GenericUsb, Headset, Headphones, HearingAid
    }

    String getId();

    String getDeviceName();

    String getDriverName();

    int getCapabilities();

    Type getType();
}
