package app.profile.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Keeps the view model class and its name for lazy class-key lookup.
@DaggerGenerated
@IdentifierNameString
public final class ProfileActivityLocator {
    /**
     * This string must stay equal to the one in ProfileActivityRegistry and to MyProfileViewModel's
     * runtime name.
     */
    public static String profileActivityClassName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.b";

    @KeepFieldType
    public static MyProfileViewModel profileActivityInstance;
}
