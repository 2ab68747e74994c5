/*
 * Holds a profile's two-factor flag and optional disclaimer text and turns them into a JSON object
 * through the JsonConvertible contract.
 */
package app.chat.model;

import android.annotation.SuppressLint;

import org.json.JSONObject;
import response.JsonConvertible;

public class ProfileSettings implements JsonConvertible {

    public boolean twoFactorAuthenticationEnabled;
    @androidx.annotation.Nullable
    public String disclaimerText;

    /**
     * Writes the keys "TwoFactorAuthenticationEnabled" and "DisclaimerText"; if either put throws,
     * the exception goes to handleException and the caller gets null instead of a partly filled
     * object.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    @androidx.annotation.Nullable
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            putBoolean("TwoFactorAuthenticationEnabled", twoFactorAuthenticationEnabled, jsonObject);

            putString("DisclaimerText", disclaimerText, jsonObject);

            return jsonObject;
        } catch (Exception e) {
            handleException(e);

            return null;
        }
    }

    @androidx.annotation.Nullable
    public String getDisclaimerText() {
        return disclaimerText;
    }

    public boolean isTwoFactorAuthenticationEnabled() {
        return twoFactorAuthenticationEnabled;
    }

    public void setDisclaimerText(@androidx.annotation.Nullable String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    public void setTwoFactorAuthenticationEnabled(boolean twoFactorAuthenticationEnabled) {
        this.twoFactorAuthenticationEnabled = twoFactorAuthenticationEnabled;
    }

    /**
     * Builds the text by concatenation, so a null disclaimer prints as the word null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "MyProfileSettings{" +
                "twoFactorAuthenticationEnabled=" + twoFactorAuthenticationEnabled +
                ", disclaimerText='" + disclaimerText + '\'' +
                '}';
    }
}
