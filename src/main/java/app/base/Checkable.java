/*
 * Declares one availability check for implementers to answer.
 */
package app.base;

public interface Checkable {
  boolean isAvailable();
}
