package app.inject;

import com.dravenex.sl2.CTAppExtension;

import i30.a_2;

/** Supplies the application context. */
public final class AppContextProvider implements a_2 {
  @Override
  public Object invoke() {
    // Returned as Object because invoke() is declared to return Object.
    return CTAppExtension.getAppContext();
  }
}
