/*
 * Kotlin function that maps a PhoneNumberItem to the key returned by
 * LoadMbnsWithNumbersCoroutine.preferredSortKey and keeps no state of its own.
 */
package app.mynumbers;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel;

import kotlin.jvm.functions.Function1;

import model.PhoneNumberItem;

public final class NumberMapperFirst implements Function1 {
  public NumberMapperFirst() {}

  @Override
  public final Object invoke(Object o) {
    return MyNumbersViewModel.LoadMbnsWithNumbersCoroutine.preferredSortKey((PhoneNumberItem)o);
  }

  public NumberMapperFirst(int i) {}
}
