package app.sync;

import android.content.Context;
import android.widget.Toast;

import com.dravenex.sl2.R;

/**
 * What became of a request handed to a background service: queued, refused for want of a network,
 * or refused because the service is shutting down.
 */
public enum BulkDeleteResult {
    SUCCESS,
    NO_INTERNET_CONNECTION,
    SHUTDOWN;

    /** True when the request was queued; tells the user when the network was missing. */
    public static boolean isValid(Context context, BulkDeleteResult result) {
        if (result == NO_INTERNET_CONNECTION) {
            Toast.makeText(context, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
        }
        return result == SUCCESS;
    }
}
