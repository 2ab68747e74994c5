/*
 * Kotlin function that casts its argument to PhoneNumberItem and returns that item's number field.
 */
package app.mynumbers;

import kotlin.jvm.functions.Function1;

import model.PhoneNumberItem;

public final class ItemFieldGetter implements Function1 {
  public ItemFieldGetter() {}

  @Override
  public final Object invoke(Object o) {
    return ((PhoneNumberItem)o).number;
  }

  public ItemFieldGetter(int i) {}
}
