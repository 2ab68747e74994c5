package app.hilt.injectors;

import r10.a_2;

/**
 * This pairs with ForwardCallViewModelKeyModule; keep both when adding or removing this ViewModel.
 */
@a_2(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice.ForwardCallViewModel_HiltModules.BindsModule" })
public class ForwardCallViewModelBindsModule {}
