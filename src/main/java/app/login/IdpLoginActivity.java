/*
 * Activity holding the intent extra key for an IdP URL and a log tag set to its class name.
 */
package app.login;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;

public class IdpLoginActivity extends BaseActivity {

    public static final String idpUrlExtraKey = "IDP_URL_EXTRA";
    public final String tag = IdpLoginActivity.class.getSimpleName();


}
