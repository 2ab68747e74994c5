package callui;

import android.content.Context;

import app.contacts.ContactDataFacade;
import app.contacts.ContactManager;
import app.feature.FeatureConfigCache;

import u10.e_2;
import u10.h_2;
import u10.t_2;
import u10.w_2;
import u10.x_2;

@e_2
@w_2("dagger.hilt.android.qualifiers.ApplicationContext")
@x_2
public final class CallServiceFactory implements h_2<CallService> {
  public final t_2<Context> contextProvider;

  public final t_2<ContactDataFacade> callProviderA;

  public final t_2<ContactManager> callProviderB;

  public final t_2<FeatureConfigCache> ringtoneProvider;

  /**
   * Argument order must match newInstance and the CallService constructor: context, facade,
   * manager, cache.
   */
  public CallServiceFactory(t_2<Context> contextProvider,
      t_2<ContactDataFacade> callProviderA, t_2<ContactManager> callProviderB,
      t_2<FeatureConfigCache> ringtoneProvider) {
    this.contextProvider = contextProvider;
    this.callProviderA = callProviderA;
    this.callProviderB = callProviderB;
    this.ringtoneProvider = ringtoneProvider;
  }

  /**
   * Each call reads every provider again and builds a new CallService, so instances are never
   * shared.
   */
  @Override
  public CallService get() {
    return newInstance(contextProvider.get(), callProviderA.get(), callProviderB.get(), ringtoneProvider.get());
  }

  /**
   * Only stores the providers. Nothing is resolved until get() runs.
   */
  public static CallServiceFactory create(t_2<Context> contextProvider,
      t_2<ContactDataFacade> callProviderA, t_2<ContactManager> callProviderB,
      t_2<FeatureConfigCache> ringtoneProvider) {
    return new CallServiceFactory(contextProvider, callProviderA, callProviderB, ringtoneProvider);
  }

  public static CallService newInstance(Context context, ContactDataFacade callA,
      ContactManager callB, FeatureConfigCache ringtone) {
    return new CallService(context, callA, callB, ringtone);
  }
}
