/*
 * Dagger factory for the Hilt view-model key-set entry. get(), asBoolean() and the static
 * provide() each return true. getInstance returns one shared instance, created by the holder class
 * when it is first accessed.
 */
package app.profile.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetProvider implements Factory {
  public ViewModelKeySetProvider() {
  }

  @Override
  public Object get() {
    return true;
  }

  public Boolean asBoolean() {
    return true;
  }

  public static ViewModelKeySetProvider getInstance() {
    return KeySetHolder.INSTANCE;
  }

  public static boolean provide() {
    return true;
  }

  public static final class KeySetHolder {
    public static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();
  }
}
