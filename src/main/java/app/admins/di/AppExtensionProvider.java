package app.admins.di;

import com.dravenex.sl2.CTAppExtension;

import i30.a_2;

public final class AppExtensionProvider implements a_2 {
  public AppExtensionProvider() {}

  @Override
  public final Object invoke() {

  // Reads the app context on each call, not once at construction.
  return CTAppExtension.getAppContext();
  }

  public AppExtensionProvider(int i) {}
}
