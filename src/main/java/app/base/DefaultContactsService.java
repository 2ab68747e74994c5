package app.base;

import android.content.Context;

import app.tasks.ContactsService;

/** The contacts service the service module binds, made for the application context. */
public class DefaultContactsService extends ContactsService {
    public final Context appContext;

    public DefaultContactsService(Context appContext) {
        this.appContext = appContext;
    }
}
