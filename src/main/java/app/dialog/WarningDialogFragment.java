/*
 * Shows a warning whose first button opens a settings screen. buildInstance stores the message
 * text, a request code and the ordinal of a SettingsTarget in the arguments bundle, and onAttach
 * restores them into fields. The first button opens the screen chosen by target, then calls
 * onWarningSettingsOpened on the host activity; the second, labelled cancel, calls
 * onWarningConfirmed. The request code lets one activity tell its warnings apart; it is -1 when
 * none was given.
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
import androidx.annotation.StringRes;

import app.log.Logger3;
import app.call2.ErrorLogger;
import intents.IntentFactory;
import util.FeatureFlags2;

public class WarningDialogFragment extends BaseButtonDialog {

    public static final String LOG_TAG = WarningDialogFragment.class.getSimpleName();

    public static final String TARGET_KEY = "TARGET_EXTRA";
    public static final String REQUEST_CODE_KEY = "REQUEST_CODE_EXTRA";

    /**
     * Stays null if the arguments lack TARGET_KEY; onFirstButtonClick switches on it.
     */
    public SettingsTarget target;
    public int requestCode;
    public String message;

    public enum  SettingsTarget {
        SETTINGS,
        NOTIF_SETTINGS,
        FULL_SCREEN_INTENT_ALLOWED;
    }

    public interface WarningDialogListener {

        void onWarningConfirmed(int requestCode);

        void onWarningSettingsOpened(int requestCode, @Nullable Bundle data);

    }

    public WarningDialogFragment(){
        super();
    }

    /**
     * Both shorthand creators target the general app settings; the other targets are reachable
     * only through buildInstance.
     */
    public static WarningDialogFragment createInstance(Context context,  @StringRes int message) {
        return buildInstance(context, message, SettingsTarget.SETTINGS,-1);
    }

    public static WarningDialogFragment createInstanceWithRequestCode(Context context,  @StringRes int message, int requestCode) {
        return buildInstance(context, message, SettingsTarget.SETTINGS,requestCode);
    }

    public static WarningDialogFragment buildInstance(Context context, @StringRes int stringMessage, @NonNull SettingsTarget target, int requestCode) {
        WarningDialogFragment warningDialogFragment = new WarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE_DIALOG_EXTRA", context.getString(stringMessage));
        bundle.putInt(REQUEST_CODE_KEY, requestCode);
        // The target is stored as its ordinal and restored by index in onAttach, so reordering the
        // enum constants changes which screen saved arguments open.
        bundle.putInt(TARGET_KEY, target.ordinal());
        warningDialogFragment.setArguments(bundle);
        return warningDialogFragment;
    }

    @Override
    public void onSecondButtonClick() {
        // Hosts that do not implement WarningDialogListener get no callback from this button.
        if (getActivity() instanceof WarningDialogListener) {
            ((WarningDialogListener) getActivity()).onWarningConfirmed(requestCode);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("MESSAGE_DIALOG_EXTRA")) {
                message = arguments.getString("MESSAGE_DIALOG_EXTRA");
            }
            if (arguments.containsKey(REQUEST_CODE_KEY)) {
                requestCode = arguments.getInt(REQUEST_CODE_KEY);
            }
            if (arguments.containsKey(TARGET_KEY)) {
                target = SettingsTarget.values()[arguments.getInt(TARGET_KEY)];
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.warning_dialog_layout, null);
        setupView(view);
        setMessage(message);
        showFirstButton(R.string.goToAppSettings);
        showSecondButton(R.string.cancel);
        return view;
    }

    @Override
    public void onFirstButtonClick() {
        switch (target) {
            case NOTIF_SETTINGS:
                startActivity(IntentFactory.createNotificationSettings(getAttachedContext()));
                break;
            case FULL_SCREEN_INTENT_ALLOWED:
                // Tries up to three screens in turn: full-screen-intent settings, then app
                // settings, then notification settings. When the feature flag is off, both
                // attempts throw on purpose, so it goes straight to notification settings; a
                // failing startActivity, such as no matching activity, also falls through to the
                // next screen.
                try {
                    if (FeatureFlags2.buildFullScreenIntentSettingsAfterO) {
                        startActivity(IntentFactory.createFullScreenSettings(requireContext()));
                    } else {
                        throw new RuntimeException("buildFullScreenIntentSettingsIntent is not available by API level");
                    }
                } catch (Exception  e2) {
                    ErrorLogger.log(e2, new StringBuilder("Error buildFullScreenIntentSettingsIntent:"), LOG_TAG, null);
                    try {
                        if (FeatureFlags2.buildFullScreenIntentSettingsAfterO) {
                            startActivity(IntentFactory.createAppSettings(requireContext()));
                        } else {
                            throw new RuntimeException("buildFullScreenIntentSettingsIntent2 is not available by API level");
                        }
                    } catch (Exception e1) {
                        Logger3.warn(LOG_TAG, null, "Error buildFullScreenIntentSettingsIntent2:" + e1.getMessage());
                        startActivity(IntentFactory.createNotificationSettings(requireContext()));
                    }
                }
                break;
            default:
                startActivity(IntentFactory.createAppSettings(getAttachedContext()));
                break;
        }
        // Runs after whichever screen was started; the data bundle passed here is always null.
        if (getActivity() instanceof WarningDialogListener) {
            ((WarningDialogListener) getActivity()).onWarningSettingsOpened(requestCode, null);
        }
    }


}
