package app.hilt.injectors;

import r10.a_2;

/**
 * Dropping this while keeping the binds module leaves the two halves for SearchContactsViewModel
 * mismatched.
 */
@a_2(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.contacts.SearchContactsViewModel_HiltModules.KeyModule" })
public class SearchContactsViewModelKeyModule {}
