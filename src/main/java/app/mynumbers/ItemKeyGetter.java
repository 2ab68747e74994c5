package app.mynumbers;

import functions.StringFunction;

import numbers.PhoneNumberItem;

/**
 * Returns the item's number as the key; the argument must be a PhoneNumberItem.
 */
public final class ItemKeyGetter implements StringFunction {
  public ItemKeyGetter() {}

  @Override
  public final Object invoke(Object o) {
    return ((PhoneNumberItem)o).number;
  }

  public ItemKeyGetter(int i) {}
}
