/*
 * Returns Unit from each invoke and holds no state; the int constructor argument is discarded.
 */
package app.di;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ProvidedNullSupplierTwo implements Function0 {
  @Override
  public Object invoke() {
    // Same as ProvidedNullSupplier: returns Unit.
    return Unit.INSTANCE;
  }

  public ProvidedNullSupplierTwo() {}

  public ProvidedNullSupplierTwo(int unused) {}
}
