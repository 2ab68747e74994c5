package app.call2;

import androidx.annotation.Nullable;

import app.voip.VoiceCall;

/** The call the call screens are showing; cleared when it ends. */
public final class CurrentCallHolder {
    @Nullable
    private static volatile VoiceCall currentCall;

    private CurrentCallHolder() {
    }

    public static void setCurrentCall(@Nullable VoiceCall call) {
        currentCall = call;
    }
}
