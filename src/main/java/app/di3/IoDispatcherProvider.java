/*
 * Dagger factory that supplies Dispatchers.IO under its own qualifier, so a CoroutineDispatcher
 * injection site gets the IO pool only when it asks for that qualifier. The binding is unscoped,
 * and nothing is cached here.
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
@QualifierMetadata("com.dravenex.secureline.shim.android.system.DispatcherIO")
@DaggerGenerated
public final class IoDispatcherProvider implements Factory<CoroutineDispatcher> {
  public IoDispatcherProvider() {
  }

  @Override
  public CoroutineDispatcher get() {
    return provideIoDispatcher();
  }

  public static IoDispatcherProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIoDispatcher() {
    // Dispatchers.IO is meant for blocking work such as disk or network access.
    return Preconditions.checkNotNullFromProvides(Dispatchers.getIO());
  }

  public static final class InstanceHolder {
    public static final IoDispatcherProvider INSTANCE = new IoDispatcherProvider();
  }
}
