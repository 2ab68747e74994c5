package app.admins.callbacks;

import kotlin.Unit;

public final class UnitSupplier implements kotlin.jvm.functions.Function0 {
  public UnitSupplier() {}

  @Override
  public final Object invoke() {

  // Returns the same Unit.INSTANCE on every call. The int constructor argument is ignored.
  return Unit.INSTANCE;
  }

  public UnitSupplier(int i) {}
}
