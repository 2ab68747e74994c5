/*
 * Builds configuration fetches for five kinds of config. Each method stamps the caller's request
 * with the company id and account status taken from stored preferences, then hands it to the
 * ConfigService singleton and returns the result. The five methods follow the same sequence, so a
 * change to the stamping logic has to be made in each of them.
 */
package app.gateway;

import android.content.Context;

import androidx.annotation.NonNull;
import app.config.DomainConfig;
import app.config.GeneralConfig;
import app.config.ProvisioningConfig;
import app.config.ServiceConfig;
import app.config.VoiceConfig;
import app.config.request.DomainConfigRequest;
import app.config.request.GeneralConfigRequest;
import app.config.request.ProvisioningConfigRequest;
import app.config.request.ServiceConfigRequest;
import app.config.request.VoiceConfigRequest;
import app.service.ConfigService;
import app.store.AccountInfoStore;
import util.AppPreferences;

public class RequestFactory {
    public static final String TAG = "c";
    public static RequestFactory instance;

    /**
     * Creates the factory lazily on first use. It has no instance fields, so any instance behaves
     * the same.
     */
    public static RequestFactory getInstance() {
        if (instance == null) {
            instance = new RequestFactory();
        }

        return instance;
    }

    @NonNull
    public DomainConfig createRequestA(@NonNull Context context, @NonNull DomainConfigRequest request) {
        // The linked account key has to be read first because the account-status lookup on the
        // next line depends on it. The company id is read from a separate preference entry.
        String linkedAccountKey = AppPreferences.getLegacyString(context);
        String accountStatus = AccountInfoStore.getInstance().getAccountStatusByKey(linkedAccountKey);
        String companyId = AppPreferences.getLegacyText(context);

        // The request is changed in place, so the caller's object keeps the company id and status
        // after the fetch.
        request.setCompanyId(companyId);
        request.setAccountStatus(accountStatus);

        // The returned DomainConfig comes straight from ConfigService; nothing here checks or
        // caches it.
        return ConfigService
                .getInstance()
                .fetchDomainConfig(request);
    }

    @NonNull
    public GeneralConfig createRequestB(@NonNull Context context, @NonNull GeneralConfigRequest request) {
        String linkedAccountKey = AppPreferences.getLegacyString(context);
        String accountStatus = AccountInfoStore.getInstance().getAccountStatusByKey(linkedAccountKey);
        String companyId = AppPreferences.getLegacyText(context);

        // This request type receives the company id through a direct field assignment, whereas the
        // other four request types use setCompanyId.
        request.companyId = companyId;
        request.setAccountStatus(accountStatus);

        return ConfigService
                .getInstance()
                .fetchGeneralConfig(request);
    }

    @NonNull
    public ServiceConfig createRequestC(@NonNull Context context, @NonNull ServiceConfigRequest request) {
        String linkedAccountKey = AppPreferences.getLegacyString(context);
        String accountStatus = AccountInfoStore.getInstance().getAccountStatusByKey(linkedAccountKey);
        String companyId = AppPreferences.getLegacyText(context);

        request.setCompanyId(companyId);
        request.setAccountStatus(accountStatus);

        // Returns the ServiceConfig from ConfigService unchanged.
        return ConfigService
                .getInstance()
                .fetchServiceConfig(request);
    }

    @NonNull
    public ProvisioningConfig createRequestD(@NonNull Context context, @NonNull ProvisioningConfigRequest request) {
        String linkedAccountKey = AppPreferences.getLegacyString(context);
        String accountStatus = AccountInfoStore.getInstance().getAccountStatusByKey(linkedAccountKey);
        String companyId = AppPreferences.getLegacyText(context);

        request.setCompanyId(companyId);
        request.setAccountStatus(accountStatus);

        // Returns the ProvisioningConfig from ConfigService unchanged.
        return ConfigService
                .getInstance()
                .fetchProvisioningConfig(request);
    }

    @NonNull
    public VoiceConfig createRequestE(@NonNull Context context, @NonNull VoiceConfigRequest request) {
        String linkedAccountKey = AppPreferences.getLegacyString(context);
        String accountStatus = AccountInfoStore.getInstance().getAccountStatusByKey(linkedAccountKey);
        String companyId = AppPreferences.getLegacyText(context);

        request.setCompanyId(companyId);
        request.setAccountStatus(accountStatus);

        // Returns the VoiceConfig from ConfigService unchanged.
        return ConfigService
                .getInstance()
                .fetchVoiceConfig(request);
    }
}
