package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of IncomingCallInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "callui.IncomingCallInjector" })
public class IncomingCallActivityEntryPoint {}
