package app.di3;

import app.log.DefaultLogger;
import app.log.Logger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for Logger. It is stateless and shared through InstanceHolder.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LoggerProvider implements Factory<Logger> {
  public LoggerProvider() {
  }

  @Override
  public Logger get() {
    return provideLogger();
  }

  public static LoggerProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static Logger provideLogger() {
    // Throws a NullPointerException if DefaultLogger.instance is null.
    return Preconditions.checkNotNullFromProvides(DefaultLogger.instance);
  }

  public static final class InstanceHolder {
    public static final LoggerProvider INSTANCE = new LoggerProvider();
  }
}
