package app.contacts;

import u10.e_2;
import u10.h_2;
import u10.x_2;

/**
 * get() and the static method ask the module again on every call. This factory keeps no instance.
 */
@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class ConversationGatewayProviderFactory implements h_2 {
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

  public static ConversationGateway provideConversationGateway(AppModule instance) {
    return instance.provideConversationGateway();
  }
}
