package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of AppExtensionInjector. */
@AggregatedDeps(components = { "dagger.hilt.components.SingletonComponent" }, entryPoints = { "app.di2.AppExtensionInjector" })
public class AppExtensionEntryPoint {}
