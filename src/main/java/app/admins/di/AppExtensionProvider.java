/*
 * Returns whatever CTAppExtension.getAppContext() gives on each invoke(); the int constructor
 * argument is ignored.
 */
package app.admins.di;

import com.dravenex.sl2.CTAppExtension;

import kotlin.jvm.functions.Function0;

public final class AppExtensionProvider implements Function0 {
  public AppExtensionProvider() {}

  @Override
  public final Object invoke() {

  return CTAppExtension.getAppContext();
  }

  public AppExtensionProvider(int i) {}
}
