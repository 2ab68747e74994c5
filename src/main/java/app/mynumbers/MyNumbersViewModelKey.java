package app.mynumbers;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold MyNumbersViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class MyNumbersViewModelKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel";
}
