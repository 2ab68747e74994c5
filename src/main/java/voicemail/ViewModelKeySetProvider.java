/*
 * Dagger factory for the Hilt view model key-set entry qualified by HiltViewModelMap.KeySet; get
 * returns true boxed as a Boolean.
 */
package voicemail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetProvider implements Factory {
  @Override
  public Object get() {
    return getValue();
  }

  public static ViewModelKeySetProvider instance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The holder class creates the single instance on the first call to instance(), relying on class
   * initialisation for thread safety.
   */
  public static final class InstanceHolder {
    public static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();
  }

  public static boolean isKeySetEnabled() {
    return true;
  }

  public Boolean getValue() {
    return true;
  }
}
