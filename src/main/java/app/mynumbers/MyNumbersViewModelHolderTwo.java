/*
 * Second Dagger metadata holder, annotated like MyNumbersViewModelHolder, pairing a static
 * class-name string with a static field whose declared type MyNumbersViewModel is kept.
 */
package app.mynumbers;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@IdentifierNameString
public final class MyNumbersViewModelHolderTwo {
    public static String viewModelClassName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.b";

    @KeepFieldType
    public static MyNumbersViewModel viewModel;
}
