package audio;

/** Where a call's sound goes. */
public enum AudioRoute {
    HANDSET, SPEAKER, BLUETOOTH, BLUETOOTHA2DP, HEADSET, HEADPHONES, HEARING_AID
}
