/*
 * Forwards linphone logging service messages to Logger3 under the Voice category, choosing the
 * Logger3 method from the linphone level and ignoring the domain. A single lazily created instance
 * is shared through getInstance.
 */
package app.sip.listeners;

import androidx.annotation.NonNull;

import org.linphone.core.LogLevel;
import org.linphone.core.LoggingService;
import org.linphone.core.LoggingServiceListener;

import app.chat.model.LogCategory;
import app.log.Logger3;

public class LogBridge implements LoggingServiceListener
{
    public final String className = LogBridge.class.getSimpleName();

    /**
     * volatile keeps a thread that skips the lock from seeing a partly constructed instance.
     */
    public static volatile LogBridge instance;

    /*
     * It is singleton therefore let's keep it clean and provide a single instance.
     * Double null check is important here so that it doesn't have to acquire lock on every call.
     */
    public static LogBridge getInstance()
    {
        if( instance == null )
        {
            synchronized( LogBridge.class )
            {
                if( instance == null )
                {
                    instance = new LogBridge();
                }
            }
        }

        return instance;
    }

    @Override
    public void onLogMessageWritten( @NonNull LoggingService service, @NonNull String domain, LogLevel level, @NonNull String message )
    {
        // Debug and Trace go to debug, Message to info, Warning to warn, and Error and Fatal to
        // error; any other level falls back to warn.
        switch( level )
        {
            case Debug:
            case Trace:
            {
                Logger3.debug( className, LogCategory.Voice, message );
            }
            break;

            case Message:
            {
                Logger3.info( className, LogCategory.Voice, message );
            }
            break;

            case Warning:
            {
                Logger3.warn( className, LogCategory.Voice, message );
            }
            break;

            case Error:
            case Fatal:
            {
                Logger3.error( className, LogCategory.Voice, message );
            }
            break;

            default:
            {
                Logger3.warn( className, LogCategory.Voice, message );
            }
            break;
        }
    }
}
