/*
 * Chooses by the link's scheme: http or https, in any case, goes to whatever app handles
 * ACTION_VIEW, while every other string, one with no scheme included, is handed whole to CallUtils
 * as a call target for the member id read from AppPreferences.
 */
package navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;

import mime.CallUtils;
import util.AppPreferences;

/** Opens what a link names: a web address in the browser, a phone number as a call of the app. */
public final class UrlOpener {
    private UrlOpener() {
    }

    public static void open(@NonNull String url, @Nullable String displayName) {
        Context context = CTAppExtension.getAppContext();
        Uri uri = Uri.parse(url);
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            try {
                // FLAG_ACTIVITY_NEW_TASK is needed because the context is the application context,
                // not an activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                CallUtils.showCallFailure(e);
            }
            return;
        }
        long memberId = AppPreferences.getLegacyLong(context);
        CallUtils.handleResult(CallUtils.placeCallForUser(memberId,
                CallUtils.createCallInfo(url, true, displayName, null, null), null));
    }
}
