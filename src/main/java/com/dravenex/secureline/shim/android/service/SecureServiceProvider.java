package com.dravenex.secureline.shim.android.service;

import android.graphics.Bitmap;

/**
 * An app that offers a service to this one, as listed by ServiceProviderDialog.
 */
public interface SecureServiceProvider {

    String getName();

    /** @return the provider's icon, or null for the default one */
    Bitmap getIcon();
}
