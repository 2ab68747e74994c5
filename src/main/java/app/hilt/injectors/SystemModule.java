package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Module ServiceProviders. */
@AggregatedDeps(components = { "dagger.hilt.components.SingletonComponent" }, modules = { "app.di3.ServiceProviders" })
public class SystemModule {}
