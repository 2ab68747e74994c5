/*
 * Gates messaging-template storage behind AppPreferences.isUserLoggedIn. When logged out, every
 * public method returns false, null or a new empty list; otherwise it delegates to
 * MessagingTemplateDao. Async variants deliver null at once when logged out. Otherwise they queue
 * a private run method through HistoryRepository.executeInBackground, which calls the synchronous
 * method and delivers its result through runOnMainThread.
 */
package app.contacts;

import android.content.ContentValues;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import util.AppPreferences;

import app.contacts2.MessagingTemplateDao;

import template.MessagingTemplate;
import template.TemplateStatus;

public class RecordGateway {
    public static volatile RecordGateway instance;

    /**
     * Double-checked lazy creation: the volatile field is read once into a local, read again under
     * the class lock, and assigned only after construction. Concurrent first calls therefore build
     * one instance, and later calls skip the lock.
     */
    public static RecordGateway getInstance() {
        RecordGateway instance = RecordGateway.instance;
        if (instance == null) {
            synchronized (RecordGateway.class) {
                instance = RecordGateway.instance;
                if (instance == null) {
                    instance = new RecordGateway();
                    RecordGateway.instance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Hands the whole list to addOrUpdateOrRemoveTemplates in one call and returns its boolean;
     * when logged out it returns false and writes nothing.
     */
    public boolean saveEntries(@NonNull List<MessagingTemplate> entries) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }
        return MessagingTemplateDao.getInstance().addOrUpdateOrRemoveTemplates(entries);
    }

    public boolean deleteEntry(long memberId, long entryId) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }
        return MessagingTemplateDao.getInstance().deleteTemplate(memberId, entryId);
    }

    /**
     * Returns the DAO's language list as is; only the logged-out case produces a new empty list.
     */
    @NonNull
    public List<String> listNames(long memberId) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return new ArrayList<>();
        }
        return MessagingTemplateDao.getInstance().getLanguagesForDefaultTemplates(memberId);
    }

    /**
     * A null statuses list goes to getTemplates unchanged; each row is mapped with
     * NumberInfoMapper(0) into the collected list.
     */
    @NonNull
    public List<MessagingTemplate> listEntries(long memberId, @Nullable List<TemplateStatus> statuses) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return new ArrayList<>();
        }
        return (List<MessagingTemplate>) MessagingTemplateDao.getInstance().getTemplates(memberId, statuses).stream()
                .map(new NumberInfoMapper(0))
                .collect(Collectors.toList());
    }

    public void listEntriesAsync(long memberId, @Nullable List<TemplateStatus> statuses, @NonNull Callback<List<MessagingTemplate>> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runListEntries(memberId, statuses, callback));
    }

    /**
     * Wraps a non-null DAO row in a new MessagingTemplate; a null row or being logged out gives
     * null.
     */
    @Nullable
    public MessagingTemplate findEntry(long memberId, long entryId) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        ContentValues values = MessagingTemplateDao.getInstance().getTemplate(memberId, entryId);
        if (values != null) {
            return new MessagingTemplate(values);
        }
        return null;
    }

    public void findEntryAsync(long memberId, long entryId, @NonNull Callback<MessagingTemplate> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runFindEntry(memberId, entryId, callback));
    }

    /**
     * The callback receives null when logged out at call time, but false if logout happens before
     * the queued task runs.
     */
    public void existsAsync(long memberId, long entryId, @NonNull Callback<Boolean> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runExists(memberId, entryId, callback));
    }

    public boolean exists(long memberId, long entryId) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }
        return MessagingTemplateDao.getInstance().isExist3(memberId, entryId);
    }

    /**
     * Each run method computes through its synchronous counterpart and delivers the captured
     * result via runOnMainThread; booleans are boxed on delivery.
     */
    private void runListEntries(long memberId, List statuses, Callback callback) {
        List result = this.listEntries(memberId, statuses);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }

    private void runFindEntry(long memberId, long entryId, Callback callback) {
        MessagingTemplate result = this.findEntry(memberId, entryId);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }

    private void runExists(long memberId, long entryId, Callback callback) {
        boolean result = this.exists(memberId, entryId);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }
}
