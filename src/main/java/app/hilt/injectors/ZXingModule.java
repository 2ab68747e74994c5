package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Module BarcodeBindings. */
@AggregatedDeps(components = { "dagger.hilt.components.SingletonComponent" }, modules = { "app.modules.BarcodeBindings" })
public class ZXingModule {}
