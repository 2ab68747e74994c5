/*
 * Dagger factory that supplies Dispatchers.Main under the main-dispatcher qualifier, so code can
 * inject a CoroutineDispatcher for UI-thread work without referring to Dispatchers directly. The
 * binding is unscoped, and the factory holds no state.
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
@QualifierMetadata("com.dravenex.secureline.shim.android.system.DispatcherMain")
@DaggerGenerated
public final class MainDispatcherProvider implements Factory<CoroutineDispatcher> {
  public MainDispatcherProvider() {
  }

  @Override
  public CoroutineDispatcher get() {
    return provideMainDispatcher();
  }

  public static MainDispatcherProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideMainDispatcher() {
    // On Android, Dispatchers.Main runs coroutines on the main looper thread. The null check only
    // enforces the provides contract.
    return Preconditions.checkNotNullFromProvides(Dispatchers.getMain());
  }

  public static final class InstanceHolder {
    public static final MainDispatcherProvider INSTANCE = new MainDispatcherProvider();
  }
}
