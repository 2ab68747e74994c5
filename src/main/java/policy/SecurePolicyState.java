/*
 * Holds device policy settings in one mutable, lazily created shared object: strings for host,
 * user and identity provider URL, plus boolean flags that all start true except syncing. Most
 * getters return a field as last set; isCameraDisabled instead asks Android's DevicePolicyManager
 * on every call, and the camera, Bluetooth and NFC checks all build on it. Setters take boxed
 * Booleans and write straight to the fields.
 */
package policy;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.Nullable;

import util.DeviceManagement;

// Holds the device policy state flags and settings.
public class SecurePolicyState {

    public static final String USERNAME_KEY = "username";
    public static final String IDP_URL_KEY = "idpurl";

    public static final String HOSTNAME_KEY = "hostname";
    public static final String MANAGED_DEVICE_ONLY_KEY = "useManagedDeviceOnly";

    public String hostname;
    public String username;
    public String idpUrl;

    public boolean mdmEnabled = true;

    public boolean certificateEnabled = true;
    public boolean backupEnabled = true;
    public boolean telemetryEnabled = true;
    public boolean ssoEnabled = true;
    public boolean locationAllowed = true;
    public boolean autoLogin = true;

    public boolean bluetoothAllowed = true;

    public boolean nfcAllowed = true;

    public boolean screenLockRequired = true;

    public static SecurePolicyState instance;

    public boolean syncing = false;

    /**
     * Synchronized so two first callers cannot each create a separate instance.
     */
    public static synchronized SecurePolicyState getInstance()
    {
        if(instance == null)
        {
            instance = new SecurePolicyState();
        }
        return instance;
    }

    public String getHostname()
    {
        return this.hostname;
    }

    /**
     * @return the identity provider URL, may be null
     */
    @Nullable
    public String getIdpUrl()
    {
        return this.idpUrl;
    }

    public String getUsername()
    {
        return this.username;
    }

    public boolean isMdmEnabled()
    {
        return this.mdmEnabled;
    }

    public boolean isCameraDisabled()
    {
        boolean disabled = false;

        // When the app is wrapped the device policy manager is not asked and the camera counts as
        // enabled.
        if(DeviceManagement.isNotWrapped())
        {
            try
            {
                DevicePolicyManager dpm = (DevicePolicyManager)
                        CTAppExtension.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                // A null admin component asks whether any active admin has disabled the camera.
                disabled = dpm.getCameraDisabled(null);
            }
            catch(Exception | Error e)
            {
                // Any failure is reported as the camera not being disabled
            }
        }

        return disabled;
    }

    public boolean isBackupEnabled()
    {
        return this.backupEnabled;
    }

    public boolean isCertificateEnabled()
    {
        return this.certificateEnabled;
    }

    public boolean isAutoLogin()
    {
        return this.autoLogin;
    }

    public boolean isLocationAllowed()
    {
        return this.locationAllowed;
    }

    public boolean isScreenLockRequired()
    {
        return this.screenLockRequired;
    }

    public boolean isBluetoothAllowed()
    {
        // A camera disabled by device policy forces false here whatever bluetoothAllowed holds;
        // isNfcAllowed applies the same rule.
        if(this.isCameraDisabled())
        {
            return false;
        }
        return this.bluetoothAllowed;
    }

    public boolean isSsoEnabled()
    {
        return this.ssoEnabled;
    }

    public boolean isNfcAllowed()
    {
        if(this.isCameraDisabled())
        {
            return false;
        }
        return this.nfcAllowed;
    }

    public void setAutoLogin(Boolean autoLogin)
    {
        // The Boolean is unboxed on assignment, so passing null throws NullPointerException; the
        // same holds for every setter below.
        this.autoLogin = autoLogin;
    }

    public void setLocationAllowed(Boolean locationAllowed)
    {
        this.locationAllowed = locationAllowed;
    }

    public void setScreenLockRequired(Boolean screenLockRequired)
    {
        this.screenLockRequired = screenLockRequired;
    }

    public void setBluetoothAllowed(Boolean allowed)
    {
        this.bluetoothAllowed = allowed;
    }

    public void setNfcAllowed(Boolean allowed)
    {
        this.nfcAllowed = allowed;
    }

    public boolean isSyncing()
    {
        return syncing;
    }

    // AppConnectPolicy stores the emoji policy through setScreenLockRequired.
    public boolean allowsEmojis()
    {
        return this.screenLockRequired;
    }

    // AppConnectPolicy stores the device-contacts policy through setAutoLogin.
    public boolean isAllowed()
    {
        return this.autoLogin;
    }

    public boolean isCameraAllowed()
    {
        // Re-queries the device policy each call, so it reflects changes made after this object
        // was created.
        return !this.isCameraDisabled();
    }

    // Importing files follows the same flag as downloading them.
    public boolean isGalleryAllowed()
    {
        return this.locationAllowed;
    }

    public boolean isImageImportAllowed()
    {
        return this.locationAllowed;
    }

    // No policy source hands tokens over: both stay null until one is set.
    public String primaryToken;
    public String secondaryToken;

    @Nullable
    public String getPrimaryToken()
    {
        return this.primaryToken;
    }

    @Nullable
    public String getSecondaryToken()
    {
        return this.secondaryToken;
    }
}
