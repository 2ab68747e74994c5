package app.hilt.injectors;

import r10.a_2;

/**
 * Fragment injection needs the FragmentComponentBuilderEntryPoint registered in ActivityComponent
 * to create FragmentComponent.
 */
@a_2(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.contacts.SearchContactsFragment_GeneratedInjector" })
public class SearchContactsFragmentInjector {}
