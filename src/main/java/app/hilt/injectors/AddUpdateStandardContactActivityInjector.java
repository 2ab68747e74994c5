/*
 * Marker class whose annotation tells Hilt's aggregating processor to install
 * AddUpdateStandardContactActivity's generated injector entry point in ActivityComponent.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact.AddUpdateStandardContactActivity_GeneratedInjector" })
public class AddUpdateStandardContactActivityInjector {}
