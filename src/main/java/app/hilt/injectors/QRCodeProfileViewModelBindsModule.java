package app.hilt.injectors;

import r10.a_2;

/**
 * This pairs with QRCodeProfileViewModelKeyModule; both must name the same ViewModel's HiltModules
 * class.
 */
@a_2(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileViewModel_HiltModules.BindsModule" })
public class QRCodeProfileViewModelBindsModule {}
