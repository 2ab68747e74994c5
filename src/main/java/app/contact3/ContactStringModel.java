/*
 * Adds a nickname and a display name to ContactBase. The nickname starts null and the display name
 * starts empty, so getDisplayName returns a non-null value as long as callers pass non-null
 * strings to setDisplayName.
 */
package app.contact3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ContactStringModel extends ContactBase {

    // ---------- Fields ----------
    @Nullable
    public String nickname = null;
    @NonNull
    public String displayName = "";

    // ---------- Setters ----------
    public void setNickname(@Nullable String nickname) {
        this.nickname = nickname;
    }

    public void setDisplayName(@NonNull String displayName) {
        this.displayName = displayName;
    }

    // ---------- Getters ----------
    @Nullable
    public String getNickname() {
        return nickname;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }
}
