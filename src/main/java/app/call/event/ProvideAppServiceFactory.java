/*
 * Supplies OutgoingCallViewModel instances for injection. The constructor or create stores
 * seventeen providers, and each get() resolves every one of them and passes the results, in a
 * fixed order, to the static provideApp, which calls the view model constructor. Providers are
 * held but not resolved while the factory is built, and no instance is kept between calls. Two
 * dependencies share the CoroutineDispatcher type and two are event buses of different types, so
 * argument position, not type, keeps them apart.
 */
package app.call.event;

import android.content.Context;

import app.brilemex.EventBus;
import app.feature.Sl2Licenses;
import app.gateway.CallFacade;
import app.gateway.SessionFacade;
import app.call2.CoreProvider;
import app.contacts.ConversationGateway;
import app.contacts.ContactStore;
import app.tasks.ContactsService;
import app.tasks.ConversationTasks;
import app.log.Logger2;

import call.CallUseCase;

import kotlinx.coroutines.CoroutineDispatcher;

import dashboard.listeners.ListenerHub;

import callui.ConversationCreator;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The qualifier list records that the Context is the application context and that the two
 * dispatchers carry separate main and IO qualifiers. The scope annotation is empty, which fits
 * get() building a fresh object on every call.
 */
@DaggerGenerated
@QualifierMetadata({"dagger.hilt.android.qualifiers.ApplicationContext", "com.dravenex.secureline.shim.android.system.DispatcherMain", "com.dravenex.secureline.shim.android.system.DispatcherIO"})
@ScopeMetadata
public final class ProvideAppServiceFactory implements Factory<OutgoingCallViewModel> {
  // Resolved under the application-context qualifier listed above, and passed as the view model's
  // first argument.
  public final Provider<Context> contextProvider;

  public final Provider<ListenerHub> listenerHubProvider;

  public final Provider<ConversationCreator> conversationCreatorProvider;

  public final Provider<CallUseCase> callAccessProvider;

  public final Provider<ContactStore> contactManagerProvider;

  public final Provider<ConversationGateway> conversationGatewayProvider;

  public final Provider<Logger2> loggerProvider;

  public final Provider<Sl2Licenses> licensesProvider;

  public final Provider<CallFacade> callFacadeProvider;

  public final Provider<SessionFacade> sessionFacadeProvider;

  public final Provider<CoreProvider> coreProviderProvider;

  // This is app.call.EventBus, a different type from the imported EventBus held in
  // eventBusProvider. Both are passed to the view model, this one first.
  public final Provider<app.call.EventBus> callEventBusProvider;

  public final Provider<EventBus> eventBusProvider;

  public final Provider<ContactsService> contactsServiceProvider;

  public final Provider<ConversationTasks> conversationTasksProvider;

  // Bound under the main-dispatcher qualifier, while dispatcherIoProvider is bound under the IO
  // one. Because they share a type, only the mapping from field to argument position keeps them
  // apart.
  public final Provider<CoroutineDispatcher> dispatcherMainProvider;

  public final Provider<CoroutineDispatcher> dispatcherIoProvider;

  // Only stores each provider and calls none of them, so no dependency is built until get() runs.
  // The fields are final and are assigned only here.
  public ProvideAppServiceFactory(Provider<Context> contextProvider,
      Provider<ListenerHub> listenerHubProvider, Provider<ConversationCreator> conversationCreatorProvider,
      Provider<CallUseCase> callAccessProvider, Provider<ContactStore> contactManagerProvider,
      Provider<ConversationGateway> conversationGatewayProvider, Provider<Logger2> loggerProvider,
      Provider<Sl2Licenses> licensesProvider, Provider<CallFacade> callFacadeProvider,
      Provider<SessionFacade> sessionFacadeProvider, Provider<CoreProvider> coreProviderProvider,
      Provider<app.call.EventBus> callEventBusProvider, Provider<EventBus> eventBusProvider,
      Provider<ContactsService> contactsServiceProvider, Provider<ConversationTasks> conversationTasksProvider,
      Provider<CoroutineDispatcher> dispatcherMainProvider,
      Provider<CoroutineDispatcher> dispatcherIoProvider) {
    this.contextProvider = contextProvider;
    this.listenerHubProvider = listenerHubProvider;
    this.conversationCreatorProvider = conversationCreatorProvider;
    this.callAccessProvider = callAccessProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.conversationGatewayProvider = conversationGatewayProvider;
    this.loggerProvider = loggerProvider;
    this.licensesProvider = licensesProvider;
    this.callFacadeProvider = callFacadeProvider;
    this.sessionFacadeProvider = sessionFacadeProvider;
    this.coreProviderProvider = coreProviderProvider;
    this.callEventBusProvider = callEventBusProvider;
    this.eventBusProvider = eventBusProvider;
    this.contactsServiceProvider = contactsServiceProvider;
    this.conversationTasksProvider = conversationTasksProvider;
    this.dispatcherMainProvider = dispatcherMainProvider;
    this.dispatcherIoProvider = dispatcherIoProvider;
  }

  @Override
  public OutgoingCallViewModel get() {
    // Every call calls get() on all seventeen providers and builds a new OutgoingCallViewModel, so nothing is cached
    // here. The argument order must match provideApp exactly. Both dispatcher providers have the
    // type CoroutineDispatcher, so swapping them would still compile and silently pass the IO dispatcher as the
    // main one.
    return provideApp(contextProvider.get(), listenerHubProvider.get(), conversationCreatorProvider.get(), callAccessProvider.get(), contactManagerProvider.get(), conversationGatewayProvider.get(), loggerProvider.get(), licensesProvider.get(), callFacadeProvider.get(), sessionFacadeProvider.get(), coreProviderProvider.get(), callEventBusProvider.get(), eventBusProvider.get(), contactsServiceProvider.get(), conversationTasksProvider.get(), dispatcherMainProvider.get(), dispatcherIoProvider.get());
  }

  // Static route to the same constructor, with the parameters passed through unchanged and in the
  // same order. A new dependency therefore has to be added in step to the fields, the constructor,
  // create, get and provideApp.
  public static ProvideAppServiceFactory create(Provider<Context> contextProvider,
      Provider<ListenerHub> listenerHubProvider, Provider<ConversationCreator> conversationCreatorProvider,
      Provider<CallUseCase> callAccessProvider, Provider<ContactStore> contactManagerProvider,
      Provider<ConversationGateway> conversationGatewayProvider, Provider<Logger2> loggerProvider,
      Provider<Sl2Licenses> licensesProvider, Provider<CallFacade> callFacadeProvider,
      Provider<SessionFacade> sessionFacadeProvider, Provider<CoreProvider> coreProviderProvider,
      Provider<app.call.EventBus> callEventBusProvider, Provider<EventBus> eventBusProvider,
      Provider<ContactsService> contactsServiceProvider, Provider<ConversationTasks> conversationTasksProvider,
      Provider<CoroutineDispatcher> dispatcherMainProvider,
      Provider<CoroutineDispatcher> dispatcherIoProvider) {
    return new ProvideAppServiceFactory(contextProvider, listenerHubProvider, conversationCreatorProvider, callAccessProvider, contactManagerProvider, conversationGatewayProvider, loggerProvider, licensesProvider, callFacadeProvider, sessionFacadeProvider, coreProviderProvider, callEventBusProvider, eventBusProvider, contactsServiceProvider, conversationTasksProvider, dispatcherMainProvider, dispatcherIoProvider);
  }

  // Static, so an OutgoingCallViewModel can be built from plain instances without any providers. The parameters are
  // passed straight through in the same order. dispatcherMain must come before dispatcherIO,
  // because the compiler cannot tell the two CoroutineDispatcher values apart.
  public static OutgoingCallViewModel provideApp(Context context, ListenerHub dashboardListeners,
      ConversationCreator conversationCreator, CallUseCase callAccess,
      ContactStore contactManager, ConversationGateway conversationGateway, Logger2 logger,
      Sl2Licenses licenses, CallFacade callFacade, SessionFacade sessionFacade,
      CoreProvider coreProvider, app.call.EventBus callEventBus, EventBus eventBus,
      ContactsService contactsService, ConversationTasks conversationTasks,
      CoroutineDispatcher dispatcherMain, CoroutineDispatcher dispatcherIO) {
    // Nothing is checked here: whatever the caller passes goes straight to the
    // OutgoingCallViewModel constructor in the same order.
    return new OutgoingCallViewModel(context, dashboardListeners, conversationCreator, callAccess, contactManager, conversationGateway, logger, licenses, callFacade, sessionFacade, coreProvider, callEventBus, eventBus, contactsService, conversationTasks, dispatcherMain, dispatcherIO);
  }
}
