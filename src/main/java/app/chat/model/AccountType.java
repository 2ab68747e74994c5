package app.chat.model;

import androidx.annotation.Nullable;

/**
 * A member's account type; the stored member type is the ordinal, so the order stays fixed.
 */
public enum AccountType {
    Individual,
    Organization;

    /** The type whose ordinal is value, or null for a null or unknown value. */
    @Nullable
    public static AccountType fromValue(@Nullable Integer value) {
        if (value == null || value < 0 || value >= values().length) {
            return null;
        }
        return values()[value];
    }
}
