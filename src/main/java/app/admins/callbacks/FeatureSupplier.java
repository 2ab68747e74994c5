/*
 * Returns ContactUseCase.Companion.getInstance() on each invoke() as a Kotlin Function0; the int
 * constructor argument is ignored.
 */
package app.admins.callbacks;

import app.contact2.ContactUseCase;

public final class FeatureSupplier implements kotlin.jvm.functions.Function0 {
  public FeatureSupplier() {}

  @Override
  public final Object invoke() {

  return ContactUseCase.Companion.getInstance();
  }

  public FeatureSupplier(int i) {}
}
