/*
 * Deprecated access to the event log: a lazily created singleton whose methods forward to
 * EventLogStore.getInstance(), turning stored rows into EventLog objects where a typed list is
 * returned.
 */
package app.contacts;

import android.content.ContentValues;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import util.AppPreferences;

import app.chat.model.EventLog;

import app.contacts2.EventLogStore;

@Deprecated
public class LegacyHistoryHelper
{
    public static LegacyHistoryHelper instance;

    public LegacyHistoryHelper() {}

    public static LegacyHistoryHelper getInstance()
    {
        // Created on first call without any lock around the check.
        if( instance == null )
        {
            instance = new LegacyHistoryHelper();
        }

        return instance;
    }

    @Deprecated
    public boolean hasPendingEntries()
    {
        EventLogStore store = EventLogStore.getInstance();
        return store.deleteAllRecords();
    }

    @Deprecated
    public ArrayList<EventLog> getPendingEntries()
    {
        ArrayList<EventLog> items = new ArrayList<>();
        // When no user is logged in the result is an empty list, never null; otherwise each stored
        // row becomes one EventLog in the store's order.
        if (AppPreferences.isUserLoggedIn( CTAppExtension.getAppContext())) {
            ArrayList<ContentValues> data;

            EventLogStore logStore = EventLogStore.getInstance();
            data = logStore.getAllEventLogs();

            if (data.size() > 0) {
                for (ContentValues row : data) {
                    EventLog bean = new EventLog(row);
                    items.add(bean);
                }
            }
        }
        return items;
    }

    @Deprecated
    @NonNull
    public List<ContentValues> getEntries( int limit )
    {
        EventLogStore pendingOperationsStore = EventLogStore.getInstance();
        // limit is passed straight to getLatestLogs, and the list returned is the store's own
        // result.
        return pendingOperationsStore.getLatestLogs( limit );
    }

    @Deprecated
    public boolean updateEntry( String eventName, String vhGlobalId )
    {
        // Returns the store's insert result, with eventName and vhGlobalId passed through
        // unchanged.
        return EventLogStore.getInstance().insertLogInfo( eventName, vhGlobalId );
    }

    /**
     * Takes an int that it ignores; the object is the same as one from the no-argument
     * constructor.
     */
    public LegacyHistoryHelper( int i ) {}
}
