package myprofile;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold MyProfileViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class MyProfileViewModelKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileViewModel";
}
