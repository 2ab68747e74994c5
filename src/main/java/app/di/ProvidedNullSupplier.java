package app.di;

import i20.p2_2;

import i30.a_2;

public final class ProvidedNullSupplier implements a_2 {
  @Override
  public Object invoke() {
    // Returns whatever p2_2.a holds at the moment of the call.
    return p2_2.a;
  }
}
