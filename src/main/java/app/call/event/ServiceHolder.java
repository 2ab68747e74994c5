package app.call.event;

import dagger.internal.DaggerGenerated;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@dagger.internal.IdentifierNameString
public final class ServiceHolder {
  // Class name of the view model, used as its map key.
  public static String serviceClassName = "kg.f";

  /**
   * Static and non-final; it stays null until something assigns it.
   */
  @KeepFieldType
  public static OutgoingCallViewModel service;
}
