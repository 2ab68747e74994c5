package app.hilt.injectors;

import r10.a_2;

/**
 * This is the binds half for SearchContactsViewModel; its key half lives in
 * SearchContactsViewModelKeyModule.
 */
@a_2(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.contacts.SearchContactsViewModel_HiltModules.BindsModule" })
public class SearchContactsViewModelBindsModule {}
