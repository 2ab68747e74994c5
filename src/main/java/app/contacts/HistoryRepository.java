/*
 * Tracks per-user history rows in the local database, keyed by a username and a mail or URL
 * string, and lends background and main-thread execution to other classes. Every data method
 * fetches BaseDao.getInstance() into the shared dao field and calls it; initializeDatabase opens
 * the database through DatabaseManager and passes it to that same BaseDao. Most lookups run the
 * mail through ConversationNavigator.normalizeUrl first so stored and queried values match.
 * ScheduledMessageService uses executeInBackground and runOnMainThread to query off the main
 * thread and deliver results back on it.
 */
package app.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.AppPreferences;

import app.chat.model.HistoryBean;

import mime.ConversationNavigator;

import app.contacts2.BaseDao;
import app.contacts2.CursorMapper;
import app.contacts2.DatabaseManager;

import app.log.Logger3;

import schema.ContactsSchema.HistoryColumns;

public class HistoryRepository
{
    public final String tag = this.getClass().getSimpleName();
    /**
     * Overwritten with BaseDao.getInstance() at the start of each data method, so it only holds
     * the DAO fetched last, not one fixed at construction.
     */
    public CursorMapper dao;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object to threads
     * that skip the synchronized block.
     */
    public static volatile HistoryRepository instance;

    /**
     * A cached pool creates threads on demand and reuses idle ones; executeInBackground replaces
     * it once it has been shut down.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper at construction, so runOnMainThread targets the main thread
     * whichever thread created this object.
     */
    public Handler mainHandler = new Handler( Looper.getMainLooper() );

    public static HistoryRepository getInstance()
    {
        if( instance == null )
        {
            synchronized ( HistoryRepository.class )
            {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if( instance == null )
                {
                    instance = new HistoryRepository();
                }
            }
        }
        return instance;
    }

    public void updateSelectedDomainGuid( String historyId, String userName, String userMail, String selectedDomainGuid )
    {
        ContentValues values = new ContentValues();
        values.put( HistoryColumns.SELECTED_DOMAIN_GLOBAL_ID.name(), selectedDomainGuid );

        dao = BaseDao.getInstance();
        // The mail is normalized before the existence check and the update so it matches the form
        // addHistoryInfo stores.
        userMail = ConversationNavigator.normalizeUrl( "DAO.updateSelectedDomainGuid", userMail );
        // When no row exists for this user and mail nothing is written; this method never inserts.
        if( dao.hasHistoryEntry( userName, userMail ))
        {
            // Only the username's hashCode is logged, or "NULL" for a null name, so the line
            // identifies the entry without printing the name.
            String usernameHash = ( userName != null ? userName.hashCode() + "" : "NULL" );
            Logger3.d( tag, null, "updateSelectedDomainGuid: updating user history in database: Username='...'[" + usernameHash + "].Url='" + userMail + "'. Selected Domain Guid='"+ selectedDomainGuid +"'");
            dao.updateHistoryEntry( userName, userMail, values, historyId );
        }
    }

    public void updateDeviceId( String userName, long deviceId, String historyId )
    {
        ContentValues values = new ContentValues();
        values.put( HistoryColumns.DEVICE_ID.name(), deviceId );
        dao = BaseDao.getInstance();

        // Existence is checked by username alone, unlike the username plus URL check elsewhere;
        // with no matching user the device id is dropped.
        if( dao.hasUser( userName ))
        {
            dao.updateUserHistory( userName, values, historyId );
        }
    }

    public ArrayList<ContentValues> getHistory( String historyId )
    {
        // Returns null rather than an empty list when no user is logged in, so callers must check
        // for null before iterating.
        if (AppPreferences.isUserLoggedIn( CTAppExtension.getAppContext())) {
            dao = BaseDao.getInstance();
            return dao.queryHistoryById( historyId, null );
        }
        return null;
    }

    public void addOrUpdateHistoryInfo( HistoryBean history, String historyId )
    {
        ContentValues values = new ContentValues();

        values.put( HistoryColumns.DEVICE_ID.name(), history.getDeviceId() );
        dao = BaseDao.getInstance();

        // Only DEVICE_ID goes into an update of an existing row; username and URL are added only
        // on the insert path. The URL is used as given here, without normalizeUrl.
        if( dao.hasHistoryEntry( history.getUsername(), history.getUrl() ))
        {
            String usernameHash = ( history.getUsername() != null ? history.getUsername().hashCode() + "" : "NULL" );
            Logger3.d( tag, null, "addOrUpdateHistoryInfo: updating user history in database: Username='...'[" + usernameHash + "].Url='" + history.getUrl() + "'. DeviceId=" + history.getDeviceId());
            dao.updateHistoryEntry( history.getUsername(), history.getUrl(), values, historyId );
        }
        else
        {
            values.put( HistoryColumns.USERNAME.name(), history.getUsername() );
            values.put( HistoryColumns.URL.name(), history.getUrl() );
            insertHistory( values, historyId );
        }
    }

    public void addHistoryInfo( String userName, String userMail, String localHistoryId )
    {
        String email = ConversationNavigator.normalizeUrl( "DAO.addHistoryInfo", userMail );
        ContentValues values = new ContentValues();
        values.put( HistoryColumns.USERNAME.name(), userName );
        values.put( HistoryColumns.URL.name(), email );
        // New rows start with device id 0 until addOrUpdateHistoryInfo or updateDeviceId writes a
        // real one.
        values.put( HistoryColumns.DEVICE_ID.name(), 0 );

        dao = BaseDao.getInstance();

        // An existing row is left unchanged; only a debug line is logged.
        if( !dao.hasHistoryEntry( userName, email ))
        {
            insertHistory( values, localHistoryId );
        }
        else
        {
            Logger3.d( tag, null, "Username Entry already exists in history table");
        }
    }

    /** The selected domain guid stored with this user and URL, or null when there is none. */
    public String getSelectedDomainGuid( String userName, String userMail )
    {
        ArrayList<ContentValues> rows = queryHistory( userName, ConversationNavigator.normalizeUrl( "DAO.getSelectedDomainGuid", userMail ),
                new String[]{ HistoryColumns.SELECTED_DOMAIN_GLOBAL_ID.name() } );
        // Only the first row's value is read; a null or empty result list gives null.
        return rows == null || rows.isEmpty() ? null : rows.get( 0 ).getAsString( HistoryColumns.SELECTED_DOMAIN_GLOBAL_ID.name() );
    }

    public boolean initializeDatabase()
    {
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        SQLiteDatabase database = databaseManager.openDatabase();

        // If the database cannot be opened, BaseDao is not touched and the caller gets false.
        if( database == null )
        {
            return false;
        }

        // Data methods reach the database only through BaseDao.getInstance(), so this is how the
        // opened handle becomes visible to them.
        BaseDao.getInstance().setDatabase( database );

        return true;
    }

    public void insertHistory( ContentValues values, String historyId )
    {
        dao = BaseDao.getInstance();
        dao.insertHistory( historyId, values );
    }

    public ArrayList<ContentValues> queryHistory( String username, String userEmail, String[] columns )
    {
        dao = BaseDao.getInstance();

        return dao.queryHistory( username, userEmail, columns );
    }

    /**
     * Synchronized on this repository, so concurrent calls run one at a time; the result is
     * whatever BaseDao.updateFlag reports.
     */
    public synchronized boolean updateFlag( Context context, boolean isCrashed )
    {
        dao = BaseDao.getInstance();

        return dao.updateFlag( isCrashed );
    }

    public void runOnMainThread( @NonNull Runnable runnable )
    {
        // post queues the runnable, so it runs later even when called from the main thread, after
        // the current message finishes.
        mainHandler.post( runnable );
    }

    public void executeInBackground( @NonNull Runnable runnable )
    {
        // A shut-down pool rejects new tasks, so a fresh cached pool is created first and the
        // runnable goes there.
        if(( executor == null ) || executor.isShutdown() || executor.isTerminated() )
        {
            Logger3.warn( tag, null, "Executor is NULL or terminated");
            executor = Executors.newCachedThreadPool();
        }

        executor.execute( runnable );
    }
}
