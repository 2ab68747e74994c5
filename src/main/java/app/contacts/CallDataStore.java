/*
 * Reads and writes license configuration data through LicenseConfigDao, but only while
 * AppPreferences reports a logged-in user. Otherwise each method returns null, false or an empty
 * list without touching the DAO. Rows come back from the DAO as ContentValues and become
 * LicenseEntity objects through createCall or CursorValuesMapper. fetchCalls wraps getCalls: it
 * runs it on HistoryRepository's background executor and delivers the list on the main thread.
 */
package app.contacts;

import android.content.ContentValues;
import android.util.Pair;

import com.dravenex.sl2.CTAppExtension;

import app.config.ConfigKey;
import app.config.LicenseEntity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.contacts2.LicenseConfigDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import util.AppPreferences;

public class CallDataStore {

    /**
     * Created by getInstance on its first call and handed back by every later call.
     */
    public static CallDataStore instance;

    public static CallDataStore getInstance() {
        if (instance == null) {
            instance = new CallDataStore();
        }
        return instance;
    }

    /**
     * Passes the key/value pairs for the given id to the DAO and returns its flag. False covers
     * both a DAO result of false and a logged-out user, so callers cannot tell them apart.
     */
    public boolean updateCall(long id, @NonNull List<Pair<String, Object>> entries) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return LicenseConfigDao.getInstance().addOrUpdateConfigurationValues(id, entries);
        }
        return false;
    }

    @Nullable
    public Pair<Long, String> getPairByType(@NonNull ConfigKey type, long currentMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return LicenseConfigDao.getInstance().getConfiguration(type.name(), currentMemberId);
        }
        return null;
    }

    @Nullable
    public List<Pair<Long, String>> getPairsByType(ConfigKey type, List<Long> ids) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return LicenseConfigDao.getInstance().getConfigurations(type.name(), ids);
        }
        return null;
    }

    @Nullable
    public LicenseEntity getCallByQuery(long memberId, @NonNull LicenseEntity.LicenseKey query) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = LicenseConfigDao.getInstance().getLicense(memberId, query);
            if (values != null) {
                return createCall(values);
            }
        }
        return null;
    }

    @NonNull
    public List<LicenseEntity> getCalls(@Nullable Long currentMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            List<ContentValues> records = LicenseConfigDao.getInstance().getLicenses(currentMemberId);
            // Each row is mapped by CursorValuesMapper, and the collected list is cast to
            // List<LicenseEntity> without a check. A null currentMemberId is handed to the DAO as
            // is.
            return (List<LicenseEntity>) records.stream().map(new CursorValuesMapper(0)).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    public void fetchCalls(
            long currentMemberId,
            @NonNull Callback<List<LicenseEntity>> callback
    ) {
        // When logged out, the callback gets null at once on the caller's thread. getCalls would
        // return an empty list in that case, so async callers must handle null.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                List<LicenseEntity> result = getCalls(currentMemberId);
                HistoryRepository.getInstance().runOnMainThread(() -> {
                    deliverList(callback, result);
                });
            });
        } else {
            deliverList(callback, null);
        }
    }

    /**
     * licenseEntity may be null and is passed to the DAO unchanged. The result is the DAO's flag,
     * or false when logged out.
     */
    public boolean updateCallByQuery(long memberId, @NonNull LicenseEntity.LicenseKey query, @Nullable LicenseEntity licenseEntity) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return LicenseConfigDao.getInstance().syncLicense(memberId, query, licenseEntity);
        }
        return false;
    }

    public static void deliverList(Callback<List<LicenseEntity>> callback, List<LicenseEntity> result) {
        callback.deliver(result);
    }

    public static LicenseEntity createCall(ContentValues values) {
        // Builds a fresh entity and lets fromValues fill it from the row's columns.
        LicenseEntity result = new LicenseEntity();
        result.fromValues(values);
        return result;
    }
}
