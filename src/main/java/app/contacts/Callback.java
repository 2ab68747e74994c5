/*
 * Receives a single, possibly null result delivered by the gateways' Async methods.
 */
package app.contacts;

import androidx.annotation.Nullable;

public interface Callback<T> {
    void deliver(@Nullable T result);
}
