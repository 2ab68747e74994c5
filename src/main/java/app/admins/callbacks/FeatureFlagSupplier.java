/*
 * Returns FeatureToggles.getInstance() on each invoke(), for callers that take a Kotlin Function0;
 * the int constructor does nothing.
 */
package app.admins.callbacks;

import network.FeatureToggles;

public final class FeatureFlagSupplier implements kotlin.jvm.functions.Function0 {
  public FeatureFlagSupplier() {}

  @Override
  public final Object invoke() {

  return FeatureToggles.getInstance();
  }

  public FeatureFlagSupplier(int i) {}
}
