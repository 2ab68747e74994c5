/*
 * Dagger metadata holder that pairs the view model's fully qualified class name, used as the lazy
 * class key string, with a static field kept at MyNumbersViewModel type.
 */
package app.mynumbers;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@IdentifierNameString
public final class MyNumbersViewModelHolder {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel";

    @KeepFieldType
    public static MyNumbersViewModel viewModel;
}
