/*
 * Marker class that has Hilt install SearchContactsFragment's generated injector entry point in
 * FragmentComponent, enabling field injection there.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.contacts.SearchContactsFragment_GeneratedInjector" })
public class SearchContactsFragmentInjector {}
