package compose;

import id.CachedFile;
import template.MessagingTemplate;

/**
 * What the composer's option panels (ComposeOptionsFragment, the recorder) tell the screen that
 * hosts them: files to attach, profiles or a template to send, the urgent flag. The handle* calls
 * only report which panel opened; a host that has nothing to do then keeps the defaults.
 */
public interface ComposeHostCallbacks {

    /** Send a contact's profile. */
    void onViewProfileClick();

    /** Send the user's own profile. */
    void onShareProfileClick();

    void onFileReceived(CachedFile file);

    void onFilePreview(CachedFile file);

    void onNoOpCallback();

    void onFilePicked(CachedFile file);

    void onFileShared(CachedFile file);

    void onFileAddedToAttachments(CachedFile file);

    void onMessageTemplateSelected(MessagingTemplate messageTemplate);

    /** The urgent flag of the message being written was switched. */
    void onSendUrgent(boolean isUrgent);

    /** Whether the composer's features (attachments, templates) may be used now. */
    boolean canUseFeatures();

    default void handleSendMyProfile() {
        onShareProfileClick();
    }

    default void handleSendContactProfile() {
        onViewProfileClick();
    }

    default void attachFile(CachedFile file) {
        onFileAddedToAttachments(file);
    }

    default void setUrgent(boolean urgent) {
        onSendUrgent(urgent);
    }

    default void setMultiSelectEnabled(boolean enabled) {
    }

    default void handleScheduledMessageClick() {
    }

    default void handleImageGallery() {
    }

    default void handleTakePhoto() {
    }

    default void handleTakeVideo() {
    }

    default void handlePushToTalk() {
    }
}
