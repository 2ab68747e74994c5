package app.hilt.injectors;

import r10.a_2;

/**
 * The fragment injectors above depend on this ActivityComponent entry point to build their
 * FragmentComponent.
 */
@a_2(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint" })
public class FragmentComponentBuilderDeps {}
