package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Module SharedServices. */
@AggregatedDeps(components = { "dagger.hilt.components.SingletonComponent" }, modules = { "app.di3.SharedServices" })
public class DispatcherModule {}
