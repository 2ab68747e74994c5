package app.admins.di;

import com.dravenex.sl2.CTAppExtension;

import i30.a_2;

public final class AppExtensionSupplier implements a_2 {
  public AppExtensionSupplier() {}

  /**
   * Reads the app context on each call, not once at construction.
   */
  @Override
  public final Object invoke() {

  return CTAppExtension.getAppContext();
  }

  public AppExtensionSupplier(int i) {}
}
