package app.hilt.injectors;

import r10.a_2;

/**
 * Activity injectors use ActivityComponent; fragment injectors in this package use
 * FragmentComponent instead.
 */
@a_2(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileActivity_GeneratedInjector" })
public class QRCodeProfileActivityInjector {}
