/*
 * Dagger factory that builds a ContactsService from a Context. Each get() pulls the context from
 * contextProvider and passes it to ServiceProviders.INSTANCE.getContactsService. Per the qualifier
 * metadata, that context dependency is the application context.
 */
package app.di3;

import android.content.Context;

import app.tasks.ContactsService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class ContextBoundProvider implements Factory<ContactsService> {
  public final Provider<Context> contextProvider;

  public ContextBoundProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactsService get() {
    return provideContextBound(contextProvider.get());
  }

  /**
   * Each call creates a new factory, because each one wraps its own context provider; there is no
   * shared holder here.
   */
  public static ContextBoundProvider create(Provider<Context> contextProvider) {
    return new ContextBoundProvider(contextProvider);
  }

  public static ContactsService provideContextBound(Context context) {
    return ServiceProviders.INSTANCE.getContactsService(context);
  }
}
