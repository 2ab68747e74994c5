/*
 * Dagger factory for the HiltViewModelMap.KeySet flag: get(), getValue() and isEnabled() all
 * return true. getInstance() hands out one shared instance, created when the holder class is first
 * loaded.
 */
package app.admins.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class KeySetProvider implements Factory {

  public static final class KeySetHolder {
    public static final KeySetProvider INSTANCE = new KeySetProvider(0);
  }

  public static KeySetProvider getInstance() {
    return KeySetHolder.INSTANCE;
  }

  public static boolean isEnabled() {
    return true;
  }

  public KeySetProvider() {}

  public Boolean getValue() {
    return Boolean.TRUE;
  }

  @Override
  public Object get() {
    return Boolean.TRUE;
  }

  public KeySetProvider(int i) {}
}
