/*
 * Marker class that has Hilt install SearchAggregatedFragment's generated injector entry point in
 * FragmentComponent, enabling its field injection there.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated.SearchAggregatedFragment_GeneratedInjector" })
public class SearchAggregatedFragmentInjector {}
