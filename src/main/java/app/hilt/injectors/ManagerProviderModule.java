package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Module WorkerServices. */
@AggregatedDeps(components = { "dagger.hilt.components.SingletonComponent" }, modules = { "app.di3.WorkerServices" })
public class ManagerProviderModule {}
