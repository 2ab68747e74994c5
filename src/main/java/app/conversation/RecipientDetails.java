/*
 * Holds a recipient id and type, and writes them as RecipientId and Type through JsonConvertible.
 */
package app.conversation;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import response.JsonConvertible;

public class RecipientDetails implements JsonConvertible {
    public long recipientId;
    /**
     * Defaults to 0 when built through either constructor.
     */
    public int type;

    public RecipientDetails() {}

    // The argument is not used; fields keep their default values.
    public RecipientDetails(int unused) {}

    /**
     * Builds a new JSONObject with no parent part and suppresses the MissingSuperCall lint check.
     * Any exception goes to handleError and null is returned.
     */
    @SuppressLint("MissingSuperCall")
    @Nullable
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            putValue("RecipientId", this.recipientId, json);
            putValue("Type", this.type, json);

            return json;
        } catch (Exception ex) {
            handleError(ex);
            return null;
        }
    }

    public long getRecipientId() {
        return recipientId;
    }

    public int getType() {
        return type;
    }

    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
