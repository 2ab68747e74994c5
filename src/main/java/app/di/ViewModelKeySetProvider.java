package app.di;

import u10.e_2;
import u10.h_2;
import u10.w_2;
import u10.x_2;

/** Provides the key-set flag for the Hilt view model map. */
@e_2
@w_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@x_2
public final class ViewModelKeySetProvider implements h_2<Object> {

  public static final class ViewModelKeySetHolder {
    /**
     * Holder class gives lazy, thread-safe creation of the one instance on first getInstance().
     */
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
    // Constant; get(), getBoolean() and isEnabled() all answer true.
    return Boolean.TRUE;
  }

  public Boolean getBoolean() {
    return Boolean.TRUE;
  }
}
