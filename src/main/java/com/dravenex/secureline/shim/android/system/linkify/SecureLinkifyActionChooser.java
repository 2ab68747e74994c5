/*
 * Activity that receives a linkified data intent and waits for a service provider to be chosen.
 * onCreate checks login unless the intent carries IGNORE_NOT_AUTHORIZED_EXTRA, stores the intent
 * scheme and the data string without its scheme prefix, and then subscribes to
 * EVENT_SERVICE_PROVIDER_CHOSEN on the EventBus. When that event arrives, onUiEvent moves to the
 * UI thread and onServiceProviderChosen checks the sender type. handleIntentAction then switches
 * on the stored scheme and finishes the activity. The listener is removed in onDestroy.
 */
package com.dravenex.secureline.shim.android.system.linkify;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import pe.AuthorizationState;

import com.dravenex.secureline.shim.container.good.service.SecureGDServiceProvider;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import androidx.annotation.UiThread;
import androidx.annotation.Nullable;

import session.LogoutHelper;

import util.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecureLinkifyActionChooser extends BaseActivity implements UiEventListener {

    public static final String SEND_FILES_ACTION = "sendFiles";
    public static final String SEND_TO_ACTION = "sendto";
    public static final String IGNORE_NOT_AUTHORIZED_EXTRA = "SL2_IGNORE_NOT_AUTHORIZED_STATE_BOOL_EXTRA";
    public static final int PROVIDER_REQUEST_CODE = 11;

    public String scheme;
    public String dataString;
    public String TAG = "SecureLinkifyActionChooser";

    public static final String MY_PHONE_TYPE = "myphone_gen2";

    public static final String TEL_SCHEME = "tel";


    public static final String MY_EMAIL_TYPE = "myemail_gen2";
    public static final String MY_WEB_URL_TYPE = "myweburl_gen2";


    public static final String MAILTO_SCHEME = "mailto";
    /**
     * Matches a whitespace-delimited token of one of three kinds: 8 to 13 digits with an optional
     * "+" followed by digits, "*", "," or "#"; a formatted number that starts with a digit or "("
     * and ends with a digit; or a 5 or 6 digit short code. For example, "+441234567890" matches
     * the first kind.
     */
    public static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("(?<!\\S)((\\+?\\d{8,13}[*,#\\d]*)|(\\+?[\\d(][\\d ()\\-]{9,15}\\d)|(\\d{5,6}))(?![\\S-])") ;


    /**
     * Runs the logout check first; the result is true only when both the login preference and the
     * authorization state hold.
     */
    private boolean isUserLoggedIn() {
        LogoutHelper.checkLogout();
        return AppPreferences.isUserLoggedIn(this) && AuthorizationState.isAuthorized();
    }

    /**
     * Switches on the scheme stored in onCreate and always calls finish afterwards, whichever case
     * ran.
     */
    public final void handleIntentAction(final SecureGDServiceProvider provider, final String schemeMimeTypeAction) {
        switch (schemeMimeTypeAction) {
            case SEND_FILES_ACTION:
                ArrayList<String> fileUrisWithSchemeExcluded = new ArrayList<>();

                // Needs the launching intent to carry extras, and reads EXTRA_STREAM as a list of
                // strings.
                ArrayList<String> fileUris = (ArrayList<String>) getIntent().getExtras().get(Intent.EXTRA_STREAM);
                if (fileUris != null) {
                    for (int i = 0; i < fileUris.size(); i++) {
                        fileUrisWithSchemeExcluded.add(((String) fileUris.get(i)).toString());
                    }
                }
                break;
            case MY_PHONE_TYPE:
                break;
            case MY_WEB_URL_TYPE:

                Pattern webUrlPattern = Pattern.compile("http:", Pattern.CASE_INSENSITIVE);
                Matcher webUrlMatcher = webUrlPattern.matcher(dataString);
                if (!webUrlMatcher.find()) {
                    Pattern webUrlSecuredPattern = Pattern.compile("https:", Pattern.CASE_INSENSITIVE);
                    Matcher webUrlSecuredMatcher = webUrlSecuredPattern.matcher(dataString);
                    if (!webUrlSecuredMatcher.find()) {
                        dataString = "http://" + dataString;
                    }
                }
                break;
            case SEND_TO_ACTION:
                String emailAddresses = getIntent().getExtras().getString(Intent.EXTRA_EMAIL);
                String emailSubject = getIntent().getExtras().getString(Intent.EXTRA_SUBJECT);
                String emailBody = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
                ArrayList<String> attachmentUris = (ArrayList<String>) getIntent().getExtras().get(Intent.EXTRA_STREAM); // gets the URIs of the files to attach
                String[] attachmentUrisString = null;
                if (attachmentUris != null) {
                    attachmentUrisString = new String[attachmentUris.size()];
                    for (int i = 0; i < attachmentUris.size(); i++) {
                        attachmentUrisString[i] = ((String) attachmentUris.get(i)).toString();
                    }
                }
                break;
            default:
                break;
        }
        finish();
    }

    private void subscribeToProviderEvents() {
        EventBus.getInstance().addListeners(new String[]{
                "EVENT_SERVICE_PROVIDER_CHOSEN"
        }, this);
    }

    public final void unsubscribeFromProviderEvents() {
        EventBus.getInstance().removeListeners(new String[]{
                "EVENT_SERVICE_PROVIDER_CHOSEN"
        }, this);
    }

    public final void showLinkInfo(String errorMessage) {
        Toast.makeText(CTAppExtension.getAppContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @UiThread
    public final void onServiceProviderChosen(@Nullable final Object gdServiceProvider) {
        // Anything that is not a SecureGDServiceProvider, including null, is ignored, so the
        // activity stays open.
        if (!(gdServiceProvider instanceof SecureGDServiceProvider)) {
            return;
        }
        handleIntentAction((SecureGDServiceProvider)gdServiceProvider, scheme);
    }

    /**
     * Returns true for any argument.
     */
    public static boolean isSupported(String schemeMimeTypeAction) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity's login requirement is turned off; login is checked below instead, and
        // IGNORE_NOT_AUTHORIZED_EXTRA can skip that check.
        setLoginRequired(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_process_intent);

        if (!getIntent().getBooleanExtra(IGNORE_NOT_AUTHORIZED_EXTRA, false)) {
            if (!isUserLoggedIn()) {
                Toast.makeText(this, R.string.shareNotLoggedInAlert, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        scheme = getIntent().getScheme();
        dataString = getIntent().getDataString();


        // Returns without subscribing, so no provider event reaches this instance and the activity
        // is not finished here.
        if (scheme == null || dataString == null) {
            return;
        }


        dataString = dataString.substring(dataString.indexOf(":") + 1, dataString.length());


        // Subscribing last means scheme and dataString are already non-null when
        // handleIntentAction switches on scheme.
        subscribeToProviderEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeFromProviderEvents();
    }

    public final void onTextReceived(String text, SecureGDServiceProvider provider) {
    }

    public final void onListReceived(List<String> list, SecureGDServiceProvider provider) {
    }

    public final void onContactReceived(String name, String networkAddress, String key, String[] capabilityStrings, SecureGDServiceProvider provider) {
    }

    public final void onErrorReceived(String error) {
    }

    public final void onStatusReceived(String statusCode, SecureGDServiceProvider provider) {
    }

    @Override
    public void onUiEvent(String name, Object sender) {
        switch (name) {
            case "EVENT_SERVICE_PROVIDER_CHOSEN":
                // The event's sender object is passed on as the chosen provider, and it is handled
                // on the UI thread.
                runOnUi(value -> onServiceProviderChosen(value), sender);
                break;
            default:
                break;
        }
    }
}
