package services;

import android.content.Context;

/** Gives view models the application context, through the context module. */
public interface AppContextService {
    Context getAppContext();
}
