package model;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Movie;

import java.lang.ref.WeakReference;

import app.chat.model.Message2;
import app.chat.model.MessageType;
import mime.TimeFormatter;

/**
 * A row of a conversation's message list: a stored message with its sender's display names and
 * whether the sender is only known within this conversation (hidden), or a day or unread divider
 * (blockingType DAY_DIVIDER / UNREAD_MSGS_DIVIDER). It also keeps the list's state of a GIF:
 * the decoded movie, and starred while its download runs.
 */
public class ConversationItem extends Message2 {

    public MessageType blockingType = MessageType.IP;
    public String label;
    public String firstNameLast;
    public String lastNameFirst;
    public boolean hidden;
    public boolean starred;
    public WeakReference<Movie> cachedMovie;

    public ConversationItem() {
    }

    public ConversationItem(ContentValues values) {
        super(values);
        if (type >= 0 && type < MessageType.values().length) {
            blockingType = MessageType.values()[type];
        }
    }

    public MessageType getBlockingType() {
        return blockingType;
    }

    /**
     * A stored message is the same row as another copy read for it (its local id), as the list's
     * lookups take it (MessagesListAdapter.updateMessagePosition); dividers (no stored row) only themselves.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ConversationItem && getId() > 0 && getId() == ((ConversationItem) other).getId();
    }

    @Override
    public int hashCode() {
        return getId() > 0 ? Long.hashCode(getId()) : System.identityHashCode(this);
    }

    /** The text shown with the row: its own label, else the message's time of day. */
    public String getLabel(Context context) {
        return label != null ? label : TimeFormatter.formatTime(context, getCreatedTime(), TimeFormatter.TIME);
    }

    public boolean getDeleted() {
        return isDeleted();
    }

    public int getSenderParticipantKind() {
        return getSenderType();
    }

    public String getFirstNameLast() {
        return firstNameLast;
    }

    public void setFirstNameLast(String firstNameLast) {
        this.firstNameLast = firstNameLast;
    }

    public String getLastNameFirst() {
        return lastNameFirst;
    }

    public void setLastNameFirst(String lastNameFirst) {
        this.lastNameFirst = lastNameFirst;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public WeakReference<Movie> getCachedMovie() {
        return cachedMovie;
    }

    public void setCachedMovie(WeakReference<Movie> cachedMovie) {
        this.cachedMovie = cachedMovie;
    }
}
