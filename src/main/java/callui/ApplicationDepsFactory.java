/*
 * Dagger factory that builds a ConversationCreator from four providers. The constructor and create
 * only store the providers, so no dependency is resolved until get runs. get reads the context,
 * conversation tasks, conversation gateway and string provider once each, and passes them to
 * newInstance. newInstance calls the ConversationCreator constructor in that order. Each get call
 * builds a new instance, and the context provider carries the ApplicationContext qualifier.
 */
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

  public final Provider<ConversationTasks> conversationTasksProvider;

  public final Provider<ConversationGateway> conversationGatewayProvider;

  /**
   * Supplies the StringProvider that reaches the ConversationCreator constructor as its fourth
   * argument, named settings.
   */
  public final Provider<StringProvider> settingsProvider;

  public ApplicationDepsFactory(Provider<Context> contextProvider,
      Provider<ConversationTasks> conversationTasksProvider, Provider<ConversationGateway> conversationGatewayProvider,
      Provider<StringProvider> settingsProvider) {
    this.contextProvider = contextProvider;
    this.conversationTasksProvider = conversationTasksProvider;
    this.conversationGatewayProvider = conversationGatewayProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ConversationCreator get() {
    return newInstance(contextProvider.get(), conversationTasksProvider.get(), conversationGatewayProvider.get(), settingsProvider.get());
  }

  public static ApplicationDepsFactory create(Provider<Context> contextProvider,
      Provider<ConversationTasks> conversationTasksProvider, Provider<ConversationGateway> conversationGatewayProvider,
      Provider<StringProvider> settingsProvider) {
    return new ApplicationDepsFactory(contextProvider, conversationTasksProvider, conversationGatewayProvider, settingsProvider);
  }

  /**
   * Builds the object from values that are already at hand, without providers; get also goes
   * through here. The argument order must match the ConversationCreator constructor.
   */
  public static ConversationCreator newInstance(Context context, ConversationTasks conversationTasks,
      ConversationGateway conversationGateway, StringProvider settings) {
    return new ConversationCreator(context, conversationTasks, conversationGateway, settings);
  }
}
