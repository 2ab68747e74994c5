package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of MyNumbersHiltModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.mynumbers.MyNumbersHiltModules.BindsModule" })
public class MyNumbersViewModelBindings {}
