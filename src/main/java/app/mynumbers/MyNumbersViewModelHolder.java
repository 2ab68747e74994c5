package app.mynumbers;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel;

import injection.IdentifierNameString;
import injection.KeepFieldType;
import injection.ScopeMetadata;

@ScopeMetadata
@IdentifierNameString
public final class MyNumbersViewModelHolder {
    /**
     * The class name is held as a string, so renaming the class does not update it;
     * MyNumbersViewModelHolderTwo holds the same value.
     */
    public static String viewModelClassName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.b";

    @KeepFieldType
    public static MyNumbersViewModel viewModel;
}
