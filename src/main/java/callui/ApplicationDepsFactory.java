package callui;

import android.content.Context;

import base.AppSettings;

import app.contacts.ConversationGateway;

import app.tasks.ConversationTasks;

import u10.e_2;
import u10.h_2;
import u10.t_2;
import u10.w_2;
import u10.x_2;

@e_2
@w_2("dagger.hilt.android.qualifiers.ApplicationContext")
@x_2
public final class ApplicationDepsFactory implements h_2<ConversationCreator> {
  public final t_2<Context> contextProvider;

  public final t_2<ConversationTasks> v4Provider;

  public final t_2<ConversationGateway> callProvider;

  public final t_2<AppSettings> ringtoneProvider;

  /**
   * Argument order must match newInstance and the ConversationCreator constructor, which takes
   * context, tasks, gateway, settings.
   */
  public ApplicationDepsFactory(t_2<Context> contextProvider,
      t_2<ConversationTasks> v4Provider, t_2<ConversationGateway> callProvider,
      t_2<AppSettings> ringtoneProvider) {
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
  public static ApplicationDepsFactory create(t_2<Context> contextProvider,
      t_2<ConversationTasks> v4Provider, t_2<ConversationGateway> callProvider,
      t_2<AppSettings> ringtoneProvider) {
    return new ApplicationDepsFactory(contextProvider, v4Provider, callProvider, ringtoneProvider);
  }

  public static ConversationCreator newInstance(Context context, ConversationTasks v4,
      ConversationGateway call, AppSettings ringtone) {
    return new ConversationCreator(context, v4, call, ringtone);
  }
}
