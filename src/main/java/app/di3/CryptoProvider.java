package app.di3;

import app.brilemex.EventBus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for the app.brilemex EventBus. It holds no state and returns that bus's own
 * instance.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CryptoProvider implements Factory<EventBus> {
  public CryptoProvider() {
  }

  @Override
  public EventBus get() {
    return provideCrypto();
  }

  public static CryptoProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static EventBus provideCrypto() {
    return EventBus.getInstance();
  }

  public static final class InstanceHolder {
    public static final CryptoProvider INSTANCE = new CryptoProvider();
  }
}
