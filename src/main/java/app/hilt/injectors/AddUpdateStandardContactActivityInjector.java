package app.hilt.injectors;

import r10.a_2;

/**
 * Like the other activity injectors, this uses ActivityComponent and a _GeneratedInjector entry
 * point name.
 */
@a_2(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact.AddUpdateStandardContactActivity_GeneratedInjector" })
public class AddUpdateStandardContactActivityInjector {}
