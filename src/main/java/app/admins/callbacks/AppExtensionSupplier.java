/*
 * Returns whatever CTAppExtension.getAppContext() gives on each invoke(); the int constructor
 * argument is ignored.
 */
package app.admins.callbacks;

import com.dravenex.sl2.CTAppExtension;

public final class AppExtensionSupplier implements kotlin.jvm.functions.Function0 {
  public AppExtensionSupplier() {}

  @Override
  public final Object invoke() {

  return CTAppExtension.getAppContext();
  }

  public AppExtensionSupplier(int i) {}
}
