package voicemail;

import u10.e_2;
import u10.h_2;
import u10.w_2;
import u10.x_2;

@e_2
@w_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@x_2
public final class ViewModelKeySetProvider implements h_2 {
  @Override
  public Object get() {
    // This always yields Boolean.TRUE, boxed from getValue().
    return getValue();
  }

  /**
   * The holder idiom defers creating the singleton until first use, and class initialization makes
   * it thread-safe.
   */
  public static ViewModelKeySetProvider instance() {
    return InstanceHolder.INSTANCE;
  }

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
