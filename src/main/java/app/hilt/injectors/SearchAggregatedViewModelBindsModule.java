package app.hilt.injectors;

import r10.a_2;

/**
 * The string must equal the nested BindsModule's fully qualified name, with a dot before
 * BindsModule.
 */
@a_2(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated.SearchAggregatedViewModel_HiltModules.BindsModule" })
public class SearchAggregatedViewModelBindsModule {}
