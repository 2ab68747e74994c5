/*
 * Returns whatever CTAppExtension.getAppContext() gives on each invoke(); the int constructor
 * argument is ignored.
 */
package app.admins.di;

import com.dravenex.sl2.CTAppExtension;

import kotlin.jvm.functions.Function0;

public final class AppExtensionSupplier implements Function0 {
  public AppExtensionSupplier() {}

  @Override
  public final Object invoke() {

  return CTAppExtension.getAppContext();
  }

  public AppExtensionSupplier(int i) {}
}
