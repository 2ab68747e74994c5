package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Module AppModule. */
@AggregatedDeps(components = { "dagger.hilt.components.SingletonComponent" }, modules = { "app.contacts.AppModule" })
public class DAOModule {}
