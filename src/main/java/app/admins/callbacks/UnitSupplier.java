package app.admins.callbacks;

import i20.p2_2;

public final class UnitSupplier implements i30.a_2 {
  public UnitSupplier() {}

  @Override
  public final Object invoke() {

  // Returns the same p2_2.a on every call. The int constructor argument is ignored.
  return p2_2.a;
  }

  public UnitSupplier(int i) {}
}
