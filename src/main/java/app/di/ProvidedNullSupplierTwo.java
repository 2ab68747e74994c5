package app.di;

import i20.p2_2;

import i30.a_2;

public final class ProvidedNullSupplierTwo implements a_2 {
  @Override
  public Object invoke() {
    // Same as ProvidedNullSupplier: returns whatever p2_2.a holds at call time.
    return p2_2.a;
  }
}
