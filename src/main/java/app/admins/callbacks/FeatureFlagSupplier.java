package app.admins.callbacks;

import app.features.FeatureToggles;

public final class FeatureFlagSupplier implements i30.a_2 {
  public FeatureFlagSupplier() {}

  @Override
  public final Object invoke() {

  // Looks up the instance on each call rather than caching it.
  return FeatureToggles.getInstance();
  }

  public FeatureFlagSupplier(int i) {}
}
