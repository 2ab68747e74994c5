package app.belderio;

import androidx.annotation.Nullable;

/** The call_state of a call push: a call coming in, ended, missed, or a voice mail left. */
public enum BeldeRioType {
    call_incoming,
    call_end,
    call_missed,
    call_voicemail,
    call_visualVM;

    /** The type the push names, or null for one the app does not know. */
    @Nullable
    public static BeldeRioType fromValue(@Nullable String value) {
        for (BeldeRioType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        return null;
    }

    /** The log line of this push. */
    public String describe() {
        return "Voice push: " + name();
    }
}
