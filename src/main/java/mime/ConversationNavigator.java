package mime;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import androidx.annotation.Nullable;

import app.brilemex.EventBus;
import app.contacts.ConversationGateway;
import app.conversation.ConversationChannel;
import app.feature.FeatureConfigCache;
import app.log.Logger3;
import app.root.Pair2;
import errors.ErrorCode;
import executor.BackgroundExecutor;
import intents.IntentFactory;
import util.AppPreferences;

/**
 * The signed-in user's ids, upload limits, the login hash, and the moving of server addresses from
 * one host name to another (the "net to com" migration). No migration is configured in this
 * build: the rule lists are empty and the migration switches are off.
 */
public final class ConversationNavigator {
    static final String TAG = "ConversationNavigator";

    public static boolean netComMigrationEnabled = false;
    public static boolean netComMigrationRequired = false;
    public static boolean migrationEnabled = false;
    public static boolean isDebug = false;
    /** Set once the start-up migration check has run in this process. */
    public static volatile boolean navigationPerformed;

    /** A host mapping, first to second, for the server addresses. */
    public static final class MigrationRule {
        private final Pair2<String, String> mapping;

        public MigrationRule(Pair2<String, String> mapping) {
            this.mapping = mapping;
        }

        public Pair2<String, String> getTargetHost() {
            return mapping;
        }
    }

    /** A host mapping for the hostname given by device management. */
    public static final class HostMigration {
        private final Pair2<String, String> mapping;

        public HostMigration(Pair2<String, String> mapping) {
            this.mapping = mapping;
        }

        public Pair2<String, String> getSourceHost() {
            return mapping;
        }
    }

    /** A domain mapping for single sign-on. */
    public static final class MigrationEntry {
        private final Pair2<String, String> mapping;

        public MigrationEntry(Pair2<String, String> mapping) {
            this.mapping = mapping;
        }

        public Pair2<String, String> getMapping() {
            return mapping;
        }
    }

    private ConversationNavigator() {
    }

    // --- one-to-one conversations (CTCreateConversationPageForGood) ---

    /**
     * Finds the conversation with a secure member, made on the server when there is none, off the
     * main thread; its id goes out as EVENT_CONVERSATION_CREATED (-1 when none could be made).
     */
    public static void openSecureConversation(Context context, long memberId) {
        openConversation(memberId, true, null);
    }

    /** As openSecureConversation, with a standard contact (on the channel, when given). */
    public static void openStandardConversation(long standardContactId, @Nullable ConversationChannel channel) {
        openConversation(standardContactId, false, channel);
    }

    private static void openConversation(long contactId, boolean isSecure, @Nullable ConversationChannel channel) {
        BackgroundExecutor.getInstance().execute(() -> {
            Long conversationId = ConversationGateway.getInstance().getConversationId(
                    AppPreferences.getLegacyLong(AppPreferences.appContext), contactId, isSecure, channel, null);
            EventBus.getInstance().dispatch("EVENT_CONVERSATION_CREATED", conversationId != null ? conversationId : -1L);
        });
    }

    /** Opens the conversation's screen. */
    public static void showConversation(Activity activity, Long conversationId) {
        activity.startActivity(IntentFactory.createConversationIntent(activity, conversationId, false, false,
                AppPreferences.getLegacyLong(activity)));
    }

    // --- the signed-in user ---

    /** The user's global id, as stored at sign-in. */
    public static String getCurrentUserId() {
        Context context = AppPreferences.appContext;
        return context == null ? null : AppThemeUtils.loadStoredGlobalId(context, null);
    }

    public static String getCurrentUserGlobalId() {
        return getCurrentUserId();
    }

    public static String getAccountId() {
        return getCurrentUserId();
    }

    public static String currentUser() {
        return getCurrentUserId();
    }

    public static String getChatId() {
        return getCurrentUserId();
    }

    /** The id the backend gave this device. */
    public static long getDeviceId(Context context) {
        return AppPreferences.getDeviceId(context);
    }

    public static long currentConversation(Context context) {
        return getDeviceId(context);
    }

    public static long getCurrentChatId(Context context) {
        return getDeviceId(context);
    }

    /** The global id of the domain signed in to. */
    public static String getCurrentDomainGuid(Context context) {
        AppPreferences.prefs(context);
        return AppPreferences.getLegacyLabel();
    }

    /** Keeps the application context for the preferences that the switches read. */
    public static void attachContext(Context context) {
        AppPreferences.prefs(context);
    }

    /** Problem reports are uploaded to the server (ReportProblemParam) when the user is signed in. */
    public static boolean isLogUploadEnabled() {
        return true;
    }

    /** Reads the migration switches again; they are fixed in this build. */
    public static void initialize() {
        netComMigrationRequired = migrationEnabled && AppPreferences.isMigrationNetComRequired(AppPreferences.appContext);
    }

    // --- login hash ---

    /** SHA-256 of the text, as lower-case hex. */
    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) hex.append(String.format(Locale.ROOT, "%02x", b));
        return hex.toString();
    }

    // --- files ---

    /** Whether a file of this size may be sent; tells the user when it may not. */
    public static boolean checkUploadSize(long userId, Context context, long size, boolean notify) {
        long max = FeatureConfigCache.getInstance().getMaxMediaFileSize(userId);
        boolean allowed = max <= 0 || size <= max;
        if (!allowed && notify) {
            Toast.makeText(context, buildErrorMessage(userId, context, String.valueOf(max / (1024 * 1024))), Toast.LENGTH_LONG).show();
        }
        return allowed;
    }

    public static boolean isFileAllowed(long conversationUserId, Context context, long size, boolean notify) {
        return checkUploadSize(conversationUserId, context, size, notify);
    }

    /** The message for a file over the size limit, with the limit in MB when given. */
    public static String buildErrorMessage(long memberId, Context context, String limitMb) {
        String message = ErrorCode.SYS_1057.getMessage();
        return limitMb == null || limitMb.isEmpty() ? message : message + " (" + limitMb + " MB)";
    }

    /** The list cut into pieces of at most size items. */
    public static <T> List<List<T>> chunk(List<T> list, int size) {
        List<List<T>> chunks = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            chunks.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return chunks;
    }

    /** Keeps emoji out of the field unless they are allowed. */
    public static void applyInputFilter(EditText field, Context context, boolean emojiAllowed) {
        if (emojiAllowed) return;
        InputFilter noEmoji = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) changed = true;
                else kept.append(c);
            }
            return changed ? kept : null;
        };
        field.setFilters(new InputFilter[]{noEmoji});
    }

    // --- host migration ---

    public static List<MigrationRule> getSipMigrationRules() {
        return Collections.emptyList();
    }

    public static List<MigrationRule> getBoMigrationRules() {
        return Collections.emptyList();
    }

    public static List<HostMigration> getHostMigrations() {
        return Collections.emptyList();
    }

    public static List<MigrationEntry> getMigrationEntries() {
        return Collections.emptyList();
    }

    /** The text with a host ending in mapping.first moved to end in mapping.second. */
    public static String migrateAddress(String text, Pair2<String, String> mapping) {
        if (text == null || mapping == null || mapping.first == null || mapping.second == null) return text;
        String lower = text.toLowerCase(Locale.ROOT), from = mapping.first.toLowerCase(Locale.ROOT);
        int start = lower.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = start;
        while (end < lower.length() && "/?#".indexOf(lower.charAt(end)) < 0) end++;
        int userAt = end > start ? lower.lastIndexOf('@', end - 1) : -1;
        if (userAt >= start) start = userAt + 1;
        int colon = lower.indexOf(':', start);
        if (colon >= 0 && colon < end) end = colon;
        int at = end - from.length();
        boolean match = at >= start && lower.startsWith(from, at) && (at == start || lower.charAt(at - 1) == '.');
        return !match ? text : text.substring(0, at) + mapping.second + text.substring(end);
    }

    public static String migrateHostname(String hostname, Pair2<String, String> mapping) {
        return migrateAddress(hostname, mapping);
    }

    public static String resolveDomain(String domain, Pair2<String, String> mapping) {
        return migrateAddress(domain, mapping);
    }

    public static String replaceUrl(String url, List<Pair2<String, String>> mappings) {
        String result = url;
        for (Pair2<String, String> mapping : mappings) result = migrateAddress(result, mapping);
        return result;
    }

    /** A stored address, trimmed and moved by the migration rules. */
    public static String sanitize(String tag, String url) {
        if (url == null) return null;
        String result = url.trim();
        for (MigrationRule rule : getBoMigrationRules()) result = migrateAddress(result, rule.getTargetHost());
        return result;
    }

    public static String normalizeUrl(String tag, String text) {
        return sanitize(tag, text);
    }

    public static String resolveSipUrl(String tag, String url) {
        if (url == null) return null;
        String result = url.trim();
        for (MigrationRule rule : getSipMigrationRules()) result = migrateAddress(result, rule.getTargetHost());
        return result;
    }

    /** Asks for the migration to run at the next start of the main screen. */
    public static void requestMigration(Context context, boolean force, String reason) {
        if (!migrationEnabled && !force) return;
        Logger3.d(TAG, null, "netComMigration requested: " + reason);
        AppPreferences.setMigrationNetComRequired(context, true);
    }

    /** Runs a requested migration; there are no rules to apply, so it only clears the request. */
    public static void refreshState(Context context, boolean force, String reason) {
        if (force || AppPreferences.isMigrationNetComRequired(context)) {
            Logger3.d(TAG, null, "netComMigration check: " + reason);
            AppPreferences.setMigrationNetComRequired(context, false);
        }
        netComMigrationRequired = false;
    }

    /** Runs the check for the main screen; a screen that stopped for a pending migration restarts. */
    public static void navigate(Activity activity, boolean force, String reason) {
        boolean pending = AppPreferences.isMigrationNetComRequired(activity);
        refreshState(activity, force, reason);
        navigationPerformed = true;
        if (pending) activity.recreate();
    }
}
