package app.base;

import androidx.annotation.StringRes;

/**
 * Gives the app's texts by resource id, so code without a context can build user messages.
 */
public interface StringProvider {
    String getString(@StringRes int id);
}
