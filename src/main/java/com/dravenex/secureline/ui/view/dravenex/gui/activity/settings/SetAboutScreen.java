/*
 * Fills a read-only about screen with app and device details: version, default server domain,
 * phone number, Android ID or IMEI, device id, push token, country and phone type. onCreate
 * inflates the layout, binds the back button, then runs each setter once in a fixed order, and
 * each setter writes one label in the binding. Several optional rows are always hidden. When
 * reading fails, the server shows a dash, the phone number label keeps its layout text, and the
 * phone type shows the unknown text.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import mime.AppInfo;
import mime.PhoneFormatter;

import app.ui.binding.SetAboutScreenBinding;

import device.AppIdentifierFactory;
import app.device.DeviceInfo;

import gcm.GcmPreferences;

import java.net.MalformedURLException;

import app.log.Logger3;

import app.belderio.ErrorReporter;

import app.store.AccountInfoStore;

import util.AppPreferences;

public class SetAboutScreen extends BaseActivity {

    /**
     * Simple class name, used as the tag for logging and error reports.
     */
    public final String tag = this.getClass().getSimpleName();
    
    public SetAboutScreenBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 1. Inflate
        binding = SetAboutScreenBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.getRoot());
        
        setupEdgeToEdge(binding.scrollView, false);

        // 2. Logic
        setupClickListeners();
        setVersionText(); // 0. Version
        hideSdkRows();     // 1-3. SDK rows
        hideIntuneRow();   // 4. Intune
        setDefaultServerText(); // *. Default Server
        setPhoneNumber();  //5. Phone number
        setImeiText(); // 6. IMEI / Android ID
        setDeviceIdText(); // 7. Device ID
        setPushTokenText(); // 8. Push token
        setCountryText(); // 9. Country
        setNetworkType(); // 10. Network Type
    }

    private void setupClickListeners() {

        binding.backButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /** Logic to pull build version from build info */
    public final void setVersionText()
    {
        binding.versionText.setText(AppInfo.getVersionName());
    }

    /** Hides SDK rows by default */
    public final void hideSdkRows()
    {
        binding.bbSdkContainer.setVisibility(View.GONE);
        binding.bbLauncherContainer.setVisibility(View.GONE);
        binding.gdAppContainer.setVisibility(View.GONE);
    }

    /** Hides intune row by default*/
    public final void hideIntuneRow()
    {
        binding.intuneSdkContainer.setVisibility(View.GONE);
    }

    public final void setDefaultServerText()
    {
        String defaultServer;
        AccountInfoStore accountInfoStore = AccountInfoStore.getInstance();

        // The account status is looked up by the stored legacy string key, and its value is
        // treated as a server URL.
        defaultServer = accountInfoStore.getAccountStatusByKey(AppPreferences.getLegacyString(this));

        // Reduce the server URL to its domain
        try {
            // A malformed URL is reported and treated as missing; a missing value is shown as a
            // dash.
            defaultServer = PhoneFormatter.extractDomain(defaultServer);
        } catch (MalformedURLException e) {
            ErrorReporter.report("Error extracting domain URL from = ", defaultServer, tag, null);
            defaultServer = null;
        }

        if (defaultServer == null)
            defaultServer = "-";

        binding.defaultServer.setText(defaultServer);
    }


    public final void setCountryText()
    {
        String countryText = "U.S.";
        binding.yourCountryText.setText(countryText);
    }

    public final void setDeviceIdText()
    {

        // The device id label shows the legacy timestamp preference as a decimal number.
        long deviceId = AppPreferences.getLegacyTimestamp(getApplicationContext());
        binding.deviceIdText.setText(String.valueOf(deviceId));
    }

    public final void setImeiText() {

        // Android ID on Android 10 and above, IMEI below
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.imeiTextHeader.setText(R.string.aboutAndroidId);
            binding.imeiText.setText(DeviceInfo.getAndroidId(this));
        } else {
            binding.imeiTextHeader.setText(R.string.aboutImei);
            String deviceImei = DeviceInfo.getImei(this);
            binding.imeiText.setText(deviceImei);
        }
    }

    public final void setNetworkType()
    {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkType = getString(R.string.unknown);
        // Any exception while reading the phone type, including a null telephony service, keeps
        // the unknown text.
        try
        {
            int type = telephonyManager.getPhoneType();
            // Maps the platform phone type constants to names; PHONE_TYPE_NONE and any other value
            // show the unknown text.
            switch (type)
            {
                case TelephonyManager.PHONE_TYPE_GSM:
                    networkType = "GSM";
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    networkType = "CDMA";
                    break;
                case TelephonyManager.PHONE_TYPE_SIP:
                    networkType = "SIP";
                    break;
                default:
                    networkType = getString(R.string.unknown);
                    break;
            }
        }
        catch (Exception ignored) { }
        
        binding.networkType.setText(networkType);
    }

    public final void setPhoneNumber() {

        String phone = null;

        // A SecurityException leaves phone null, so the label keeps the text from the layout.
        try {

            // Retrieve Phone number off device
            phone = new AppIdentifierFactory(this).getPhoneNumber();

        } catch (SecurityException ignored) {
        }

        Logger3.d(tag, null, "Phone number : " + PhoneFormatter.format(phone));
        // Only a non-empty number replaces the label.
        if (phone != null && !phone.isEmpty()) {
            binding.phoneText.setText(phone);
        }
    }

    public final void setPushTokenText() {

        // Shows the stored push token exactly as GcmPreferences returns it.
        String token = GcmPreferences.getPushToken(getApplicationContext());
        binding.pushTokenText.setText(token);
    }
}
