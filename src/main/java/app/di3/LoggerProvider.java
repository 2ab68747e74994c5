package app.di3;

import app.log.DefaultLogger;
import app.log.Logger2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for Logger2. It is stateless and shared through InstanceHolder.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LoggerProvider implements Factory<Logger2> {
  public LoggerProvider() {
  }

  @Override
  public Logger2 get() {
    return provideLogger();
  }

  public static LoggerProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static Logger2 provideLogger() {
    // Throws a NullPointerException if DefaultLogger.instance is null.
    return Preconditions.checkNotNullFromProvides(DefaultLogger.instance);
  }

  public static final class InstanceHolder {
    public static final LoggerProvider INSTANCE = new LoggerProvider();
  }
}
