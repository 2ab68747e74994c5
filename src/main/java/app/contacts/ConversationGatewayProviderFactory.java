/*
 * Supplies a ConversationGateway to a Dagger graph by delegating each get() or provide() call to
 * the held AppModule's provideConversationGateway.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ConversationGatewayProviderFactory implements Factory {
  public final AppModule module;

  public ConversationGatewayProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideConversationGateway(module);
  }

  public ConversationGateway provide() {
    return module.provideConversationGateway();
  }

  public static ConversationGatewayProviderFactory create(AppModule module) {
    return new ConversationGatewayProviderFactory(module);
  }

  /**
   * get() reaches the module through this static method and provide() calls it directly; neither
   * path stores the result, so each call asks the module again.
   */
  public static ConversationGateway provideConversationGateway(AppModule instance) {
    return instance.provideConversationGateway();
  }
}
