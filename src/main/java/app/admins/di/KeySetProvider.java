package app.admins.di;

import u10.e_2;
import u10.h_2;
import u10.w_2;
import u10.x_2;

@e_2
@w_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@x_2
public final class KeySetProvider implements h_2 {

  /**
   * Class initialization creates the shared instance once, on the first getInstance() call, even
   * with concurrent callers.
   */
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
