package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of ReportProblemHiltModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "reportproblem.ReportProblemHiltModule.KeyModule" })
public class ReportProblemViewModelKeyModule {}
