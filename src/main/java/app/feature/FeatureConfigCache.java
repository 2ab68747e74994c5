/*
 * Holds per-user feature settings read from CallDataStore, so repeated reads skip the store once a
 * value is cached. Each get or is method takes lock and checks its map by user id. On a miss it
 * calls the matching fetch method, which reads the ConfigKey entry, parses its string, stores the
 * result under the pair's first element and returns it. The getter then substitutes a fixed
 * default when the store has no entry. The prefetch methods run groups of fetches under the same
 * lock to warm the maps, clearCache empties them, and biometric permission is one field shared
 * across users.
 */
package app.feature;

import android.util.Pair;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.function.Consumer;

import app.config.ConfigKey;
import app.contacts.CallDataStore;
import executor.BackgroundExecutor;

/**
 * Fetch methods take no lock of their own; the getters and prefetch methods call them while
 * holding lock, which keeps map writes and reads on those paths in step.
 */
public class FeatureConfigCache {

    /**
     * Each map is keyed by the user id the store returns as the pair's first element, not the
     * argument passed in, so a getter's later lookup by userId hits only when the two are equal. A
     * missing key means not yet fetched; defaults applied for an absent store entry are not put
     * here, except for the attachment limit.
     */
    @NonNull public final HashMap<Long, Long> maxMediaFileSizeCache = new HashMap<>();
    @NonNull public final HashMap<Long, Integer> maxAttachmentsCache = new HashMap<>();
    @NonNull public final HashMap<Long, Boolean> messagePreviewEnabledCache = new HashMap<>();
    @NonNull public final HashMap<Long, Integer> messagePreviewCharactersCache = new HashMap<>();
    @NonNull public final HashMap<Long, Boolean> scheduledMessagingCache = new HashMap<>();
    @NonNull public final HashMap<Long, Boolean> mbnDistributionCache = new HashMap<>();
    @NonNull public final HashMap<Long, Boolean> importAllContactsCache = new HashMap<>();
    @NonNull public final HashMap<Long, Boolean> hideVoiceOnlyMbnsCache = new HashMap<>();
    @NonNull public final HashMap<Long, Integer> maxParticipantsCache = new HashMap<>();
    @NonNull public final HashMap<Long, Boolean> dispatchMessagingCache = new HashMap<>();
    @NonNull public final HashMap<Long, Boolean> consentEnabledCache = new HashMap<>();
    @NonNull public final HashMap<Long, Boolean> simManagementCache = new HashMap<>();
    @NonNull public final HashMap<Long, Boolean> autoSessionReactivationCache = new HashMap<>();
    @NonNull public final HashMap<Long, Integer> expireQueuedMessagesCache = new HashMap<>();
    /**
     * One value for every user: null means not loaded yet, and once set by isBiometricAuthAllowed
     * or fetchBiometricAuth it is returned for any userId until clearCache resets it.
     */
    @Nullable public Boolean biometricAuthAllowed;
    /**
     * Guards the maps and biometricAuthAllowed for the getters, prefetch methods and clearCache,
     * all of which synchronize on this object rather than on the instance itself.
     */
    @NonNull public final Object lock = new Object();
    /**
     * volatile so that a thread reading a non-null reference on the fast path of getInstance also
     * sees a fully constructed cache.
     */
    public static volatile FeatureConfigCache instance;

    /**
     * Double-checked locking: the volatile field is read once into a local, and only when it is
     * null does the thread lock the class and check again, so two threads racing on first use
     * still share one instance.
     */
    public static FeatureConfigCache getInstance() {
        FeatureConfigCache cache = instance;
        if (cache != null) {
            return cache;
        }
        synchronized (FeatureConfigCache.class) {
            cache = instance;
            if (cache == null) {
                cache = new FeatureConfigCache();
                instance = cache;
            }
            return cache;
        }
    }

    /**
     * Warms the media and conversation maps for one user in one locked pass, so later getters find
     * their keys without the store. Entries absent from the store or unparsable stay uncached and
     * are looked up again on the next getter call, except the attachment limit, which caches 10.
     */
    public void prefetchMediaSettings(long userId) {
        synchronized (lock) {
            fetchMaxMediaFileSize(userId);
            fetchMaxAttachments(userId);
            fetchScheduledMessagingEnabled(userId);
            fetchMbnDistributionEnabled(userId);
            // Integer.parseInt inside this fetch throws on a non-numeric value, which ends the
            // prefetch here and skips the three fetches after it.
            fetchMaxParticipants(userId);
            fetchConsentEnabled(userId);
            fetchDispatchMessaging(userId);
            fetchAutomaticSessionReactivation(userId);
        }
    }

    public void prefetchMessageSettings(long userId) {
        synchronized (lock) {
            fetchMessagePreviewEnabled(userId);
            // A non-numeric stored length makes this fetch throw out of the prefetch; the preview
            // flag fetched just before stays cached.
            fetchMessagePreviewCharacters(userId);

        }
    }

    /**
     * fetchBiometricAuth overwrites the shared flag whenever the store has an entry, replacing
     * whatever value another user's lookup left there.
     */
    public void prefetchPrivacyFlags(long userId) {
        synchronized (lock) {
            fetchBiometricAuth(userId);
            fetchAllowImportAllPhoneContacts(userId);
            fetchHideVoiceOnlyMbns(userId);
        }
    }

    public void prefetchSimManagement(long userId) {
        synchronized (lock) {
            fetchSimManagement(userId);
        }
    }

    /**
     * Emptying the maps and nulling the biometric flag sends every getter back to the store on its
     * next call; holding lock keeps a getter from reading a half-cleared state.
     */
    public void clearCache() {
        synchronized (lock) {
            maxMediaFileSizeCache.clear();
            maxAttachmentsCache.clear();
            messagePreviewEnabledCache.clear();
            messagePreviewCharactersCache.clear();
            scheduledMessagingCache.clear();
            mbnDistributionCache.clear();
            importAllContactsCache.clear();
            hideVoiceOnlyMbnsCache.clear();
            maxParticipantsCache.clear();
            dispatchMessagingCache.clear();
            consentEnabledCache.clear();
            simManagementCache.clear();
            autoSessionReactivationCache.clear();
            expireQueuedMessagesCache.clear();
            biometricAuthAllowed = null;
        }
    }

    /**
     * fetchMaxAttachments always returns a non-null value from 1 to 10, so the unboxing on return
     * cannot fail, and when the store's key matches userId later calls are served from the map.
     */
    @WorkerThread
    public int getMaxAttachments(long userId) {
        synchronized (lock) {
            Integer maxAttachments = maxAttachmentsCache.get(userId);
            if (maxAttachments == null) {
                maxAttachments = fetchMaxAttachments(userId);
            }
            return maxAttachments;
        }
    }

    public long getMaxMediaFileSize(long userId) {
        synchronized (lock) {
            Long maxMediaFileSize = maxMediaFileSizeCache.get(userId);
            if (maxMediaFileSize == null) {
                // The fetch parses and caches the value itself; a non-numeric string is not
                // cached there and is returned as is.
                String size = fetchMaxMediaFileSize(userId);
                // 10 × 1,048,576 = 10,485,760 bytes, returned when the store has no entry or its
                // value does not parse; this default is not cached, so each such call queries the
                // store again.
                maxMediaFileSize = 10L * (1024 * 1024);
                if (size != null) {
                    try {
                        // Parses the same string the fetch already tried: a value like "5242880"
                        // was also cached by the fetch, while "5MB" throws here too and leaves the
                        // default.
                        maxMediaFileSize = Long.valueOf(size);
                    } catch (NumberFormatException ignore) {

                    }
                }
            }
            return maxMediaFileSize;
        }
    }

    public int getMessagePreviewCharacters(long userId) {
        synchronized (lock) {
            Integer size = messagePreviewCharactersCache.get(userId);
            if (size == null) {
                String length = fetchMessagePreviewCharacters(userId);
                if (length != null) {
                    // The fetch already ran Integer.valueOf on this string and would have thrown
                    // on a non-numeric value before returning, so this parse only repeats a
                    // successful one; the 160 default below is not cached.
                    size = Integer.valueOf(length);
                } else {
                    size = 160;
                }
            }
            return size;
        }
    }

    public boolean isMessagePreviewEnabled(long userId) {
        synchronized (lock) {
            Boolean isMessagePreviewEnabled = messagePreviewEnabledCache.get(userId);
            if (isMessagePreviewEnabled == null) {
                String enabled = fetchMessagePreviewEnabled(userId);
                if (enabled != null) {
                    // Boolean.valueOf is true only for "true" in any letter case, so a stored
                    // "yes" turns preview off, while a missing entry falls to the true default
                    // below.
                    isMessagePreviewEnabled = Boolean.valueOf(enabled);
                } else {
                    isMessagePreviewEnabled = true;
                }
            }
            return isMessagePreviewEnabled;
        }
    }

    public boolean isScheduledMessagingEnabled(long userId) {
        synchronized (lock) {
            Boolean isEnabled = scheduledMessagingCache.get(userId);
            if (isEnabled == null) {
                isEnabled = fetchScheduledMessagingEnabled(userId);
                if (isEnabled == null) {
                    // The true default is not cached, so each call for a user with no store entry
                    // queries the store again.
                    isEnabled = true;
                }
            }
            return isEnabled;
        }
    }

    public boolean isMbnDistributionEnabled(long userId) {
        synchronized (lock) {
            Boolean isEnabled = mbnDistributionCache.get(userId);
            if (isEnabled == null) {
                isEnabled = fetchMbnDistributionEnabled(userId);
                if (isEnabled == null) {
                    isEnabled = true;
                }
            }
            return isEnabled;
        }
    }

    public boolean isAllowImportAllPhoneContacts(long userId) {
        synchronized (lock) {
            Boolean isAllow = importAllContactsCache.get(userId);
            if (isAllow == null) {
                isAllow = fetchAllowImportAllPhoneContacts(userId);
                if (isAllow == null) {
                    isAllow = true;
                }
            }
            return isAllow;
        }
    }

    public boolean isAutomaticSessionReactivation(long userId) {
        synchronized (lock) {
            Boolean isAutomaticSessionReactivation = autoSessionReactivationCache.get(userId);
            if (isAutomaticSessionReactivation == null) {
                isAutomaticSessionReactivation = fetchAutomaticSessionReactivation(userId);
                if (isAutomaticSessionReactivation == null) {
                    isAutomaticSessionReactivation = true;
                }
            }
            return isAutomaticSessionReactivation;
        }
    }

    public boolean isHideVoiceOnlyMbns(long userId) {
        synchronized (lock) {
            Boolean isAllow = hideVoiceOnlyMbnsCache.get(userId);
            if (isAllow == null) {
                isAllow = fetchHideVoiceOnlyMbns(userId);
                if (isAllow == null) {
                    // Unlike the other flags, a missing entry defaults to false here, so this flag
                    // is off unless the store holds "true".
                    isAllow = false;
                }
            }
            return isAllow;
        }
    }

    /**
     * Fixed limits independent of the user and the store: 100 × 1024 = 102,400 bytes here and 50 ×
     * 1024 = 51,200 for the small limit.
     */
    public long getLargeMediaLimit() {
        return 100L * 1024; // 100 KB in bytes
    }

    public long getSmallMediaLimit() {
        return 50L * 1024; // 50 KB in bytes
    }

    @WorkerThread
    @Nullable
    public Boolean isWhatsNewEnabled(long userId) {
        // Goes to the store on every call: this value is neither cached nor locked, and null is
        // passed through to the caller when the entry is absent.
        return fetchWhatsNewEnabled(userId);
    }

    @Nullable
    public final String fetchMaxMediaFileSize(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.MaxMediaFileSize, userId);
        if (result != null) {
            // Long.valueOf throws NumberFormatException on a non-numeric string, so nothing is
            // cached and the raw string is still returned.
            try {
                maxMediaFileSizeCache.put(result.first, Long.valueOf(result.second));
            } catch (NumberFormatException ignore) {

            }
            return result.second;
        } else {
            return null;
        }
    }

    @Nullable
    public final String fetchMessagePreviewEnabled(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.MessagePreviewEnabled, userId);
        if (result != null) {
            // Cached as a parsed Boolean while the raw string is returned, so
            // isMessagePreviewEnabled parses it again with the same result.
            messagePreviewEnabledCache.put(result.first, Boolean.valueOf(result.second));
            return result.second;
        } else {
            return null;
        }
    }

    @Nullable
    public final String fetchMessagePreviewCharacters(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.MessagePreviewCharactersLength, userId);
        if (result != null) {
            // Integer.valueOf throws NumberFormatException on a value such as "abc"; it is not
            // caught, so the exception leaves this method and nothing is cached.
            messagePreviewCharactersCache.put(result.first, Integer.valueOf(result.second));
            return result.second;
        } else {
            return null;
        }
    }

    @Nullable
    public final Boolean fetchWhatsNewEnabled(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.MobileEnableWhatsNew, userId);
        if (result != null) {
            return Boolean.parseBoolean(result.second);
        } else {
            return null;
        }
    }

    @Nullable
    public final Boolean fetchBiometricAuth(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.AllowBiometricAuth, userId);
        if (result != null) {
            // The assignment writes the shared field and yields the same Boolean as the return
            // value, so calling this method directly also changes what isBiometricAuthAllowed
            // returns for every user.
            return biometricAuthAllowed = Boolean.valueOf(result.second);
        } else {
            return null;
        }
    }

    @NonNull
    public final Integer fetchMaxAttachments(long userId) {
        Integer configCount = null;
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.MaxAttachmentsAllowed, userId);
        if (result != null) {
            try {
                configCount = Integer.valueOf(result.second);
            } catch (Exception ignore) {

            }
            // Overrides the integer parse whenever the string is a number: "3.6" fails
            // Integer.valueOf but rounds to 4 here, "7" gives 7 both ways, and "abc" fails both,
            // leaving null.
            try {
                configCount = Math.round(Float.valueOf(result.second));
            } catch (Exception ignore) {

            }
            //only allow values from 1 to 10
            if (configCount != null && configCount <= 10 && configCount > 0) {
                maxAttachmentsCache.put(result.first, configCount);
            } else {
                // Null, zero, negative and values above 10 all collapse to 10; for example "0" and
                // "25" both yield 10, and that 10 is cached.
                configCount = 10;
                maxAttachmentsCache.put(result.first, configCount);
            }
        } else {
            // Cache the default value
            configCount = 10;
            // Cached under the argument userId because no pair is available, so a missing entry is
            // looked up only once until clearCache.
            maxAttachmentsCache.put(userId, configCount);
        }
        return configCount;
    }

    @Nullable
    public final Boolean fetchScheduledMessagingEnabled(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.ScheduledMessagingEnabled, userId);
        if (result != null) {
            // parseBoolean returns false for anything but "true" in any case, so a present but
            // malformed value caches false rather than falling back to the getter's true default.
            Boolean isEnabled = Boolean.parseBoolean(result.second);
            scheduledMessagingCache.put(result.first, isEnabled);
            return isEnabled;
        } else {
            return null;
        }
    }

    @Nullable
    public final Boolean fetchMbnDistributionEnabled(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.MbnDistributionEnabled, userId);
        if (result != null) {
            Boolean isEnabled = Boolean.parseBoolean(result.second);
            mbnDistributionCache.put(result.first, isEnabled);
            return isEnabled;
        } else {
            return null;
        }
    }
    
    @Nullable
    public final Boolean fetchAllowImportAllPhoneContacts(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.AllowImportAllPhoneContacts, userId);
        if (result != null) {
            Boolean isAllow = Boolean.parseBoolean(result.second);
            importAllContactsCache.put(result.first, isAllow);
            return isAllow;
        } else {
            return null;
        }
    }

    @Nullable
    public final Boolean fetchHideVoiceOnlyMbns(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.HideVoiceOnlyMbnsFromUser, userId);
        if (result != null) {
            Boolean isAllow = Boolean.parseBoolean(result.second);
            hideVoiceOnlyMbnsCache.put(result.first, isAllow);
            return isAllow;
        } else {
            return null;
        }
    }

    @Nullable
    public final Boolean fetchAutomaticSessionReactivation(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.AutomaticWhatsappSessionReactivation, userId);
        if (result != null) {
            Boolean isAutomaticSessionReactivation = Boolean.parseBoolean(result.second);
            autoSessionReactivationCache.put(result.first, isAutomaticSessionReactivation);
            return isAutomaticSessionReactivation;
        } else {
            return null;
        }
    }

    public int getMaxParticipants(long userId) {
        synchronized (lock) {
            Integer maxParticipants = maxParticipantsCache.get(userId);
            if (maxParticipants == null) {
                // fetchMaxParticipants throws NumberFormatException for a non-numeric value, which
                // leaves this getter with the lock released and no default applied.
                maxParticipants = fetchMaxParticipants(userId);
                if (maxParticipants == null) {
                    //set default to 100000
                    maxParticipants = 100000;
                }
            }
            return maxParticipants;
        }
    }

    public int getDefaultMaxParticipants() {
        // Same 100000 that getMaxParticipants falls back to, available without a user or a store
        // lookup.
        return 100000;
    }

    @Nullable
    public final Integer fetchMaxParticipants(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.MaxParticipantsForStandardConversation, userId);
        if (result != null) {
            // Integer.parseInt is not guarded, so a value like "12.5" throws NumberFormatException
            // out of this method before anything is cached.
            Integer maxCount = Integer.parseInt(result.second);
            maxParticipantsCache.put(result.first, maxCount);
            return maxCount;
        } else {
            return null;
        }
    }

    public boolean isDispatchMessagingAllowed(long userId) {
        synchronized (lock) {
            Boolean isDispatchMessagingAllowed = dispatchMessagingCache.get(userId);
            if (isDispatchMessagingAllowed == null) {
                isDispatchMessagingAllowed = fetchDispatchMessaging(userId);
                if (isDispatchMessagingAllowed == null) {
                    isDispatchMessagingAllowed = true;
                }
            }
            return isDispatchMessagingAllowed;
        }
    }

    @Nullable
    public final Boolean fetchDispatchMessaging(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.DispatchMessagingAllowed, userId);
        if (result != null) {
            Boolean dispatchMessagingAllowed = Boolean.parseBoolean(result.second);
            dispatchMessagingCache.put(result.first, dispatchMessagingAllowed);
            return dispatchMessagingAllowed;
        } else {
            return null;
        }
    }

    public boolean isConsentEnabled(long userId) {
        synchronized (lock) {
            Boolean isEnabled = consentEnabledCache.get(userId);
            if (isEnabled == null) {
                isEnabled = fetchConsentEnabled(userId);
                if (isEnabled == null) {
                    isEnabled = true;
                }
            }
            return isEnabled;
        }
    }

    @Nullable
    public final Boolean fetchConsentEnabled(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.ConsentEnabled, userId);
        if (result != null) {
            boolean enabled = Boolean.parseBoolean(result.second);
            consentEnabledCache.put(result.first, enabled);
            return enabled;
        } else {
            return null;
        }
    }

    public boolean isSimManagementEnabled(long userId) {
        synchronized (lock) {
            Boolean enabled = simManagementCache.get(userId);
            if (enabled == null) {
                enabled = fetchSimManagement(userId);
                if (enabled == null) {
                    enabled = true;
                }
            }
            return enabled;
        }
    }

    @Nullable
    public final Boolean fetchSimManagement(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.EnableSIMManagement, userId);
        if (result != null) {
            boolean enabled = Boolean.parseBoolean(result.second);
            simManagementCache.put(result.first, enabled);
            return enabled;
        } else {
            return null;
        }
    }

    @NonNull
    public Integer getExpireQueuedMessagesAfterHours(long userId) {
        synchronized (lock) {
            Integer hours = expireQueuedMessagesCache.get(userId);
            if (hours == null) {
                hours = fetchExpireQueuedMessagesHours(userId);
                if (hours == null) {
                    //set default to 1 hour
                    hours = 1;
                }
            }
            return hours;
        }
    }

    @Nullable
    public final Integer fetchExpireQueuedMessagesHours(long userId) {
        Pair<Long, String> result = CallDataStore.getInstance().getPairByType(ConfigKey.ExpireQueuedMessagesAfterHours, userId);
        if (result != null) {
            // Same unguarded parse as the participant limit: a value like "1.5" throws instead of
            // falling back to the one-hour default.
            Integer hours = Integer.parseInt(result.second);
            expireQueuedMessagesCache.put(result.first, hours);
            return hours;
        } else {
            return null;
        }
    }

    public boolean isBiometricAuthAllowed(long userId) {
        synchronized (lock) {
            // The check ignores userId: once any user's value is loaded, that value answers for
            // all users until clearCache.
            if (biometricAuthAllowed == null) {
                Boolean allowed = fetchBiometricAuth(userId);
                if (allowed != null) {
                    biometricAuthAllowed = allowed;
                } else {
                    // Unlike the per-user getters, the true default is stored in the field, so a
                    // missing entry is looked up only once.
                    biometricAuthAllowed = true;
                }
            }

            return biometricAuthAllowed;
        }
    }

    @AnyThread
    public void fetchMaxAttachmentsAsync(long userId, @NonNull Consumer<Integer> callback) {
        // Hands the lookup to BackgroundExecutor so the store read in getMaxAttachments, marked
        // @WorkerThread, runs off the calling thread; the callback is then invoked through
        // runOnMainThread.
        BackgroundExecutor.getInstance().execute(() -> deliverAttachmentLimit(this, userId, callback));
    }

    /**
     * Static helper given the cache explicitly; it waits on lock while another thread holds it.
     */
    private static void deliverAttachmentLimit(FeatureConfigCache cache, long userId, Consumer<Integer> callback) {
        int attachments = cache.getMaxAttachments(userId);
        // attachments is an int captured by value, so the callback receives the limit as read here
        // even if clearCache runs before delivery.
        BackgroundExecutor.getInstance().runOnMainThread(() -> callback.accept(attachments));
    }
}
