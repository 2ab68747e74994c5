/*
 * execute runs the connectivity check and either queues listLicenses on the worker queue or skips
 * it, and in both branches posts the callback to the main thread. listLicenses returns null when
 * the service is inactive, when no reply came or when an exception was thrown.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import api.ApiClient;
import app.brilemex.EventBus;
import app.chat.model.LogCategory;
import app.config.LicenseEntity;
import app.config.OrgUnitItem;
import app.contacts.CallDataStore;
import app.log.Logger3;
import app.requests.LicensesRequest;
import app.store.AccountInfoStore;
import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;
import util.AppPreferences;

/**
 * Fetches the member's licences (ListLicenses), stores them in the licence table (a licence the
 * reply no longer holds is deleted) and, when asked, announces EVENT_LICENSES_LIST_RECEIVED.
 */
public class TaskManager extends BaseService {

    public final String tag = TaskManager.class.getSimpleName();

    private static TaskManager instance;

    /**
     * The whole method is synchronized, so each call takes the class lock; the instance is built
     * on the first call.
     */
    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /** Queues the request; the reply (null when none came) reaches the callback on the main thread. */
    public void execute(@NonNull LicensesRequest request, boolean notify, @NonNull ResultCallback<OrgUnitItem> callback) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {
                OrgUnitItem response = listLicenses(request, notify);
                // Here the result is always SUCCESS, even when the response is null.
                postToMain(() -> callback.onResult(result, response));
            });
        } else {
            // A failed check still reaches the callback, with null data, so the caller handles
            // both outcomes in one place.
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @WorkerThread
    @Nullable
    public final OrgUnitItem listLicenses(@NonNull LicensesRequest request, boolean notify) {
        if (!isActive()) {
            return null;
        }
        try {
            request.authToken = AppPreferences.getLegacyText(getContext());
            request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(getContext())));
            OrgUnitItem response = ApiClient.getInstance().call("ListLicenses", request, OrgUnitItem.class);
            if (response == null) {
                return null;
            }
            // The request rides along with the response, so listeners of the event can see which
            // member it was for.
            response.request = request;
            if (response.isSuccess()) {
                // Every licence key is written exactly once: with the reply's licence of that key
                // (the last one, if several match) or with null. With keys A, B and C and a reply
                // holding A and C, A and C are stored for the member and B is passed as null.
                for (LicenseEntity.LicenseKey key : LicenseEntity.LicenseKey.values()) {
                    LicenseEntity held = null;
                    for (LicenseEntity license : response.licenses) {
                        if (license.key == key) {
                            license.memberId = request.memberId;
                            held = license;
                        }
                    }
                    CallDataStore.getInstance().updateCallByQuery(request.memberId, key, held);
                }
                if (notify) {
                    EventBus.getInstance().dispatch(EventBus.EVENT_LICENSES_LIST_RECEIVED, response);
                }
            }
            return response;
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "listLicenses:ServerTask Exception: ", e);
        }
        return null;
    }
}
