package app.hilt.injectors;

import r10.a_2;

/**
 * This entry point must name the generated injector for MyProfileActivity exactly, including its
 * package path.
 */
@a_2(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileActivity_GeneratedInjector" })
public class MyProfileActivityInjector {}
