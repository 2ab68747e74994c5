package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of CallViaSimInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "app.callviasim.CallViaSimInjector" })
public class CallViaSimActivityEntryPoint {}
