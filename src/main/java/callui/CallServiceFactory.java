/*
 * Dagger factory that supplies AllaRioStatus. The constructor stores four providers: context,
 * contact data facade, contact store and feature config cache. get resolves each provider and
 * passes the values to newInstance, which calls the AllaRioStatus constructor. The context
 * provider carries the ApplicationContext qualifier, the scope metadata is empty, and create is a
 * static wrapper around the constructor.
 */
package callui;

import android.content.Context;

import app.allario.AllaRioStatus;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.feature.FeatureConfigCache;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata
public final class CallServiceFactory implements Factory<AllaRioStatus> {
  public final Provider<Context> contextProvider;

  public final Provider<ContactDataFacade> contactDataProvider;

  public final Provider<ContactStore> contactsProvider;

  /**
   * Read only inside get, together with the other three providers, and never while the factory is
   * being built.
   */
  public final Provider<FeatureConfigCache> featureConfigProvider;

  /**
   * Argument order must match newInstance and the AllaRioStatus constructor: context, facade,
   * manager, cache.
   */
  public CallServiceFactory(Provider<Context> contextProvider,
      Provider<ContactDataFacade> contactDataProvider, Provider<ContactStore> contactsProvider,
      Provider<FeatureConfigCache> featureConfigProvider) {
    this.contextProvider = contextProvider;
    this.contactDataProvider = contactDataProvider;
    this.contactsProvider = contactsProvider;
    this.featureConfigProvider = featureConfigProvider;
  }

  /**
   * Each call reads every provider again and builds a new AllaRioStatus, so instances are never
   * shared.
   */
  @Override
  public AllaRioStatus get() {
    return newInstance(contextProvider.get(), contactDataProvider.get(), contactsProvider.get(), featureConfigProvider.get());
  }

  public static CallServiceFactory create(Provider<Context> contextProvider,
      Provider<ContactDataFacade> contactDataProvider, Provider<ContactStore> contactsProvider,
      Provider<FeatureConfigCache> featureConfigProvider) {
    return new CallServiceFactory(contextProvider, contactDataProvider, contactsProvider, featureConfigProvider);
  }

  /**
   * Lets callers build an AllaRioStatus from values they already hold, skipping the providers; get
   * delegates here after resolving them.
   */
  public static AllaRioStatus newInstance(Context context, ContactDataFacade contactData,
      ContactStore contacts, FeatureConfigCache featureConfig) {
    return new AllaRioStatus(context, contactData, contacts, featureConfig);
  }
}
