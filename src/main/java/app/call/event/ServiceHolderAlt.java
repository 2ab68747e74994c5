package app.call.event;

import u10.e_2;
import u10.m_2;

@e_2
@u10.j_2
public final class ServiceHolderAlt {
  // Class name of the view model, used as its map key.
  public static String serviceClassName = "kg.f";

  /**
   * Static and non-final; it stays null until something assigns it.
   */
  @m_2
  public static f_2 service;
}
