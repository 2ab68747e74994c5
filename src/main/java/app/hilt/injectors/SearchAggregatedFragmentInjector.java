package app.hilt.injectors;

import r10.a_2;

/**
 * The component and entry point are plain strings, so renaming the fragment does not update them.
 */
@a_2(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated.SearchAggregatedFragment_GeneratedInjector" })
public class SearchAggregatedFragmentInjector {}
