package app.hilt.injectors;

import r10.a_2;

/**
 * ViewModel binds modules share ViewModelComponent with the Hilt ViewModel factory module.
 */
@a_2(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileViewModel_HiltModules.BindsModule" })
public class MyProfileViewModelBindsModule {}
