package app.di;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ProvidedNullSupplier implements Function0 {
  @Override
  public Object invoke() {
    // Returns Unit, as the lambda it stands for does.
    return Unit.INSTANCE;
  }

  public ProvidedNullSupplier() {}

  public ProvidedNullSupplier(int unused) {}
}
