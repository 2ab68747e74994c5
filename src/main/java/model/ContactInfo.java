package model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import push.MessageAttachment;

/**
 * A conversation file as a media screen shows it (the extra of IntentFactory.createAudioIntent and
 * createImageIntent): the file, its conversation, its name and its sender's name both ways.
 */
public class ContactInfo implements Serializable {
    /** The file's id. */
    private final long createdAt;
    /** The conversation the file is in. */
    private final long updatedAt;
    @Nullable
    private final String title;
    @Nullable
    private String displayNameFirstLast;
    @Nullable
    private String displayNameLastFirst;
    @Nullable
    private String shortLabel;
    @Nullable
    private String longLabel;

    public ContactInfo(@NonNull MessageAttachment file) {
        this.createdAt = file.getFileId();
        this.updatedAt = file.conversationId;
        this.title = file.getFileName();
    }

    /** A file message: the names are its sender's. */
    public ContactInfo(@NonNull Context context, @NonNull ConversationItem message) {
        this.createdAt = message.getId();
        this.updatedAt = message.getConversationId();
        this.title = message.getLabel(context);
        this.displayNameFirstLast = message.getFirstNameLast();
        this.displayNameLastFirst = message.getLastNameFirst();
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getDisplayNameFirstLast() {
        return displayNameFirstLast;
    }

    @Nullable
    public String getDisplayNameLastFirst() {
        return displayNameLastFirst;
    }

    @Nullable
    public String getShortLabel() {
        return shortLabel;
    }

    @Nullable
    public String getLongLabel() {
        return longLabel;
    }
}
