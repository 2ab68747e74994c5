/*
 * Declares paired start and stop calls for implementers.
 */
package app.base;

public interface Startable {
  void start();

  void stop();
}
