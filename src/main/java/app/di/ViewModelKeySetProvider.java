/*
 * Supplies a constant true for the view model key-set qualifier, through a singleton kept in a
 * nested holder class.
 */
package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Provides the key-set flag for the Hilt view model map. */
@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetProvider implements Factory<Object> {

  /**
   * The JVM initializes this class on the first getInstance call, so the single instance is
   * created then, exactly once.
   */
  public static final class ViewModelKeySetHolder {
    public static final ViewModelKeySetProvider instance = new ViewModelKeySetProvider();
  }

  public static ViewModelKeySetProvider getInstance() {
    return ViewModelKeySetHolder.instance;
  }

  public static boolean isEnabled() {
    return true;
  }

  @Override
  public Object get() {
    return Boolean.TRUE;
  }

  public Boolean getBoolean() {
    return Boolean.TRUE;
  }
}
