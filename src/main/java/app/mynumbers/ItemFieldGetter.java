package app.mynumbers;

import functions.StringFunction;

import numbers.PhoneNumberItem;

/**
 * Returns the item's number field; the argument must be a PhoneNumberItem.
 */
public final class ItemFieldGetter implements StringFunction {
  public ItemFieldGetter() {}

  @Override
  public final Object invoke(Object o) {
    return ((PhoneNumberItem)o).number;
  }

  public ItemFieldGetter(int i) {}
}
