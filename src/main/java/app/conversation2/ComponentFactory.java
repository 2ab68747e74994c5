/*
 * Dagger factory that builds a ConversationViewModel from thirteen providers, one for each
 * constructor argument. The constructor and create only store the providers. Each get call calls
 * get on every provider and passes the results to newInstance, which calls the ViewModel
 * constructor directly, so every get yields a new ViewModel. The QualifierMetadata names the
 * qualifiers that tell apart the application Context and the main and IO CoroutineDispatcher
 * bindings.
 */
package app.conversation2;

import app.media.bridge.MediaService;

import android.content.Context;

import kotlinx.coroutines.CoroutineDispatcher;

import network.FeatureToggles;

import app.feature.FeatureConfigCache;

import app.contact2.ContactUseCase;

import app.brilemex.EventBus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.contacts.ConversationGateway;
import app.contacts.MessageRepository;

import app.tasks.FileService;
import app.tasks.MessageManager;

import app.log.Logger2;

@ScopeMetadata
@QualifierMetadata({
  "dagger.hilt.android.qualifiers.ApplicationContext",
  "com.dravenex.secureline.shim.android.system.DispatcherMain",
  "com.dravenex.secureline.shim.android.system.DispatcherIO"
})
@DaggerGenerated
public final class ComponentFactory implements Factory<ConversationViewModel> {
  // The provider field names do not follow the types they supply (secureProvider gives a
  // FileService, for example), so go by the type parameter and the constructor position when
  // changing them.
  public final Provider<Context> contextProvider;

  public final Provider<FileService> secureProvider;

  public final Provider<MessageManager> keyProvider;

  public final Provider<MessageRepository> storeProvider;

  public final Provider<ConversationGateway> settingsProvider;

  public final Provider<FeatureConfigCache> networkProvider;

  public final Provider<ContactUseCase> clientProvider;

  public final Provider<FeatureToggles> prefsProvider;

  public final Provider<Logger2> cryptoProvider;

  public final Provider<EventBus> mediaProvider;

  public final Provider<MediaService> schedulerProvider;

  // This provider and ioDispatcherProvider share the CoroutineDispatcher type, so only their
  // position tells main from IO.
  public final Provider<CoroutineDispatcher> mainDispatcherProvider;

  public final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public ComponentFactory(
      Provider<Context> contextProvider, Provider<FileService> secureProvider,
      Provider<MessageManager> keyProvider, Provider<MessageRepository> storeProvider,
      Provider<ConversationGateway> settingsProvider,
      Provider<FeatureConfigCache> networkProvider, Provider<ContactUseCase> clientProvider,
      Provider<FeatureToggles> prefsProvider, Provider<Logger2> cryptoProvider,
      Provider<EventBus> mediaProvider, Provider<MediaService> schedulerProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.secureProvider = secureProvider;
    this.keyProvider = keyProvider;
    this.storeProvider = storeProvider;
    this.settingsProvider = settingsProvider;
    this.networkProvider = networkProvider;
    this.clientProvider = clientProvider;
    this.prefsProvider = prefsProvider;
    this.cryptoProvider = cryptoProvider;
    this.mediaProvider = mediaProvider;
    this.schedulerProvider = schedulerProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public ConversationViewModel get() {
    // Argument order must match the newInstance parameters exactly; swapping the two dispatcher
    // providers would still compile but would give the ViewModel the wrong threads.
    return newInstance(contextProvider.get(), secureProvider.get(), keyProvider.get(), storeProvider.get(), settingsProvider.get(), networkProvider.get(), clientProvider.get(), prefsProvider.get(), cryptoProvider.get(), mediaProvider.get(), schedulerProvider.get(), mainDispatcherProvider.get(), ioDispatcherProvider.get());
  }

  // Static equivalent of the constructor, with no caching or checks, so each call returns a new
  // factory.
  public static ComponentFactory create(Provider<Context> contextProvider,
      Provider<FileService> secureProvider, Provider<MessageManager> keyProvider,
      Provider<MessageRepository> storeProvider, Provider<ConversationGateway> settingsProvider,
      Provider<FeatureConfigCache> networkProvider, Provider<ContactUseCase> clientProvider,
      Provider<FeatureToggles> prefsProvider, Provider<Logger2> cryptoProvider,
      Provider<EventBus> mediaProvider, Provider<MediaService> schedulerProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new ComponentFactory(contextProvider, secureProvider, keyProvider, storeProvider, settingsProvider, networkProvider, clientProvider, prefsProvider, cryptoProvider, mediaProvider, schedulerProvider, mainDispatcherProvider, ioDispatcherProvider);
  }

  // Builds the ViewModel from already resolved values, without providers; get is a thin wrapper
  // over this.
  public static ConversationViewModel newInstance(Context context, FileService secure, MessageManager key,
      MessageRepository store, ConversationGateway settings, FeatureConfigCache network,
      ContactUseCase client, FeatureToggles prefs, Logger2 crypto, EventBus media,
      MediaService scheduler, CoroutineDispatcher mainDispatcher, CoroutineDispatcher ioDispatcher) {
    return new ConversationViewModel(context, secure, key, store, settings, network, client, prefs, crypto, media, scheduler, mainDispatcher, ioDispatcher);
  }
}
