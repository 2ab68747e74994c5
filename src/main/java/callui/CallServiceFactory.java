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

  public final Provider<ContactDataFacade> callProviderA;

  public final Provider<ContactStore> callProviderB;

  public final Provider<FeatureConfigCache> ringtoneProvider;

  /**
   * Argument order must match newInstance and the AllaRioStatus constructor: context, facade,
   * manager, cache.
   */
  public CallServiceFactory(Provider<Context> contextProvider,
      Provider<ContactDataFacade> callProviderA, Provider<ContactStore> callProviderB,
      Provider<FeatureConfigCache> ringtoneProvider) {
    this.contextProvider = contextProvider;
    this.callProviderA = callProviderA;
    this.callProviderB = callProviderB;
    this.ringtoneProvider = ringtoneProvider;
  }

  /**
   * Each call reads every provider again and builds a new AllaRioStatus, so instances are never
   * shared.
   */
  @Override
  public AllaRioStatus get() {
    return newInstance(contextProvider.get(), callProviderA.get(), callProviderB.get(), ringtoneProvider.get());
  }

  /**
   * Only stores the providers. Nothing is resolved until get() runs.
   */
  public static CallServiceFactory create(Provider<Context> contextProvider,
      Provider<ContactDataFacade> callProviderA, Provider<ContactStore> callProviderB,
      Provider<FeatureConfigCache> ringtoneProvider) {
    return new CallServiceFactory(contextProvider, callProviderA, callProviderB, ringtoneProvider);
  }

  public static AllaRioStatus newInstance(Context context, ContactDataFacade callA,
      ContactStore callB, FeatureConfigCache ringtone) {
    return new AllaRioStatus(context, callA, callB, ringtone);
  }
}
