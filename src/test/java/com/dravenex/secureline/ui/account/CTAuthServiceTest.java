/*
 * Checks the app's account authenticator the way the system's account settings reach it. Resolving
 * the AccountAuthenticator action within the app's package must find CTAuthService. Binding it
 * must give a binder with the IAccountAuthenticator descriptor. AuthBinder.addAccount for the
 * app's account type must return, under KEY_INTENT, an intent that opens Launcher.
 */
package com.dravenex.secureline.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.controller.manager.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oe.AuthBinder;

/** The system's account settings bind the app's authenticator; adding the app's account opens sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CTAuthServiceTest {
    @Test
    public void addingTheAccountOpensSignIn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // setPackage limits resolution to the app's own manifest, so another app's authenticator
        // cannot satisfy the lookup.
        Intent bind = new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveService(bind, 0);
        assertNotNull("no authenticator service is registered", resolved);
        assertEquals(CTAuthService.class.getName(), resolved.serviceInfo.name);

        IBinder binder = Robolectric.buildService(CTAuthService.class, bind).create().get().onBind(bind);
        assertEquals("android.accounts.IAccountAuthenticator", binder.getInterfaceDescriptor());
        // Nothing is added directly; the returned bundle carries an intent for the caller to start
        // instead.
        Bundle added = new AuthBinder(app, 0).addAccount(null, "com.dravenex.sl2", null, null, null);
        Intent signIn = added.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(Launcher.class.getName(), signIn.getComponent().getClassName());
    }
}
