package com.dravenex.secureline.shim.container.good.service;

import android.graphics.Bitmap;

import com.dravenex.secureline.shim.android.service.SecureServiceProvider;

import java.io.Serializable;

/**
 * Stand-in for a BlackBerry Dynamics ("Good") service provider, an app in the container that
 * offers a service (the SDK is not served here). Without a container none is discovered.
 */
public class SecureGDServiceProvider implements SecureServiceProvider, Serializable {

    private final String name;
    private final transient Bitmap icon;

    public SecureGDServiceProvider(String name, Bitmap icon) {
        this.name = name;
        this.icon = icon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Bitmap getIcon() {
        return icon;
    }
}
