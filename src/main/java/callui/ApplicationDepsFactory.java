package callui;

import android.content.Context;

import app.base.StringProvider;

import app.contacts.ConversationGateway;

import app.tasks.ConversationTasks;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata
public final class ApplicationDepsFactory implements Factory<ConversationCreator> {
  public final Provider<Context> contextProvider;

  public final Provider<ConversationTasks> v4Provider;

  public final Provider<ConversationGateway> callProvider;

  public final Provider<StringProvider> ringtoneProvider;

  /**
   * Argument order must match newInstance and the ConversationCreator constructor, which takes
   * context, tasks, gateway, settings.
   */
  public ApplicationDepsFactory(Provider<Context> contextProvider,
      Provider<ConversationTasks> v4Provider, Provider<ConversationGateway> callProvider,
      Provider<StringProvider> ringtoneProvider) {
    this.contextProvider = contextProvider;
    this.v4Provider = v4Provider;
    this.callProvider = callProvider;
    this.ringtoneProvider = ringtoneProvider;
  }

  /**
   * Each call reads every provider again and builds a new ConversationCreator, so instances are
   * never shared.
   */
  @Override
  public ConversationCreator get() {
    return newInstance(contextProvider.get(), v4Provider.get(), callProvider.get(), ringtoneProvider.get());
  }

  /**
   * Only stores the providers. Nothing is resolved until get() runs.
   */
  public static ApplicationDepsFactory create(Provider<Context> contextProvider,
      Provider<ConversationTasks> v4Provider, Provider<ConversationGateway> callProvider,
      Provider<StringProvider> ringtoneProvider) {
    return new ApplicationDepsFactory(contextProvider, v4Provider, callProvider, ringtoneProvider);
  }

  public static ConversationCreator newInstance(Context context, ConversationTasks v4,
      ConversationGateway call, StringProvider ringtone) {
    return new ConversationCreator(context, v4, call, ringtone);
  }
}
