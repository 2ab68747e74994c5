/*
 * Base for confirmation dialogs whose message is chosen by an ActionType and a plural flag, with
 * up to four buttons configured by subclasses. In onAttach the subclass reads its arguments, then
 * the activity is kept as context and the subclass attaches its listener. onCreateView sets up the
 * window, binds the views, fills the message from getMessageText and hands the four buttons to
 * setupButtons. Both onDestroy and onDetach clear the context and call clearListener, and
 * putPluralFlag and restorePluralFlag carry the plural choice through the argument bundle.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class WarningDialogFragment2 extends DialogFragment {
    public static final String IS_PLURAL_ITEMS_BOOL_EXTRA = "IS_PLURAL_ITEMS_BOOL_EXTRA";

    /**
     * Each value selects one message in getMessageText; a value without a case there leaves the
     * text at its initial empty value.
     */
    public enum ActionType {
        RECENT_CALLS, GROUPS, DELETE_CONTACTS, GROUP_CONTACT, GROUP_LAST_CONTACT, CONVERSATION_CONTACT, VOICE_MAIL,
        DELETE_CONVERSATION, REMOVE_CONVERSATION, LEAVE_CONVERSATION, CLOSE_CONVERSATION, OPEN_CONVERSATION, DELETE_MESSAGE,
        LEAVE_EMPTY_CONVERSATION, ENABLE_LOCATION_FROM_SETTINGS, DELETE_SCHEDULED_MESSAGE, LEAVE_SCHEDULED_MESSAGE,
        REMOVE_BACKGROUND_WALLPAPER, RESET_DEFAULT_MEMBER_ID_FOR_INTENTS, REMOVE_PHONE_NUMBER_PROVISIONED_CHANNEL,
        SIGN_OUT_FROM_MS_ACCOUNT, RE_SYNC_EXCHANGE_CONTACT
    }

    /**
     * Must be non-null by onCreateView, because switching on a null enum in getMessageText throws
     * NullPointerException.
     */
    public ActionType actionType;
    public Context context;
    public boolean isPlural;
    public View container;
    public SecureTextView messageView;
    public Button firstButton, secondButton, thirdButton, fourthButton;
    /**
     * Read in configureWindow during onCreateView, so a subclass has to set it before then; false
     * makes the dialog ignore both the back key and touches outside it.
     */
    public boolean cancelOnTouchOutside = false;

    /**
     * Called from onAttach only when arguments exist, before context and the listener are set.
     */
    public abstract void readArguments(@NonNull Bundle args);

    private void bindViews(View view) {
        container = view.findViewById(R.id.dialogViewContainer);
        messageView = (SecureTextView) view.findViewById(R.id.message);
        firstButton = (Button) view.findViewById(R.id.buttonFirst);
        secondButton = (Button) view.findViewById(R.id.buttonSecond);
        thirdButton = (Button) view.findViewById(R.id.buttonThird);
        fourthButton = (Button) view.findViewById(R.id.buttonFourth);
    }

    //helper method to put data in arguments
    public static void putPluralFlag(Bundle out, boolean value) {
        out.putBoolean(IS_PLURAL_ITEMS_BOOL_EXTRA, value);
    }
    //end helper methods

    private void configureWindow() {
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(params);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);// hide dialog default title
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);
        setCancelable(cancelOnTouchOutside);
        requireDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * Plural resources get quantity 2 when isPlural is set and 1 otherwise, which selects the
     * "other" or "one" form in locales such as English. For example, DELETE_CONTACTS with isPlural
     * true asks removeContactAlert for quantity 2. Plain-string cases ignore isPlural, and
     * VOICE_MAIL uses the same plural resource as REMOVE_CONVERSATION.
     */
    public String getMessageText() {
        String text = "";
        switch (actionType) {
            case RECENT_CALLS:
                text = getResources().getQuantityString(R.plurals.removeCallLogItemsAlert, isPlural ? 2 : 1);
                break;
            case GROUPS:
                text = getResources().getQuantityString(R.plurals.removeGroupAlert, isPlural ? 2 : 1);
                break;
            case DELETE_CONTACTS:
                text = getResources().getQuantityString(R.plurals.removeContactAlert, isPlural ? 2 : 1);
                break;
            case GROUP_CONTACT:
                text = getResources().getQuantityString(R.plurals.removeGroupContactAlert, isPlural ? 2 : 1);
                break;
            case GROUP_LAST_CONTACT:
                text = getString(R.string.removeGroupLastContactAlert);
                break;
            case CONVERSATION_CONTACT:
                text = getResources().getQuantityString(R.plurals.removeConversaionContactAlert, isPlural ? 2 : 1);
                break;
            case DELETE_CONVERSATION:
                text = getResources().getQuantityString(R.plurals.deleteConversationsAlert, isPlural ? 2 : 1);
                break;
            case REMOVE_CONVERSATION:
                text = getResources().getQuantityString(R.plurals.removeConversationsAlert, isPlural ? 2 : 1);
                break;
            case LEAVE_CONVERSATION:
                text = getString(R.string.leaveConversationsAlert);
                break;
            case VOICE_MAIL:
                text = getResources().getQuantityString(R.plurals.removeConversationsAlert, isPlural ? 2 : 1);
                break;
            case CLOSE_CONVERSATION:
                text = getString(R.string.closeConversationAlert);
                break;
            case OPEN_CONVERSATION:
                text = getString(R.string.openConversationAlert);
                break;
            case DELETE_MESSAGE:
                text = getResources().getQuantityString(R.plurals.removeMessageAlert, isPlural ? 2 : 1);
                break;
            case LEAVE_EMPTY_CONVERSATION:
                text = getString(R.string.leaveEmptyConversationAlert);
                break;
            case ENABLE_LOCATION_FROM_SETTINGS:
                text = getString(R.string.locationDisabledAlert);
                break;
            case DELETE_SCHEDULED_MESSAGE:
                text = getString(R.string.removeScheduledMessageAlert);
                break;
            case LEAVE_SCHEDULED_MESSAGE:
                text = getString(R.string.cancelSchedMessage);
                break;
            case REMOVE_BACKGROUND_WALLPAPER:
                text = getString(R.string.removeImportedWallpaperImageAlert);
                break;
            case RESET_DEFAULT_MEMBER_ID_FOR_INTENTS:
                text = getString(R.string.resetDefaultOrgUnitSelectionAlert);
                break;
            case REMOVE_PHONE_NUMBER_PROVISIONED_CHANNEL:
                text = getString(R.string.removeChannelAlert);
                break;
            case SIGN_OUT_FROM_MS_ACCOUNT:
                text = getString(R.string.signOutFromExchangeAlert);
                break;
            case RE_SYNC_EXCHANGE_CONTACT:
                text = getString(R.string.reSyncExchangeContactsWithServerAlert);
                break;
        }
        return text;
    }

    /**
     * Called from onCreateView after the message is set, with the four buttons found in
     * warning_dialog_layout.
     */
    public abstract void setupButtons(Button first, Button second, Button third, Button fourth);

    public void restorePluralFlag(Bundle args) {
        // A missing key reads as false, which gives the singular message.
        isPlural = args.getBoolean(IS_PLURAL_ITEMS_BOOL_EXTRA);
    }

    /**
     * A subclass throws ClassCastException when the activity lacks its listener type; onAttach
     * rethrows it with a message naming the activity.
     */
    public abstract void attachListener(Activity activity) throws ClassCastException;

    public abstract void clearListener();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            readArguments(args);
        }
        context = activity;
        try {
            attachListener(activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DialogListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // configureWindow has to run before the view is returned, because requestFeature is
        // rejected once content is set.
        configureWindow();
        View view = inflater.inflate(R.layout.warning_dialog_layout, null);
        bindViews(view);
        messageView.setText(getMessageText());
        setupButtons(firstButton, secondButton, thirdButton, fourthButton);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
        clearListener();
    }

    @Override
    public void onDetach() {
        // Clearing here as well covers a detach without a destroy, so clearListener must cope with
        // being called twice.
        super.onDetach();
        context = null;
        clearListener();
    }

}
