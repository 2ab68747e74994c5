/*
 * Registers ForwardCallViewModel's Hilt BindsModule with ViewModelComponent, so the generated
 * component gets that ViewModel's binding.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice.ForwardCallViewModel_HiltModules.BindsModule" })
public class ForwardCallViewModelBindsModule {}
