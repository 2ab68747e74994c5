/*
 * Two-button warning dialog about a NotificationState issue, built on BaseButtonDialog.
 * newInstance resolves the issue's message text with the given context and stores it alongside the
 * serialized issue. onAttach restores both, and onCreateView shows the message with a settings
 * button and an ignore button. The first button opens the notification channel settings for that
 * issue.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.notifications.NotificationChannels;
import app.notifications.NotificationState;

public class NotificationIssueDialog extends BaseButtonDialog implements View.OnClickListener  {

    public static final String TAG = "zh.t3";
    public static final String NOTIFICATION_ISSUE_KEY = "NOTIFICATION_ISSUE_EXTRA";
    public String message;

    public NotificationState notificationIssue;

    public static NotificationIssueDialog newInstance(Context context, @NonNull NotificationState issue) {
        NotificationIssueDialog isDialog = new NotificationIssueDialog();
        Bundle bundle = new Bundle();
        // The text is fixed at creation and later restored from the bundle, so it is not resolved
        // again when the dialog is recreated.
        bundle.putString("MESSAGE_DIALOG_EXTRA", issue.getMessage(context));
        bundle.putSerializable(NOTIFICATION_ISSUE_KEY, issue);
        isDialog.setArguments(bundle);
        return isDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle!=null) {
            if (bundle.containsKey("MESSAGE_DIALOG_EXTRA")) {
                message = bundle.getString("MESSAGE_DIALOG_EXTRA");
            }
            if (bundle.containsKey(NOTIFICATION_ISSUE_KEY)) {
                notificationIssue = (NotificationState) bundle.getSerializable(NOTIFICATION_ISSUE_KEY);
            }
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null root, so the layout root's params are not resolved against any
        // parent.
        View view = inflater.inflate(R.layout.warning_dialog_layout, null);

        setupView(view);

        setMessage(message);

        showFirstButton(R.string.goToAppSettings);

        showSecondButton(R.string.ignore);

        return view;
    }

    @Override
    public void onFirstButtonClick() {
        // The stored issue decides which channel's settings screen the intent targets.
        startActivity(NotificationChannels.getChannelSettingsIntentFor(getAttachedContext(), notificationIssue));
    }


}
