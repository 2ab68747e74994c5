/*
 * Dagger factory that supplies Dispatchers.Unconfined under its own qualifier, letting code inject
 * a dispatcher that is not tied to any thread pool. The binding is unscoped, and the stateless
 * factory is shared through InstanceHolder.
 */
package app.di3;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

@ScopeMetadata
@QualifierMetadata("com.dravenex.secureline.shim.android.system.DispatcherUnconfined")
@DaggerGenerated
public final class UnconfinedDispatcherProvider implements Factory<CoroutineDispatcher> {
  public UnconfinedDispatcherProvider() {
  }

  @Override
  public CoroutineDispatcher get() {
    return provideUnconfinedDispatcher();
  }

  public static UnconfinedDispatcherProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideUnconfinedDispatcher() {
    // Unconfined starts a coroutine in the caller's thread and resumes it in whatever thread
    // completes the suspension.
    return Preconditions.checkNotNullFromProvides(Dispatchers.getUnconfined());
  }

  public static final class InstanceHolder {
    public static final UnconfinedDispatcherProvider INSTANCE = new UnconfinedDispatcherProvider();
  }
}
