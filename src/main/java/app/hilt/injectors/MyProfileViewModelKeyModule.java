package app.hilt.injectors;

import r10.a_2;

/**
 * The key module's component differs from the binds module's; do not unify them.
 */
@a_2(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileViewModel_HiltModules.KeyModule" })
public class MyProfileViewModelKeyModule {}
