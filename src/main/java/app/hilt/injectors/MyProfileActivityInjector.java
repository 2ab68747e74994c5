/*
 * Marker class that has Hilt install MyProfileActivity's generated injector entry point in
 * ActivityComponent, enabling field injection there.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileActivity_GeneratedInjector" })
public class MyProfileActivityInjector {}
