package app.incomingcall;

import android.content.Context;

import app.call.EventBus;
import app.dispatch.EventDispatcher;
import app.gateway.CallFacade;
import app.gateway.SessionFacade;
import app.log.Logger2;
import policy.SecurePolicyStateFactory;
import app.session.SessionStore;
import call.CallSettings;
import d40.m0_2;

import u10.t_2;
import u10.w_2;
import u10.x_2;

/**
 * Builds IncomingCallViewModel from eleven providers. The qualifier list names the application
 * context, main dispatcher and IO dispatcher, in that order.
 */
@u10.e_2
@w_2({"dagger.hilt.android.qualifiers.ApplicationContext",
        "com.dravenex.secureline.shim.android.system.DispatcherMain",
        "com.dravenex.secureline.shim.android.system.DispatcherIO"})
@x_2
public final class ManagerFactory implements u10.h_2<IncomingCallViewModel> {
    public final t_2<Context> contextProvider;
    public final t_2<CallSettings> settingsProvider;
    public final t_2<Logger2> storageProvider;
    public final t_2<SessionStore> sessionProvider;
    public final t_2<SecurePolicyStateFactory> contactsProvider;
    public final t_2<CallFacade> networkProvider;
    public final t_2<SessionFacade> preferencesProvider;
    public final t_2<EventBus> eventBusProvider;
    public final t_2<EventDispatcher> dispatcherProvider;
    // Main and IO dispatchers share the type m0_2, so swapping these two arguments still compiles
    // but runs work on the wrong dispatcher.
    public final t_2<m0_2> mainDispatcherProvider;
    public final t_2<m0_2> ioDispatcherProvider;

    public ManagerFactory(t_2<Context> context, t_2<CallSettings> settings, t_2<Logger2> storage, t_2<SessionStore> session, t_2<SecurePolicyStateFactory> contacts, t_2<CallFacade> network, t_2<SessionFacade> preferences, t_2<EventBus> eventBus, t_2<EventDispatcher> dispatcher, t_2<m0_2> mainDispatcher, t_2<m0_2> ioDispatcher) {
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

    // Same parameter order as the constructor, which callers must keep.
    public static ManagerFactory create(
            t_2<Context> context,
            t_2<CallSettings> settings,
            t_2<Logger2> storage,
            t_2<SessionStore> session,
            t_2<SecurePolicyStateFactory> contacts,
            t_2<CallFacade> network,
            t_2<SessionFacade> preferences,
            t_2<EventBus> eventBus,
            t_2<EventDispatcher> dispatcher,
            t_2<m0_2> mainDispatcher,
            t_2<m0_2> ioDispatcher) {
        return new ManagerFactory(
                context, settings, storage, session, contacts, network,
                preferences, eventBus, dispatcher, mainDispatcher, ioDispatcher);
    }

    // Builds the view model from already resolved instances and skips the providers entirely. The
    // argument order must match the IncomingCallViewModel constructor.
    public static IncomingCallViewModel provideManager(
            Context context,
            CallSettings settings,
            Logger2 storage,
            SessionStore session,
            SecurePolicyStateFactory contacts,
            CallFacade network,
            SessionFacade preferences,
            EventBus eventBus,
            EventDispatcher dispatcher,
            m0_2 mainDispatcher,
            m0_2 ioDispatcher) {
        return new IncomingCallViewModel(
                context, settings, storage, session, contacts, network,
                preferences, eventBus, dispatcher, mainDispatcher, ioDispatcher);
    }

    // Every provider is read again on each call, in constructor order. If any provider throws, no
    // view model is created.
    @Override
    public IncomingCallViewModel get() {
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
