/*
 * Builds an AlertDialog once, at construction, from a NotificationBuilder: message, whether it can
 * be cancelled, one positive button calling the given listener, and an optional title. show only
 * displays that prebuilt dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/** A notice with one button, as its NotificationBuilder describes it. */
public class NotificationDialog {
    private final AlertDialog dialog;

    public NotificationDialog(@NonNull Context context, @NonNull NotificationBuilder notice,
                              @Nullable DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(notice.getMessage())
                .setCancelable(notice.isDismissible())
                .setPositiveButton(notice.getButtonTextRes(), listener);
        // getTitleRes is boxed, so null means no title is set.
        if (notice.getTitleRes() != null) builder.setTitle(notice.getTitleRes());
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
