/*
 * Dagger factory that supplies Dispatchers.Default under its own qualifier, so an injection site
 * gets it only by asking for that qualifier instead of another CoroutineDispatcher. The scope
 * metadata is empty, so the binding is unscoped, although the dispatcher itself is a process-wide
 * object.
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
@QualifierMetadata("com.dravenex.secureline.shim.android.system.DispatcherDefault")
@DaggerGenerated
public final class DefaultDispatcherProvider implements Factory<CoroutineDispatcher> {
  public DefaultDispatcherProvider() {
  }

  @Override
  public CoroutineDispatcher get() {
    return provideDefaultDispatcher();
  }

  public static DefaultDispatcherProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideDefaultDispatcher() {
    // Dispatchers.Default runs on a shared pool sized to the CPU count and is meant for CPU-bound
    // work.
    return Preconditions.checkNotNullFromProvides(Dispatchers.getDefault());
  }

  public static final class InstanceHolder {
    public static final DefaultDispatcherProvider INSTANCE = new DefaultDispatcherProvider();
  }
}
