/*
 * Kotlin function that maps a PhoneNumberItem argument to its number field; any other argument
 * type fails the cast.
 */
package app.mynumbers;

import kotlin.jvm.functions.Function1;

import model.PhoneNumberItem;

public final class ItemKeyGetter implements Function1 {
  public ItemKeyGetter() {}

  @Override
  public final Object invoke(Object o) {
    return ((PhoneNumberItem)o).number;
  }

  public ItemKeyGetter(int i) {}
}
