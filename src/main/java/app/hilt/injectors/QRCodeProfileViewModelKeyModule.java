/*
 * Registers QRCodeProfileViewModel's Hilt KeyModule with ActivityRetainedComponent, where Hilt
 * collects the keys of the ViewModels it can create.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileViewModel_HiltModules.KeyModule" })
public class QRCodeProfileViewModelKeyModule {}
