/*
 * Reads and writes scheduled messages through ScheduledMessageDao, but only while a user is logged
 * in: the synchronous methods return false or null otherwise without touching the DAO. The async
 * variants run the matching synchronous method on HistoryRepository's background executor and post
 * the result to the main thread through a Callback. Query results arrive as flat ContentValues
 * rows, and toScheduledMessages folds them into ScheduledMessage objects with recipient lists.
 */
package app.contacts;

import android.content.ContentValues;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import util.AppPreferences;

import app.schedule.ScheduledMessageIdDto;

import scheduled.ScheduledMessage;
import scheduling.ScheduledRecipient;

import database.ScheduledMessageDao;

import schema.ContactsSchema;

public class ScheduledMessageService {

    public static ScheduledMessageService instance;

    /**
     * Gets or creates a singleton for this type.
     *
     * @return singleton instance of this type
     */
    public static ScheduledMessageService getInstance()
    {
        // Created on first call; no lock guards the check, unlike HistoryRepository.getInstance.
        if( instance == null )
        {
            instance = new ScheduledMessageService();
        }
        return instance;
    }

    public boolean saveScheduledMessage( ScheduledMessage scheduledMessage, boolean deliverOnly )
    {
        if (AppPreferences.isUserLoggedIn( CTAppExtension.getAppContext())) {
            return ScheduledMessageDao.getInstance().saveScheduledMessage(scheduledMessage, deliverOnly);
        }

        return false;
    }

    public boolean deleteScheduledMessage(
            long conversationId, long scheduledMessageId )
    {
        if (AppPreferences.isUserLoggedIn( CTAppExtension.getAppContext())) {
            return ScheduledMessageDao.getInstance().deleteScheduledMessage( conversationId, scheduledMessageId );
        }

        return false;
    }

    public boolean deleteByFilter( ScheduledMessageIdDto contactIdsDto )
    {
        if( AppPreferences.isUserLoggedIn( CTAppExtension.getAppContext()))
        {
            return ScheduledMessageDao.getInstance().deleteByFilter( contactIdsDto );
        }
        return false;
    }

    @Nullable
    public ScheduledMessage getMessage(long conversationId, long scheduledMessageId )
    {
        ScheduledMessage scheduledMessage = null;

        if (AppPreferences.isUserLoggedIn( CTAppExtension.getAppContext())) {
            // Both ids filter the query and the status filter is null; only the first message
            // built from the rows is returned, or null if none.
            ArrayList<ContentValues> rawMessages = ScheduledMessageDao.getInstance().queryScheduledMessages(
                    conversationId, scheduledMessageId, null);

            List<ScheduledMessage> scheduledMessages = toScheduledMessages(rawMessages);
            if (scheduledMessages != null && !scheduledMessages.isEmpty()) {
                scheduledMessage = scheduledMessages.get(0);
            }
        }

        return scheduledMessage;
    }

    @Nullable
    public List<ScheduledMessage> getMessages(
            long conversationId, @Nullable ScheduledMessage.Status status )
    {
        List<ScheduledMessage> scheduledMessages = null;
        ArrayList<ContentValues> rawScheduledMessages = null;

        if (AppPreferences.isUserLoggedIn( CTAppExtension.getAppContext())) {
            // When logged out rawScheduledMessages stays null, so the result is null; an empty
            // query instead gives an empty list.
            rawScheduledMessages =
                    ScheduledMessageDao.getInstance().queryScheduledMessages(conversationId, null, status);
        }

        if (rawScheduledMessages != null) {
            scheduledMessages = toScheduledMessages(rawScheduledMessages);
        }

        return scheduledMessages;
    }

    public void getMessageAsync( long conversationId, long messageId, @NonNull Callback<ScheduledMessage> callback )
    {
        // Logged out, the callback runs at once on the caller's thread with null; logged in, it
        // runs later on the main thread.
        if( AppPreferences.isUserLoggedIn( CTAppExtension.getAppContext()))
        {
            HistoryRepository.getInstance().executeInBackground( () ->
            {
                ScheduledMessage message = getMessage( conversationId, messageId );

                // The message is read on the worker thread and then delivered through the main
                // handler, so the callback may touch UI.
                HistoryRepository.getInstance().runOnMainThread( () -> callback.deliver( message ) );
            });
        }
        else
        {
            callback.deliver( null );
        }
    }

    public void getMessagesAsync( long conversationId, @Nullable ScheduledMessage.Status status, @NonNull Callback<List<ScheduledMessage>> callback )
    {
        if(AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())){
            HistoryRepository.getInstance().executeInBackground( () ->
            {
                List<ScheduledMessage> messageList = getMessages( conversationId, status );

                HistoryRepository.getInstance().runOnMainThread( () -> callback.deliver( messageList ));
            });
        }
        else
        {
            callback.deliver( null );
        }
    }

    public boolean updateStatus(
            long conversationId,
            long scheduledMessageId,
            ScheduledMessage.Status state )
    {
        if (AppPreferences.isUserLoggedIn( CTAppExtension.getAppContext())) {
            // The enum ordinal is what gets stored, so reordering or inserting Status constants
            // changes the meaning of rows already saved.
            return ScheduledMessageDao.getInstance()
                    .updateStatus( conversationId, scheduledMessageId, state.ordinal() );
        }

        return false;
    }

    public void updateStatusAsync( long conversationId, long scheduledMessageId, ScheduledMessage.Status state, @NonNull Callback<Boolean> callback )
    {
        if(AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())){
            HistoryRepository.getInstance().executeInBackground( () ->
            {
                boolean isDelivered = updateStatus( conversationId, scheduledMessageId, state );

                HistoryRepository.getInstance().runOnMainThread( () -> callback.deliver( isDelivered ));
            });
        }else{
            // The callback receives null, not false, when no user is logged in, so callers must
            // handle a null Boolean.
            callback.deliver(null);
        }
    }

    // Rows are grouped by scheduled message id; each row may add one recipient to the current message.
    public final List<ScheduledMessage> toScheduledMessages(
            List<ContentValues> rawMessages )
    {
        // Returns null for null input and an empty list for an empty one.
        List<ScheduledMessage> items = null;

        if( rawMessages != null )
        {
            items = new ArrayList<>();

            // -1 stands for no current message, so the first row opens one unless its own id is
            // -1.
            long lastScheduledMessageId = -1;
            ScheduledMessage scheduledMessage = null;
            ScheduledRecipient recipient;
            for( ContentValues row : rawMessages )
            {
                // Grouping joins only adjacent rows: ids 5, 5, 7 give two messages, but 5, 7, 5
                // give three, the last 5 starting a fresh message. The id column must be present
                // because the comparison unboxes it.
                if( lastScheduledMessageId != row.getAsLong(ContactsSchema.ScheduledMessageColumns.SCHEDULED_MESSAGE_ID.name() ))
                {
                    scheduledMessage = new ScheduledMessage( row );
                    scheduledMessage.recipients = new ArrayList<>();
                    items.add( scheduledMessage );
                    // The tracked id comes from the built message's id field, so it must equal the
                    // row's SCHEDULED_MESSAGE_ID for following rows to join this message.
                    lastScheduledMessageId = scheduledMessage.id;
                }
                // A row without RECIPIENT_SM_ID adds no recipient, so a message whose only row
                // lacks one ends with an empty recipient list.
                if( row.getAsLong( "RECIPIENT_SM_ID" ) != null )
                {
                    if( scheduledMessage != null )
                    {
                        recipient = new ScheduledRecipient(row);
                        scheduledMessage.getRecipients().add(recipient);
                    }
                }
            }
        }

        return items;
    }
}
