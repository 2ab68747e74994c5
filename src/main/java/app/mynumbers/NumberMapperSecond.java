/*
 * Kotlin function that maps a PhoneNumberItem to LoadMbnsWithNumbersCoroutine.notPreferredSortKey,
 * the counterpart of NumberMapperFirst's preferredSortKey.
 */
package app.mynumbers;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel;

import kotlin.jvm.functions.Function1;

import model.PhoneNumberItem;

public final class NumberMapperSecond implements Function1 {
  public NumberMapperSecond() {}

  @Override
  public final Object invoke(Object o) {
    return MyNumbersViewModel.LoadMbnsWithNumbersCoroutine.notPreferredSortKey((PhoneNumberItem)o);
  }

  public NumberMapperSecond(int i) {}
}
