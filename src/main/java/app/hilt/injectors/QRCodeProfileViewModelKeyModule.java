package app.hilt.injectors;

import r10.a_2;

/**
 * The package path here is profile_export, matching QRCodeProfileActivity's package rather than a
 * separate one.
 */
@a_2(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileViewModel_HiltModules.KeyModule" })
public class QRCodeProfileViewModelKeyModule {}
