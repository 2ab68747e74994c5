/*
 * Shows the background-restriction warning on BaseButtonDialog. createInstance formats the message
 * with the app name into the arguments bundle, onAttach copies it into message, and onCreateView
 * inflates the warning layout, sets that text and shows two buttons. The first button opens the
 * app's settings screen; the second has no override here, so BaseButtonDialog decides what it
 * does.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravenex.sl2.R;

import androidx.annotation.Nullable;

import intents.IntentFactory;

public class BackgroundRestrictionDialog extends BaseButtonDialog implements View.OnClickListener {

    public String message;
    public static final String LOG_TAG = BackgroundRestrictionDialog.class.getSimpleName();

    public BackgroundRestrictionDialog(){
        super();
    }

    public static BackgroundRestrictionDialog createInstance(Context context) {
        BackgroundRestrictionDialog restrictionDialogFragment = new BackgroundRestrictionDialog();
        Bundle bundle = new Bundle();
        // The warning resource is a format string whose placeholder receives app_name. Keeping it
        // in the arguments bundle rather than only a field lets a re-created fragment read it
        // again in onAttach.
        bundle.putString("MESSAGE_DIALOG_EXTRA", String.format(context.getResources().getString(R.string.backgroundRestrictedWarnMessage), context.getResources().getString(R.string.app_name)));
        restrictionDialogFragment.setArguments(bundle);
        return restrictionDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        // Without the key, message stays null and setMessage below receives null.
        if (arguments != null && arguments.containsKey("MESSAGE_DIALOG_EXTRA")) {
            message = arguments.getString("MESSAGE_DIALOG_EXTRA");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.warning_dialog_layout, null);
        setupView(view);
        setMessage(message);
        showFirstButton(R.string.goToAppSettings);
        showSecondButton(R.string.ignore);
        return view;
    }

    @Override
    public void onFirstButtonClick() {
        startActivity(IntentFactory.createAppSettings(getAttachedContext()));
    }

}
