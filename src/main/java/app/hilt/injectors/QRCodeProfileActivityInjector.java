/*
 * Marker class that has Hilt install QRCodeProfileActivity's generated injector entry point in
 * ActivityComponent, enabling its field injection there.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileActivity_GeneratedInjector" })
public class QRCodeProfileActivityInjector {}
