package app.mynumbers;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel;

import functions.StringFunction;

import numbers.PhoneNumberItem;

/**
 * Gives the not-preferred sort key for a PhoneNumberItem; any other argument throws
 * ClassCastException.
 */
public final class NumberMapperSecond implements StringFunction {
  public NumberMapperSecond() {}

  @Override
  public final Object invoke(Object o) {
    return MyNumbersViewModel.LoadMbnsWithNumbersCoroutine.notPreferredSortKey((PhoneNumberItem)o);
  }

  public NumberMapperSecond(int i) {}
}
