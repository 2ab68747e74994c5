/*
 * Asks for call permissions before sign-in and opens the login screen once they are in place.
 * Accept sets permissionPending and requests the permissions through PermissionManager. A true
 * return opens login at once; otherwise onRequestPermissionsResult opens login when every
 * permission is granted and shows a toast when any is denied. Decline just closes the screen.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;

import app.backend.WarningLogger;
import app.call2.DebugLogger;
import app.gateway.LogHelper;
import app.gateway.PermissionManager;
import app.phone.ToastUtils;

import intents.IntentFactory;

import util.FeatureFlags2;

public class CTGoodPreLoginPermissionsActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_PERMISSIONS = 9000;

    /**
     * Set while an Accept request is outstanding; cleared when the request returns true or when a
     * result for this request code arrives.
     */
    public boolean permissionPending;

    /**
     * finish() after starting login closes this screen, so Back from login does not return here.
     */
    public final void openLogin() {
        final Intent intent = IntentFactory.createLoginIntent(this);
        startActivity(intent);
        finish();
    }

    public final void onDeclineClicked() {
        finish();
    }

    /**
     * A true return from requestCallPermissions skips waiting for a result and opens login
     * directly; any other return leaves the flag set.
     */
    public final void onAcceptClicked() {
        this.permissionPending = true;
        boolean requested = PermissionManager.requestCallPermissions(this, REQUEST_CODE_PERMISSIONS);
        if (requested) {
            this.permissionPending = false;
            this.openLogin();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.btnAccept) {
            onAcceptClicked();
        } else if (id == R.id.btnDecline) {
            onDeclineClicked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSessionCheckEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pre_startup);

        if (!isRotationAllowed()) lockOrientation();

        if (FeatureFlags2.enabled) {
            final View root = findViewById(R.id.rootContainer);
            if (root != null) {
                ToastUtils.applyInsets(root, false, true, false, true, false);
            }
        }

        // Both buttons route to onClick, which tells them apart by view id.
        findViewById(R.id.btnAccept).setOnClickListener(this);
        findViewById(R.id.btnDecline).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array is logged and ignored, so no toast appears and
        // permissionPending stays as it was.
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, "CTGoodPreLoginPermissionsActivity", null);
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS: {
                this.permissionPending = false;

                boolean allGranted = true;
                // Assumes grantResults lines up with permissions. A single denied entry, as in
                // [GRANTED, DENIED], keeps the user on this screen instead of opening login;
                // results other than granted or denied are skipped.
                for (int i = 0; i < permissions.length; i++) {
                    switch (grantResults[i]) {
                        case PackageManager.PERMISSION_GRANTED:
                            DebugLogger.logDebug(new StringBuilder("Permission Granted: "), permissions[i], "CTGoodPreLoginPermissionsActivity", null);
                            break;
                        case PackageManager.PERMISSION_DENIED:
                            WarningLogger.logWarning(new StringBuilder("Permission Denied: "), permissions[i], "CTGoodPreLoginPermissionsActivity", null);
                            allGranted = false;
                            break;
                    }
                }

                if (allGranted) {
                    this.openLogin();
                } else {
                    if (!this.permissionPending) {
                        Toast.makeText(this, R.string.phonePermissionsDeniedToast, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
