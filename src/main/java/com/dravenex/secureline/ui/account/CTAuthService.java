package com.dravenex.secureline.ui.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import oe.AuthBinder;

/**
 * A bound Service that instantiates the authenticator
 * when bound.
 */
public class CTAuthService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new AuthBinder and returns its IBinder.
        AuthBinder authBinder = new AuthBinder(this, 0);
        return authBinder.getIBinder();
    }
}
