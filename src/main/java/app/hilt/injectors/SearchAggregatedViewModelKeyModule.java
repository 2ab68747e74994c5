package app.hilt.injectors;

import r10.a_2;

/**
 * A typo in this string is not caught by javac, because it names the class only as text.
 */
@a_2(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated.SearchAggregatedViewModel_HiltModules.KeyModule" })
public class SearchAggregatedViewModelKeyModule {}
