package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of ReportProblemActivityComponent. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "reportproblem.ReportProblemActivityComponent" })
public class ReportProblemActivityEntryPoint {}
