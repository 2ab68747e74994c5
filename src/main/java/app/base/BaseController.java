/*
 * Gives controllers shared threading and lookup helpers. postCallback and postToMain queue work on
 * the main thread through a Handler, and execute hands work to the BackgroundExecutor singleton.
 * Context, settings, event bus and feature-toggle lookups call static accessors afresh on every
 * call rather than caching the results.
 */
package app.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.brilemex.EventBus;

import com.dravenex.sl2.CTAppExtension;

import util.AppPreferences;
import util.NetworkChecker;

import executor.BackgroundExecutor;

import network.FeatureToggles;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import settings.ContactSortOrder;

/** Base for controllers: posts work to the main thread or a background executor. */
public abstract class BaseController {

  /**
   * Bound to the main Looper when the controller is built, so anything posted here runs on the
   * main thread, whichever thread posts it.
   */
  public Handler mainHandler = new Handler(Looper.getMainLooper());
  public BackgroundExecutor executor = BackgroundExecutor.getInstance();

  @FunctionalInterface
  public interface Callback {
    void onResult(@Nullable Object result);
  }

  public void postCallback(@NonNull Callback callback, @Nullable Object result) {
    // Unlike deliver, the callback runs later on the main thread, and result is captured at post
    // time.
    mainHandler.post(() -> callback.onResult(result));
  }

  public static void deliver(Callback callback, @Nullable Object result) {
    // Runs the callback at once on the calling thread; a null callback throws
    // NullPointerException.
    callback.onResult(result);
  }

  public void postToMain(@NonNull Runnable task) {
    mainHandler.post(task);
  }

  public void execute(@NonNull Runnable task) {
    executor.execute(task);
  }

  @NonNull
  public Context getContext() {
    return CTAppExtension.getAppContext();
  }

  @NonNull
  public ContactSortOrder getSettings() {
    return ContactSortOrder.getInstance(getContext());
  }

  public long getStartTime() {
    return AppPreferences.getLegacyLong(getContext());
  }

  public long now() {
    return System.currentTimeMillis();
  }

  @NonNull
  public EventBus getDiagnostics() {
    return EventBus.getInstance();
  }

  public boolean isEnabled() {
    return FeatureToggles.getInstance().isEnabled();
  }

  @Deprecated
  public boolean isSupported() {
    Context context = getContext();
    return NetworkChecker.INSTANCE.isNetworkAvailable(context);
  }
}
