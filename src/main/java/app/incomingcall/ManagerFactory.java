/*
 * Dagger factory that builds a new IncomingCallViewModel from eleven dependencies. It keeps one
 * Provider per dependency, and on each get it asks every provider for a value and passes the
 * values to the view model constructor. create and provideManager are static alternatives: create
 * wraps given providers, and provideManager takes ready values. The argument order is the same in
 * all three paths and must match the view model constructor's parameter order.
 */
package app.incomingcall;

import android.content.Context;

import app.call.EventBus;
import app.gateway.CallFacade;
import app.gateway.SessionFacade;
import app.log.Logger2;
import policy.SecurePolicyStateFactory;
import session.SessionStore;
import call.CallUseCase;
import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The listed qualifiers mark the application Context and the main and IO dispatchers, which Hilt
 * tells apart by qualifier rather than by type.
 */
@dagger.internal.DaggerGenerated
@QualifierMetadata({"dagger.hilt.android.qualifiers.ApplicationContext",
        "com.dravenex.secureline.shim.android.system.DispatcherMain",
        "com.dravenex.secureline.shim.android.system.DispatcherIO"})
@ScopeMetadata
public final class ManagerFactory implements dagger.internal.Factory<IncomingCallViewModel> {
    // Each provider is kept unresolved, and get asks it for a value on every call, so whether that
    // value is shared or new depends on the provider's own binding.
    public final Provider<Context> contextProvider;
    public final Provider<CallUseCase> settingsProvider;
    public final Provider<Logger2> storageProvider;
    public final Provider<SessionStore> sessionProvider;
    public final Provider<SecurePolicyStateFactory> contactsProvider;
    public final Provider<CallFacade> networkProvider;
    public final Provider<SessionFacade> preferencesProvider;
    public final Provider<EventBus> eventBusProvider;
    // This is a different EventBus type from the one in eventBusProvider; the fully qualified name
    // is needed because both simple names are EventBus.
    public final Provider<app.brilemex.EventBus> dispatcherProvider;
    // Main and IO dispatchers share the type CoroutineDispatcher, so swapping these two arguments still compiles
    // but runs work on the wrong dispatcher.
    public final Provider<CoroutineDispatcher> mainDispatcherProvider;
    public final Provider<CoroutineDispatcher> ioDispatcherProvider;

    public ManagerFactory(Provider<Context> context, Provider<CallUseCase> settings, Provider<Logger2> storage, Provider<SessionStore> session, Provider<SecurePolicyStateFactory> contacts, Provider<CallFacade> network, Provider<SessionFacade> preferences, Provider<EventBus> eventBus, Provider<app.brilemex.EventBus> dispatcher, Provider<CoroutineDispatcher> mainDispatcher, Provider<CoroutineDispatcher> ioDispatcher) {
        this.contextProvider = context;
        this.settingsProvider = settings;
        this.storageProvider = storage;
        this.sessionProvider = session;
        this.contactsProvider = contacts;
        this.networkProvider = network;
        this.preferencesProvider = preferences;
        this.eventBusProvider = eventBus;
        this.dispatcherProvider = dispatcher;
        this.mainDispatcherProvider = mainDispatcher;
        this.ioDispatcherProvider = ioDispatcher;
    }

    // Static equivalent of the constructor; it stores the given providers and resolves none of
    // them.
    public static ManagerFactory create(
            Provider<Context> context,
            Provider<CallUseCase> settings,
            Provider<Logger2> storage,
            Provider<SessionStore> session,
            Provider<SecurePolicyStateFactory> contacts,
            Provider<CallFacade> network,
            Provider<SessionFacade> preferences,
            Provider<EventBus> eventBus,
            Provider<app.brilemex.EventBus> dispatcher,
            Provider<CoroutineDispatcher> mainDispatcher,
            Provider<CoroutineDispatcher> ioDispatcher) {
        return new ManagerFactory(
                context, settings, storage, session, contacts, network,
                preferences, eventBus, dispatcher, mainDispatcher, ioDispatcher);
    }

    // Builds a view model from values already in hand, without any provider, in the same argument
    // order as get.
    public static IncomingCallViewModel provideManager(
            Context context,
            CallUseCase settings,
            Logger2 storage,
            SessionStore session,
            SecurePolicyStateFactory contacts,
            CallFacade network,
            SessionFacade preferences,
            EventBus eventBus,
            app.brilemex.EventBus dispatcher,
            CoroutineDispatcher mainDispatcher,
            CoroutineDispatcher ioDispatcher) {
        return new IncomingCallViewModel(
                context, settings, storage, session, contacts, network,
                preferences, eventBus, dispatcher, mainDispatcher, ioDispatcher);
    }

    @Override
    public IncomingCallViewModel get() {
        // Java evaluates arguments left to right, so the providers are asked in field order, each
        // once per get call, and every call returns a new view model.
        return new IncomingCallViewModel(
                contextProvider.get(),
                settingsProvider.get(),
                storageProvider.get(),
                sessionProvider.get(),
                contactsProvider.get(),
                networkProvider.get(),
                preferencesProvider.get(),
                eventBusProvider.get(),
                dispatcherProvider.get(),
                mainDispatcherProvider.get(),
                ioDispatcherProvider.get());
    }
}
