/*
 * Registers QRCodeProfileViewModel's Hilt BindsModule with ViewModelComponent, so the generated
 * component gets that ViewModel's binding at build time.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileViewModel_HiltModules.BindsModule" })
public class QRCodeProfileViewModelBindsModule {}
