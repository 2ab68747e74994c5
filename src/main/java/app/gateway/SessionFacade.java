package app.gateway;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.voip.VoiceCall;
import app.voice.VoiceController;
import voiceconfig.VoiceSettings;

import java.util.List;

/**
 * Thin pass-through to VoiceController with no state of its own. The controller singleton is
 * fetched on every call, so results reflect the controller at call time.
 */
public class SessionFacade {

    public static final String TAG = "x";


    public static SessionFacade instance;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static SessionFacade getInstance() {
        if (instance == null) {
            instance = new SessionFacade();
        }
        return instance;
    }

    public boolean isReady() {
        return VoiceController.getInstance().isReady();
    }

    public boolean isOnline() {
        return VoiceController.getInstance().isOnline();
    }

    public boolean hasActiveSession() {
        return VoiceController.getInstance().hasActiveSession();
    }

    public boolean isSyncing() {
        return VoiceController.getInstance().isSyncing();
    }

    public void setOffline(boolean syncing) {
        VoiceController.getInstance().setOffline(false);
    }

    @UiThread
    @NonNull
    public List<String> listContactIds() {
        return VoiceController.getInstance().listContactIds();
    }

    @UiThread
    public void saveLocalItem(@NonNull VoiceSettings item) {
        VoiceController.getInstance().saveLocalItem(item);
    }

    /**
     * Returns the same ConfigResult type as findItemByObject; the removal itself happens in
     * VoiceController.
     */
    @UiThread
    @NonNull
    public CallFacade.ConfigResult removeItemByObject(@Nullable Object object) {
        return VoiceController.getInstance().removeItemByObject(object);
    }

    @UiThread
    public boolean hasPendingItems() {
        return VoiceController.getInstance().hasPendingItems();
    }

    @UiThread
    @Nullable
    public String getCurrentUserId() {
        return VoiceController.getInstance().getCurrentUserId();
    }

    /**
     * The four load methods differ only in which VoiceController method they call; each passes the
     * call through unchanged.
     */
    @UiThread
    @NonNull
    public CallFacade.CallResult loadRecentItems(@Nullable VoiceCall call) {
        return VoiceController.getInstance().loadRecentItems(call);
    }

    @UiThread
    @NonNull
    public CallFacade.CallResult loadFavoriteItems(@Nullable VoiceCall call) {
        return VoiceController.getInstance().loadFavoriteItems(call);
    }

    @UiThread
    @NonNull
    public CallFacade.CallResult loadArchivedItems(@Nullable VoiceCall call) {
        return VoiceController.getInstance().loadArchivedItems(call);
    }

    @UiThread
    @NonNull
    public CallFacade.CallResult loadPinnedItems(@Nullable VoiceCall call) {
        return VoiceController.getInstance().loadPinnedItems(call);
    }

    @UiThread
    @NonNull
    public CallFacade.ConfigResult findItemByObject(@Nullable Object object) {
        return VoiceController.getInstance().findItemByObject(object);
    }

    @UiThread
    @NonNull
    public CallFacade.ConfigResult findItemByName(@Nullable String name) {
        return VoiceController.getInstance().findItemByName(name);
    }
}
