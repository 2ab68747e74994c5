package app.gateway;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.voip.VoiceCall;
import app.voice.VideoCallManager;
import voiceconfig.VoiceSettings;

import java.util.List;

/**
 * Thin pass-through to VideoCallManager (video flag, devices, windows, video answer) with no state
 * of its own. The manager singleton is fetched on every call.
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
        return VideoCallManager.getInstance().isVideoReady();
    }

    public boolean isOnline() {
        return VideoCallManager.getInstance().isVideoAllowed();
    }

    public boolean isVideoEnabled() {
        return VideoCallManager.getInstance().isVideoActive();
    }

    public boolean isSyncing() {
        return VideoCallManager.getInstance().isVideoCapable();
    }

    public void setVideoCall(boolean video) {
        VideoCallManager.getInstance().setVideoActive(video);
    }

    @UiThread
    @NonNull
    public List<String> listContactIds() {
        return VideoCallManager.getInstance().getCallList();
    }

    @UiThread
    public void saveLocalItem(@NonNull VoiceSettings item) {
        VideoCallManager.getInstance().setVideoConfig(item);
    }

    /**
     * Sets the window the remote video is drawn in; findItemByObject sets the preview's.
     */
    @UiThread
    @NonNull
    public CallFacade.ConfigResult removeItemByObject(@Nullable Object object) {
        return VideoCallManager.getInstance().setVideoConfigValue(object);
    }

    @UiThread
    public boolean hasPendingItems() {
        return VideoCallManager.getInstance().isVideoEnabled();
    }

    @UiThread
    @Nullable
    public String getCurrentUserId() {
        return VideoCallManager.getInstance().getCallId();
    }

    /**
     * The four call methods differ only in which VideoCallManager method they call; each passes the
     * call through unchanged. startOutgoing answers an incoming call with video.
     */
    @UiThread
    @NonNull
    public CallFacade.CallResult startOutgoing(@Nullable VoiceCall call) {
        return VideoCallManager.getInstance().answerCall(call);
    }

    @UiThread
    @NonNull
    public CallFacade.CallResult loadFavoriteItems(@Nullable VoiceCall call) {
        return VideoCallManager.getInstance().addVideo(call);
    }

    @UiThread
    @NonNull
    public CallFacade.CallResult loadArchivedItems(@Nullable VoiceCall call) {
        return VideoCallManager.getInstance().addVideoDirect(call);
    }

    @UiThread
    @NonNull
    public CallFacade.CallResult loadPinnedItems(@Nullable VoiceCall call) {
        return VideoCallManager.getInstance().addVideoChecked(call);
    }

    @UiThread
    @NonNull
    public CallFacade.ConfigResult findItemByObject(@Nullable Object object) {
        return VideoCallManager.getInstance().setVideoConfigObject(object);
    }

    @UiThread
    @NonNull
    public CallFacade.ConfigResult findItemByName(@Nullable String name) {
        return VideoCallManager.getInstance().setVideoConfigString(name);
    }
}
