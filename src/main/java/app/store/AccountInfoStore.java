/*
 * Read helpers over DomainStore that turn a stored domain into its content base URL or its domain
 * URL, plus a save that logs any exception and swallows it. The plain getters read the first
 * stored domain; the ByKey ones look a domain up by its name.
 */
package app.store;

import androidx.annotation.NonNull;

import app.log.Logger3;
import app.model.DomainDetails;

@Deprecated
public class AccountInfoStore {
    public String TAG = getClass().getSimpleName();

    public static AccountInfoStore instance;

    public static AccountInfoStore getInstance() {
        if (instance == null) {
            instance = new AccountInfoStore();
        }
        return instance;
    }


    public void saveAccount(DomainDetails domainDetails) {
        try {
            DomainStore.getInstance().saveDomain(domainDetails);
        } catch (Exception e) {
            // The exception is logged under "addOrUpdate" and not rethrown, so the caller gets no
            // sign that the save failed.
            Logger3.error(TAG, null, "addOrUpdate", e);
        }
    }

    /**
     * @return Empty if not exists
     */
    @NonNull
    public String getAccountName() {
        final DomainDetails domain = DomainStore.getInstance().getDomain();
        if (domain != null && domain.contentBaseUrl != null) {
            return domain.contentBaseUrl;
        }

        return "";
    }

    @Deprecated
    public String getAccountNameByKey(String account_key) {
        String account_name = "";
        final DomainDetails domain = DomainStore.getInstance().getDomainByName(account_key);
        // Unlike getAccountName, this returns null when the matched domain has no contentBaseUrl;
        // "" means only that no domain matched.
        if (domain != null) {
            account_name = domain.contentBaseUrl;
        }
        return account_name;
    }

    @NonNull
    public String getAccountStatus() {
        final DomainDetails domainDetails = DomainStore.getInstance().getDomain();
        if (domainDetails != null && domainDetails.domainUrl != null) {
            return domainDetails.domainUrl;
        }

        return "";
    }

    @Deprecated
    @NonNull
    public String getAccountStatusByKey(String account_key) {
        final DomainDetails domain = DomainStore.getInstance().getDomainByName(account_key);
        // Returns domainUrl as stored, which may be null. This is the value both dispatchers put
        // on requests as the action.
        if (domain != null) {
            return domain.domainUrl;
        }
        return "";
    }
}
