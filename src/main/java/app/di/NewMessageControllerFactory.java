package app.di;

import android.content.Context;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.c_2;

import d40.m0_2;

import app.feature.FeatureConfigCache;

import features.FeatureToggles;

import app.contacts.ContactManager;
import app.contacts.ConversationGateway;
import app.contacts.RecordGateway;

import app.tasks.PhoneNumberService;

import u10.e_2;
import u10.h_2;
import u10.w_2;
import u10.x_2;

import app.contact2.ContactUseCase;

/** Dagger factory that creates the new message view model {@link c_2}. */
@e_2
@w_2({
  "dagger.hilt.android.qualifiers.ApplicationContext",
  "com.dravenex.secureline.shim.android.system.DispatcherMain",
  "com.dravenex.secureline.shim.android.system.DispatcherIO"
})
@x_2
public final class NewMessageControllerFactory implements h_2<c_2> {
  // Field names do not follow the types they hold; match fields, parameters and c_2 arguments by
  // type and position.
  public final u10.t_2<Context> contextProvider;

  public final u10.t_2<PhoneNumberService> serviceProvider;

  public final u10.t_2<ContactUseCase> repositoryProvider;

  public final u10.t_2<ContactManager> settingsProvider;

  public final u10.t_2<ConversationGateway> dispatcherProvider;

  public final u10.t_2<RecordGateway> dataProvider;

  public final u10.t_2<FeatureConfigCache> clockProvider;

  public final u10.t_2<FeatureToggles> storageProvider;

  // This and ioDispatcherProvider share type m0_2, so swapping them still compiles; only position
  // keeps main before IO.
  public final u10.t_2<m0_2> mainDispatcherProvider;

  public final u10.t_2<m0_2> ioDispatcherProvider;

  // Providers are only stored here; none of them is queried until get() runs.
  public NewMessageControllerFactory(
      final u10.t_2<Context> contextProvider,
      final u10.t_2<PhoneNumberService> serviceProvider,
      final u10.t_2<ContactUseCase> repositoryProvider,
      final u10.t_2<ContactManager> settingsProvider,
      final u10.t_2<ConversationGateway> dispatcherProvider,
      final u10.t_2<RecordGateway> dataProvider,
      final u10.t_2<FeatureConfigCache> clockProvider,
      final u10.t_2<FeatureToggles> storageProvider,
      final u10.t_2<m0_2> mainDispatcherProvider,
      final u10.t_2<m0_2> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.dataProvider = dataProvider;
    this.clockProvider = clockProvider;
    this.storageProvider = storageProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  // Same as calling the constructor; it adds no checks or caching.
  public static NewMessageControllerFactory create(
      final u10.t_2<Context> contextProvider,
      final u10.t_2<PhoneNumberService> serviceProvider,
      final u10.t_2<ContactUseCase> repositoryProvider,
      final u10.t_2<ContactManager> settingsProvider,
      final u10.t_2<ConversationGateway> dispatcherProvider,
      final u10.t_2<RecordGateway> dataProvider,
      final u10.t_2<FeatureConfigCache> clockProvider,
      final u10.t_2<FeatureToggles> storageProvider,
      final u10.t_2<m0_2> mainDispatcherProvider,
      final u10.t_2<m0_2> ioDispatcherProvider) {
    return new NewMessageControllerFactory(
        contextProvider,
        serviceProvider,
        repositoryProvider,
        settingsProvider,
        dispatcherProvider,
        dataProvider,
        clockProvider,
        storageProvider,
        mainDispatcherProvider,
        ioDispatcherProvider);
  }

  // Static, so a c_2 can be built from plain values without any providers.
  public static c_2 provideNewMessageController(
      final Context context,
      final PhoneNumberService service,
      final ContactUseCase repository,
      final ContactManager settings,
      final ConversationGateway dispatcher,
      final RecordGateway data,
      final FeatureConfigCache clock,
      final FeatureToggles storage,
      final m0_2 mainDispatcher,
      final m0_2 ioDispatcher) {
    // Arguments pass straight through in the order received; reordering them must follow the c_2
    // constructor exactly.
    return new c_2(
        context,
        service,
        repository,
        settings,
        dispatcher,
        data,
        clock,
        storage,
        mainDispatcher,
        ioDispatcher);
  }

  @Override
  public c_2 get() {
    // Every call queries each provider again and builds a new c_2; nothing is cached in this
    // factory.
    return provideNewMessageController(
        contextProvider.get(),
        serviceProvider.get(),
        repositoryProvider.get(),
        settingsProvider.get(),
        dispatcherProvider.get(),
        dataProvider.get(),
        clockProvider.get(),
        storageProvider.get(),
        mainDispatcherProvider.get(),
        ioDispatcherProvider.get());
  }
}
