package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of ReportProblemHiltModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "reportproblem.ReportProblemHiltModule.BindsModule" })
public class ReportProblemViewModelBindings {}
