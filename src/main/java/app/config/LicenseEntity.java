package app.config;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import schema.ContactsSchema.LicenseColumn;

/**
 * A licence that the server granted to a member for one app (a row of TABLE_LICENSES).
 */
public class LicenseEntity {

    /** The licensed apps; app is the number stored in the APP column. */
    public enum LicenseKey {
        SL2O365(1),
        SL2ConferenceCall(2);

        public final int app;

        LicenseKey(int app) {
            this.app = app;
        }

        @Nullable
        public static LicenseKey fromApp(int app) {
            for (LicenseKey key : values()) {
                if (key.app == app) {
                    return key;
                }
            }
            return null;
        }
    }

    public long id;
    public long memberId;
    public LicenseKey key;
    public boolean active;
    public boolean trial;
    public long expiresAt;

    public LicenseKey getType() {
        return key;
    }

    /** Fills the entity from a licence row; a stored row is an active licence. */
    public void fromValues(@NonNull ContentValues values) {
        Long rowId = values.getAsLong(LicenseColumn._id.name());
        id = rowId == null ? 0 : rowId;
        Long member = values.getAsLong(LicenseColumn.CURRENT_MEMBER_ID.name());
        memberId = member == null ? 0 : member;
        Integer app = values.getAsInteger(LicenseColumn.APP.name());
        key = app == null ? null : LicenseKey.fromApp(app);
        active = key != null;
    }

    @NonNull
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(LicenseColumn.CURRENT_MEMBER_ID.name(), memberId);
        values.put(LicenseColumn.APP.name(), key.app);
        return values;
    }
}
