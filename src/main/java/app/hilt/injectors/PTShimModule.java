package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Module ShimBindings. */
@AggregatedDeps(components = { "dagger.hilt.components.SingletonComponent" }, modules = { "app.shim.ShimBindings" })
public class PTShimModule {}
