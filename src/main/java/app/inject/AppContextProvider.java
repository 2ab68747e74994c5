/*
 * Returns CTAppExtension's application context on each invoke, typed only as Object.
 */
package app.inject;

import com.dravenex.sl2.CTAppExtension;

import kotlin.jvm.functions.Function0;

/** Supplies the application context. */
public final class AppContextProvider implements Function0 {
  @Override
  public Object invoke() {
    return CTAppExtension.getAppContext();
  }
}
