/*
 * Collects device, telephony, build and app details for registering this device and turns them
 * into JSON. populateDeviceInfo fills the fields from the Android context, Build constants and
 * helper classes, and setters can also set them one by one. buildJson writes each field under a
 * nested DeviceDetails object, then places that object, with DeviceId, into the base JSON. equals
 * and hashCode cover the same set of fields, so a new field has to be added to both.
 */
package app.request;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dravenex.sl2.CTAppExtension;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import api.RequestFactory;
import device.AppIdentifierFactory;
import app.device.DeviceInfo;
import mime.IdGenerator;
import app.log.Logger3;
import app.chat.model.LogCategory;
import app.notifications.NetworkUtils;

@SuppressWarnings({
        "FieldNamingConvention",
        "MethodParameterNamingConvention",
        "AbbreviationAsWordInName",
        "MethodMayBeStatic" })
public class RegisterDeviceRequest extends BaseRequest {
    // Assigned once in the static block below; used as the log tag for the warning in
    // populateDeviceInfo and the error in buildJson.
    public static final String TAG;

    public String status;
    public int organizationId;
    public String deviceName;
    public String deviceType;
    public String locationAreaCode;
    public String simInfo;
    public boolean pushNotificationsEnabled;
    public String networkOperatorName;
    public String networkCountryCode;
    public String networkOperatorCode;
    public int countryId;
    public String carrierName;
    public String subscriberId;
    public String networkType;
    public String dataActivity;
    public String connectionState;
    public String simState;
    public boolean voiceEnabled;
    public String buildVersion;
    public String brand;
    public String manufacturer;
    public String handsetModel;
    public String imei;
    public String os;
    public String osVersion;
    public String serialNumber;
    public String appId;
    public String appVersion;
    public String appName;
    public int appType;
    public String goodTechnologyVersion;
    public String goodSdkVersion;
    // Defaults to InitialRegistration, and the setter takes only non-null values. equals, hashCode
    // and buildJson do not read it.
    @NonNull public RegistrationType registrationType = RegistrationType.InitialRegistration;
    // May be null; compared in equals and hashCode.
    @Nullable public String notes;

    static {
        TAG = "g1";
    }

    /**
     * Creates an instance of RegisterDeviceRequest
     */
    public RegisterDeviceRequest() {
        // Leaves every field at its Java default until populateDeviceInfo or the setters run.
        super();
    }
    public RegisterDeviceRequest(long pMemberId) {
        // this() runs first, then the base member id is set.
        this();
        setMemberId(pMemberId);
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getConnectionState() {
        return connectionState;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getDataActivity() {
        return dataActivity;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getGoodSdkVersion() {
        return goodSdkVersion;
    }

    public String getGoodTechnologyVersion() {
        return goodTechnologyVersion;
    }

    public String getHandsetModel() {
        return handsetModel;
    }

    public String getImei() {
        return imei;
    }

    public String getLocationAreaCode() {
        return locationAreaCode;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getNetworkCountryCode() {
        return networkCountryCode;
    }

    public String getNetworkOperatorCode() {
        return networkOperatorCode;
    }

    @SuppressWarnings("MethodNameSameAsFieldName")
    public String getNetworkOperatorName() {
        return networkOperatorName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    @NonNull
    public RegistrationType getRegistrationType() {
        return registrationType;
    }

    public String getSimInfo() {
        return simInfo;
    }

    public String getSimState() {
        return simState;
    }

    public String getStatus() {
        return status;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    @Nullable
    public String getNotes() {
        return notes;
    }

    /**
     * Populates an instance of RegisterDeviceRequest with the device information provided by app
     * @param applicationContext                needed to retrieve device information
     */
    public void populateDeviceInfo(@NonNull Context applicationContext) {

        // Status is the enum constant's name, the string "Active", and organizationId is fixed at
        // 0.
        setStatus(DeviceStatus.Active.name());
        setOrganizationId(0);

        setDeviceType(DeviceInfo.getDeviceType(applicationContext));
        // A fixed value, not read from the device.
        setLocationAreaCode("US");

        try {
            // Uses the app context from CTAppExtension rather than the context passed in. Any
            // failure is ignored, so simInfo keeps its previous value, which is null on a fresh
            // instance.
            AppIdentifierFactory appIdentifierFactory = new AppIdentifierFactory(CTAppExtension.getAppContext());
            String agentName = appIdentifierFactory.create();
            setSimInfo(agentName);
        } catch (Exception e) {
            // do nothing
        }
        setDeviceName(DeviceInfo.getDeviceName());
        setPushNotificationsEnabled(NetworkUtils.arePushNotificationsEnabled(applicationContext));

        // Country code and operator name come straight from the manager; the other network values
        // go through DeviceInfo helpers.
        TelephonyManager telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        setNetworkCountryCode(telephonyManager.getNetworkCountryIso());
        setNetworkOperatorCode(DeviceInfo.getNetworkOperator(applicationContext));
        setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
        setCountryId(DeviceInfo.getCountryId(applicationContext));
        // Carrier name and network operator name come from the same call, so they hold the same
        // value after this method.
        setCarrierName(telephonyManager.getNetworkOperatorName());
        setSubscriberId(DeviceInfo.getSubscriberId(applicationContext));
        setNetworkType(DeviceInfo.getNetworkType(applicationContext));
        setDataActivity(DeviceInfo.getDataActivity(applicationContext));
        setConnectionState(DeviceInfo.getConnectionState(applicationContext));
        setSimState(DeviceInfo.getSimState(applicationContext));
        // Voice is always reported as enabled.
        setVoiceEnabled(true);
        // buildVersion and osVersion both take the release string.
        setBuildVersion(Build.VERSION.RELEASE);
        setBrand(Build.BRAND);
        setManufacturer(Build.MANUFACTURER);
        setHandsetModel(Build.MODEL);
        // From Android 10 (API level 29) ordinary apps can no longer read the IMEI, so the imei
        // field stores a device identifier from DeviceInfo there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setImei(DeviceInfo.getDeviceIdentifier(applicationContext));
        }
        else {
            setImei(DeviceInfo.getImei(applicationContext));
        }

        setOs("ANDROID");
        setOsVersion(Build.VERSION.RELEASE);

        try {
            // Build.getSerial needs the phone-state permission. Without it a SecurityException is
            // thrown, logged as a warning, and the device identifier replaces the serial.
            final String serNum = Build.getSerial();
            setSerialNumber(serNum);
        } catch (SecurityException se) {
            Logger3.warn(TAG, null, "Reading Serial Number is failed - read phone state permissions is denied. " + se.getMessage());
            setSerialNumber(DeviceInfo.getDeviceIdentifier(applicationContext));
        }

        setAppId(DeviceInfo.getAppId(applicationContext));
        setAppVersion(DeviceInfo.getAppVersion(applicationContext));
        // The label resource id in the application info is resolved to a string.
        setAppName(applicationContext.getString(applicationContext.getApplicationInfo().labelRes));
        setAppType(IdGenerator.generate());

        // Both values are set to empty strings rather than left null, so their keys always appear
        // in DeviceDetails.
        setGoodTechnologyVersion("");
        setGoodSdkVersion("");
    }
    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }
    public boolean isPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrand() {
        return brand;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setConnectionState(String connectionState) {
        this.connectionState = connectionState;
    }

    // Reads the base deviceId field directly; setDeviceId below writes it the same way.
    @Override
    public long getDeviceId() {
        return deviceId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setDataActivity(String dataActivity) {
        this.dataActivity = dataActivity;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGoodSdkVersion(String goodSdkVersion) {
        this.goodSdkVersion = goodSdkVersion;
    }

    @Override
    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setGoodTechnologyVersion(String goodTechnologyVersion) {
        this.goodTechnologyVersion = goodTechnologyVersion;
    }

    public void setHandsetModel(String handsetModel) {
        this.handsetModel = handsetModel;
    }

    @Override
    public void setAction(String pActionCode) {
        this.action = RequestFactory.buildAction(pActionCode, "RegisterDevice");
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLocationAreaCode(String locationAreaCode) {
        this.locationAreaCode = locationAreaCode;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setNetworkCountryCode(String networkCountryCode) {
        this.networkCountryCode = networkCountryCode;
    }

    public void setNetworkOperatorCode(String networkOperatorCode) {
        this.networkOperatorCode = networkOperatorCode;
    }

    @SuppressWarnings("MethodNameSameAsFieldName")
    public void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public void setNotes(@Nullable String notes) {
        this.notes = notes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RegisterDeviceRequest that = (RegisterDeviceRequest) o;
        // Compares every instance field except registrationType: primitives with ==, the rest with
        // Objects.equals, which treats two nulls as equal.
        return organizationId == that.organizationId &&
                pushNotificationsEnabled == that.pushNotificationsEnabled &&
                countryId == that.countryId &&
                voiceEnabled == that.voiceEnabled &&
                appType == that.appType &&
                Objects.equals(status, that.status) &&
                Objects.equals(deviceType, that.deviceType) &&
                Objects.equals(locationAreaCode, that.locationAreaCode) &&
                Objects.equals(simInfo, that.simInfo) &&
                Objects.equals(deviceName, that.deviceName) &&
                Objects.equals(networkCountryCode, that.networkCountryCode) &&
                Objects.equals(networkOperatorCode, that.networkOperatorCode) &&
                Objects.equals(networkOperatorName, that.networkOperatorName) &&
                Objects.equals(carrierName, that.carrierName) &&
                Objects.equals(subscriberId, that.subscriberId) &&
                Objects.equals(networkType, that.networkType) &&
                Objects.equals(dataActivity, that.dataActivity) &&
                Objects.equals(connectionState, that.connectionState) &&
                Objects.equals(simState, that.simState) &&
                Objects.equals(buildVersion, that.buildVersion) &&
                Objects.equals(brand, that.brand) &&
                Objects.equals(manufacturer, that.manufacturer) &&
                Objects.equals(handsetModel, that.handsetModel) &&
                Objects.equals(imei, that.imei) &&
                Objects.equals(os, that.os) &&
                Objects.equals(osVersion, that.osVersion) &&
                Objects.equals(serialNumber, that.serialNumber) &&
                Objects.equals(appId, that.appId) &&
                Objects.equals(appVersion, that.appVersion) &&
                Objects.equals(appName, that.appName) &&
                Objects.equals(goodTechnologyVersion, that.goodTechnologyVersion) &&
                Objects.equals(goodSdkVersion, that.goodSdkVersion) &&
                Objects.equals(notes, that.notes);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(
                super.hashCode(),
                status,
                organizationId,
                deviceType,
                locationAreaCode,
                simInfo,
                deviceName,
                pushNotificationsEnabled,
                networkCountryCode,
                networkOperatorCode,
                networkOperatorName,
                countryId,
                carrierName,
                subscriberId,
                networkType,
                dataActivity,
                connectionState,
                simState,
                voiceEnabled,
                buildVersion,
                brand,
                manufacturer,
                handsetModel,
                imei,
                os,
                osVersion,
                serialNumber,
                appId,
                appVersion,
                appName,
                appType,
                goodTechnologyVersion,
                goodSdkVersion,
                notes);
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pLogData) {
        JSONObject deviceDetail = new JSONObject();
        try {

            // org.json's put removes the key when the value is null. Any String field still null,
            // for example when populateDeviceInfo never ran, is therefore left out of
            // DeviceDetails.
            deviceDetail.put("Status", getStatus());
            deviceDetail.put("OrganizationId", getOrganizationId());
            deviceDetail.put("DeviceType", getDeviceType());
            deviceDetail.put("LocationAreaCode", getLocationAreaCode());
            // Only Sim goes through the base putValue helper, which also receives pLogData; every
            // other key uses a plain put.
            putValue("Sim", getSimInfo(), deviceDetail, pLogData);
            deviceDetail.put("DeviceName", getDeviceName());
            deviceDetail.put("IsEnablePushNotifications", isPushNotificationsEnabled());
            deviceDetail.put("NetworkCountryCode", getNetworkCountryCode());
            deviceDetail.put("NetworkOperatorCode", getNetworkOperatorCode());
            deviceDetail.put("NetworkOperatorName", getNetworkOperatorName());
            deviceDetail.put("CountryId", getCountryId());
            deviceDetail.put("CarrierName", getCarrierName());
            deviceDetail.put("SubscriberId", getSubscriberId());
            deviceDetail.put("NetworkType", getNetworkType());
            deviceDetail.put("DataActivity", getDataActivity());
            deviceDetail.put("ConnectionState", getConnectionState());
            deviceDetail.put("SimState", getSimState());
            deviceDetail.put("IsEnableVoice", isVoiceEnabled());
            deviceDetail.put("BuildVersion", getBuildVersion());
            deviceDetail.put("Brand", getBrand());
            deviceDetail.put("Manufacturer", getManufacturer());
            deviceDetail.put("HandsetModel", getHandsetModel());
            deviceDetail.put("IMEI", getImei());
            deviceDetail.put("OS", getOs());
            deviceDetail.put("OsVersion", getOsVersion());
            deviceDetail.put("SerialNumber", serialNumber);
            deviceDetail.put("AppId", appId);
            deviceDetail.put("AppVersion", getAppVersion());
            deviceDetail.put("AppName", getAppName());
            deviceDetail.put("AppType", appType);
            deviceDetail.put("GoodTechnologyVersion", getGoodTechnologyVersion());
            deviceDetail.put("GoodSdkVersion", getGoodSdkVersion());

            // The base object is built only after every detail is written, so a JSON error in the
            // details returns null before the base is built.
            JSONObject obj = super.buildJson(pLogData);
            // DeviceId sits at the top level beside DeviceDetails, not inside it.
            obj.put("DeviceId", deviceId);
            obj.put("DeviceDetails", deviceDetail);

            return obj;
        } catch (JSONException e) {
            Logger3.error(TAG, LogCategory.Network, "Exception in toJson", e);
            return null;
        }
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRegistrationType(@NonNull RegistrationType registrationType) {
        this.registrationType = registrationType;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSimInfo(String simInfo) {
        this.simInfo = simInfo;
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled) {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
    }

    public enum RegistrationType {
        InitialRegistration,
        AppVersionUpdate;

        /**
         * Returns a new array on each call, in declaration order, so callers may change it freely.
         */
        public static RegistrationType[] allValues() {
            return new RegistrationType[] {
                    InitialRegistration,
                    AppVersionUpdate
            };
        }
    }

    // Only Active is used in this class, through its name in populateDeviceInfo.
    public enum DeviceStatus {
        Pending,
        Active,
        Disabled,
        Suspended,
        Terminated,
        Blacklisted,
        WipeRequested,
        DeployRequested;

        /**
         * Builds a fresh array in declaration order on each call, with the same content as
         * values().
         */
        public static DeviceStatus[] allValues() {
            return new DeviceStatus[] {
                    Pending,
                    Active,
                    Disabled,
                    Suspended,
                    Terminated,
                    Blacklisted,
                    WipeRequested,
                    DeployRequested };
        }
    }
}
