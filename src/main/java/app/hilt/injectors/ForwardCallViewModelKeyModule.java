package app.hilt.injectors;

import r10.a_2;

/**
 * This is the key-module half of the ForwardCallViewModel pair; the binds half is in
 * ForwardCallViewModelBindsModule.
 */
@a_2(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice.ForwardCallViewModel_HiltModules.KeyModule" })
public class ForwardCallViewModelKeyModule {}
