/*
 * Supplies the constant true as the key-set marker for a view model. Every member returns true,
 * and create() hands back one shared instance.
 */
package app.call.event;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetProvider implements dagger.internal.Factory {
  public ViewModelKeySetProvider() {
  }

  public Boolean getBoolean() {
    return Boolean.TRUE;
  }

  @Override
  public Object get() {
    return Boolean.TRUE;
  }

  /**
   * Returns the holder's single instance on every call. The instance is created when
   * InstanceHolder is first initialised, not each time.
   */
  public static ViewModelKeySetProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideBoolean() {
    return true;
  }

  public ViewModelKeySetProvider(int unused) {
  }

  public static final class InstanceHolder {
    public static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider(0);
  }
}
