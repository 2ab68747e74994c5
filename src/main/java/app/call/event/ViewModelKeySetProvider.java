package app.call.event;

import u10.e_2;
import u10.w_2;
import u10.x_2;

@e_2
@w_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@x_2
public final class ViewModelKeySetProvider implements u10.h_2 {
  public ViewModelKeySetProvider() {
  }

  /**
   * getBoolean, get and provideBoolean all return true without condition.
   */
  public Boolean getBoolean() {
    return Boolean.TRUE;
  }

  @Override
  public Object get() {
    return Boolean.TRUE;
  }

  /**
   * Always returns the same instance. The holder class is loaded on first use, so the instance is
   * created lazily.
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
