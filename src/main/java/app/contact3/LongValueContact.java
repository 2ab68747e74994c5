/*
 * Adds a creation value and a label to ContactBase. createdAt is a primitive long, so it reads 0
 * until set, while label starts null.
 */
package app.contact3;

import androidx.annotation.Nullable;

public class LongValueContact extends ContactBase {

    // ---------- Fields ----------
    public long createdAt;
    @Nullable
    public String label;

    // ---------- Setters ----------
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    // ---------- Getters ----------
    public long getCreatedAt() {
        return createdAt;
    }

    @Nullable
    public String getLabel() {
        return label;
    }
}
