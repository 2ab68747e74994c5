/*
 * Produces an AppContextService by pulling a Context from the injected provider on each get() and
 * handing it to ContextServices.INSTANCE.getAppContextService. The context is therefore resolved
 * when the service is requested, not when the factory is built.
 */
package app.di3;

import android.content.Context;

import services.AppContextService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for AppContextService, scoped per ViewModel. It holds a context provider, so each create()
 * builds a new factory.
 */
@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class SessionProvider implements Factory<AppContextService> {
  public final Provider<Context> contextProvider;

  public SessionProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppContextService get() {
    return provideSession(contextProvider.get());
  }

  public static SessionProvider create(Provider<Context> contextProvider) {
    return new SessionProvider(contextProvider);
  }

  /**
   * Static entry point that takes the context directly; no null check is applied to the result.
   */
  public static AppContextService provideSession(Context context) {
    return ContextServices.INSTANCE.getAppContextService(context);
  }
}
