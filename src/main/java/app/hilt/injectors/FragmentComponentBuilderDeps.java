/*
 * Installs Hilt's FragmentComponentBuilderEntryPoint in ActivityComponent, so fragment components
 * can be built from their host activity's component.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint" })
public class FragmentComponentBuilderDeps {}
