package app.gateway;

import j.l1_2;
import j.o0_2;
import j.q0_2;

import app.voip.VoiceCall;
import app.voice.VoiceController;
import settings.VoiceSettings;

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

    @l1_2
    @o0_2
    public List<String> listContactIds() {
        return VoiceController.getInstance().listContactIds();
    }

    @l1_2
    public void saveLocalItem(@o0_2 VoiceSettings item) {
        VoiceController.getInstance().saveLocalItem(item);
    }

    /**
     * Returns the same ConfigResult type as findItemByObject; the removal itself happens in
     * VoiceController.
     */
    @l1_2
    @o0_2
    public CallFacade.ConfigResult removeItemByObject(@q0_2 Object object) {
        return VoiceController.getInstance().removeItemByObject(object);
    }

    @l1_2
    public boolean hasPendingItems() {
        return VoiceController.getInstance().hasPendingItems();
    }

    @l1_2
    @q0_2
    public String getCurrentUserId() {
        return VoiceController.getInstance().getCurrentUserId();
    }

    /**
     * The four load methods differ only in which VoiceController method they call; each passes the
     * call through unchanged.
     */
    @l1_2
    @o0_2
    public CallFacade.CallResult loadRecentItems(@q0_2 VoiceCall call) {
        return VoiceController.getInstance().loadRecentItems(call);
    }

    @l1_2
    @o0_2
    public CallFacade.CallResult loadFavoriteItems(@q0_2 VoiceCall call) {
        return VoiceController.getInstance().loadFavoriteItems(call);
    }

    @l1_2
    @o0_2
    public CallFacade.CallResult loadArchivedItems(@q0_2 VoiceCall call) {
        return VoiceController.getInstance().loadArchivedItems(call);
    }

    @l1_2
    @o0_2
    public CallFacade.CallResult loadPinnedItems(@q0_2 VoiceCall call) {
        return VoiceController.getInstance().loadPinnedItems(call);
    }

    @l1_2
    @o0_2
    public CallFacade.ConfigResult findItemByObject(@q0_2 Object object) {
        return VoiceController.getInstance().findItemByObject(object);
    }

    @l1_2
    @o0_2
    public CallFacade.ConfigResult findItemByName(@q0_2 String name) {
        return VoiceController.getInstance().findItemByName(name);
    }
}
