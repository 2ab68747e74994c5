package app.call.event;

import android.content.Context;

import app.brilemex.EventBus;
import app.feature.Sl2Licenses;
import app.gateway.CallFacade;
import app.gateway.SessionFacade;
import app.call2.CoreProvider;
import app.contacts.ConversationGateway;
import app.contacts.ContactManager;
import app.tasks.ContactsService;
import app.tasks.ConversationTasks;
import app.log.Logger2;

import call.CallAccess;

import d40.m0_2;

import dashboard.listeners.ListenerHub;

import callui.ConversationCreator;

import u10.e_2;
import u10.h_2;
import u10.t_2;
import u10.w_2;
import u10.x_2;

@e_2
@w_2({"dagger.hilt.android.qualifiers.ApplicationContext", "com.dravenex.secureline.shim.android.system.DispatcherMain", "com.dravenex.secureline.shim.android.system.DispatcherIO"})
@x_2
public final class ProvideAppServiceFactory implements h_2<f_2> {
  public final t_2<Context> contextProvider;

  public final t_2<ListenerHub> listenerHubProvider;

  public final t_2<ConversationCreator> conversationCreatorProvider;

  public final t_2<CallAccess> callAccessProvider;

  public final t_2<ContactManager> contactManagerProvider;

  public final t_2<ConversationGateway> conversationGatewayProvider;

  public final t_2<Logger2> loggerProvider;

  public final t_2<Sl2Licenses> licensesProvider;

  public final t_2<CallFacade> callFacadeProvider;

  public final t_2<SessionFacade> sessionFacadeProvider;

  public final t_2<CoreProvider> coreProviderProvider;

  public final t_2<app.call.EventBus> callEventBusProvider;

  public final t_2<EventBus> eventBusProvider;

  public final t_2<ContactsService> contactsServiceProvider;

  public final t_2<ConversationTasks> conversationTasksProvider;

  public final t_2<m0_2> dispatcherMainProvider;

  public final t_2<m0_2> dispatcherIoProvider;

  // Only stores the providers. Nothing is resolved until get() is called.
  public ProvideAppServiceFactory(t_2<Context> contextProvider,
      t_2<ListenerHub> listenerHubProvider, t_2<ConversationCreator> conversationCreatorProvider,
      t_2<CallAccess> callAccessProvider, t_2<ContactManager> contactManagerProvider,
      t_2<ConversationGateway> conversationGatewayProvider, t_2<Logger2> loggerProvider,
      t_2<Sl2Licenses> licensesProvider, t_2<CallFacade> callFacadeProvider,
      t_2<SessionFacade> sessionFacadeProvider, t_2<CoreProvider> coreProviderProvider,
      t_2<app.call.EventBus> callEventBusProvider, t_2<EventBus> eventBusProvider,
      t_2<ContactsService> contactsServiceProvider, t_2<ConversationTasks> conversationTasksProvider,
      t_2<m0_2> dispatcherMainProvider,
      t_2<m0_2> dispatcherIoProvider) {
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
  public f_2 get() {
    // Every call calls get() on all seventeen providers and builds a new f_2, so nothing is cached
    // here. The argument order must match provideApp exactly. Both dispatcher providers have the
    // type m0_2, so swapping them would still compile and silently pass the IO dispatcher as the
    // main one.
    return provideApp(contextProvider.get(), listenerHubProvider.get(), conversationCreatorProvider.get(), callAccessProvider.get(), contactManagerProvider.get(), conversationGatewayProvider.get(), loggerProvider.get(), licensesProvider.get(), callFacadeProvider.get(), sessionFacadeProvider.get(), coreProviderProvider.get(), callEventBusProvider.get(), eventBusProvider.get(), contactsServiceProvider.get(), conversationTasksProvider.get(), dispatcherMainProvider.get(), dispatcherIoProvider.get());
  }

  // Same as calling the constructor. It takes the providers in the same order, including main
  // before IO.
  public static ProvideAppServiceFactory create(t_2<Context> contextProvider,
      t_2<ListenerHub> listenerHubProvider, t_2<ConversationCreator> conversationCreatorProvider,
      t_2<CallAccess> callAccessProvider, t_2<ContactManager> contactManagerProvider,
      t_2<ConversationGateway> conversationGatewayProvider, t_2<Logger2> loggerProvider,
      t_2<Sl2Licenses> licensesProvider, t_2<CallFacade> callFacadeProvider,
      t_2<SessionFacade> sessionFacadeProvider, t_2<CoreProvider> coreProviderProvider,
      t_2<app.call.EventBus> callEventBusProvider, t_2<EventBus> eventBusProvider,
      t_2<ContactsService> contactsServiceProvider, t_2<ConversationTasks> conversationTasksProvider,
      t_2<m0_2> dispatcherMainProvider,
      t_2<m0_2> dispatcherIoProvider) {
    return new ProvideAppServiceFactory(contextProvider, listenerHubProvider, conversationCreatorProvider, callAccessProvider, contactManagerProvider, conversationGatewayProvider, loggerProvider, licensesProvider, callFacadeProvider, sessionFacadeProvider, coreProviderProvider, callEventBusProvider, eventBusProvider, contactsServiceProvider, conversationTasksProvider, dispatcherMainProvider, dispatcherIoProvider);
  }

  // Static, so an f_2 can be built from plain instances without any providers. The parameters are
  // passed straight through in the same order. dispatcherMain must come before dispatcherIO,
  // because the compiler cannot tell the two m0_2 values apart.
  public static f_2 provideApp(Context context, ListenerHub dashboardListeners,
      ConversationCreator conversationCreator, CallAccess callAccess,
      ContactManager contactManager, ConversationGateway conversationGateway, Logger2 logger,
      Sl2Licenses licenses, CallFacade callFacade, SessionFacade sessionFacade,
      CoreProvider coreProvider, app.call.EventBus callEventBus, EventBus eventBus,
      ContactsService contactsService, ConversationTasks conversationTasks,
      m0_2 dispatcherMain, m0_2 dispatcherIO) {
    return new f_2(context, dashboardListeners, conversationCreator, callAccess, contactManager, conversationGateway, logger, licenses, callFacade, sessionFacade, coreProvider, callEventBus, eventBus, contactsService, conversationTasks, dispatcherMain, dispatcherIO);
  }
}
