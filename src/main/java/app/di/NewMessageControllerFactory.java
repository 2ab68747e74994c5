/*
 * Builds NewMessageViewModel instances for Dagger. Ten providers are stored in constructor order,
 * and get() pulls one value from each and passes them by position to the static
 * provideNewMessageController, which calls the view model constructor. create is a static shortcut
 * to the constructor. The qualifier metadata names the application-context, main-dispatcher and
 * IO-dispatcher qualifiers.
 */
package app.di;

import android.content.Context;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageViewModel;

import kotlinx.coroutines.CoroutineDispatcher;

import app.feature.FeatureConfigCache;

import network.FeatureToggles;

import app.contacts.ContactStore;
import app.contacts.ConversationGateway;
import app.contacts.RecordGateway;

import app.tasks.PhoneNumberService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.contact2.ContactUseCase;

/** Dagger factory that creates the new message view model {@link NewMessageViewModel}. */
@DaggerGenerated
@QualifierMetadata({
  "dagger.hilt.android.qualifiers.ApplicationContext",
  "com.dravenex.secureline.shim.android.system.DispatcherMain",
  "com.dravenex.secureline.shim.android.system.DispatcherIO"
})
@ScopeMetadata
public final class NewMessageControllerFactory implements Factory<NewMessageViewModel> {
  // Field names do not follow the types they hold; match fields, parameters and NewMessageViewModel arguments by
  // type and position.
  public final dagger.internal.Provider<Context> contextProvider;

  // Supplies the PhoneNumberService passed as the second view model argument.
  public final dagger.internal.Provider<PhoneNumberService> serviceProvider;

  // Supplies the ContactUseCase passed third.
  public final dagger.internal.Provider<ContactUseCase> repositoryProvider;

  // Supplies the ContactStore passed fourth.
  public final dagger.internal.Provider<ContactStore> settingsProvider;

  // Supplies the ConversationGateway passed fifth.
  public final dagger.internal.Provider<ConversationGateway> dispatcherProvider;

  // Supplies the RecordGateway passed sixth.
  public final dagger.internal.Provider<RecordGateway> dataProvider;

  // Supplies the FeatureConfigCache passed seventh.
  public final dagger.internal.Provider<FeatureConfigCache> clockProvider;

  // Supplies the FeatureToggles passed eighth.
  public final dagger.internal.Provider<FeatureToggles> storageProvider;

  // This and ioDispatcherProvider share type CoroutineDispatcher, so swapping them still compiles; only position
  // keeps main before IO.
  public final dagger.internal.Provider<CoroutineDispatcher> mainDispatcherProvider;

  // Supplies the tenth and last argument; it must stay after mainDispatcherProvider in every
  // parameter list and call.
  public final dagger.internal.Provider<CoroutineDispatcher> ioDispatcherProvider;

  // Stores each provider without calling get, so nothing is resolved until get() runs; a null
  // provider only surfaces then, as a NullPointerException.
  public NewMessageControllerFactory(
      final dagger.internal.Provider<Context> contextProvider,
      final dagger.internal.Provider<PhoneNumberService> serviceProvider,
      final dagger.internal.Provider<ContactUseCase> repositoryProvider,
      final dagger.internal.Provider<ContactStore> settingsProvider,
      final dagger.internal.Provider<ConversationGateway> dispatcherProvider,
      final dagger.internal.Provider<RecordGateway> dataProvider,
      final dagger.internal.Provider<FeatureConfigCache> clockProvider,
      final dagger.internal.Provider<FeatureToggles> storageProvider,
      final dagger.internal.Provider<CoroutineDispatcher> mainDispatcherProvider,
      final dagger.internal.Provider<CoroutineDispatcher> ioDispatcherProvider) {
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

  // Takes the same ten providers in the same order as the constructor and adds no checks or
  // caching, so two calls give two independent factories.
  public static NewMessageControllerFactory create(
      final dagger.internal.Provider<Context> contextProvider,
      final dagger.internal.Provider<PhoneNumberService> serviceProvider,
      final dagger.internal.Provider<ContactUseCase> repositoryProvider,
      final dagger.internal.Provider<ContactStore> settingsProvider,
      final dagger.internal.Provider<ConversationGateway> dispatcherProvider,
      final dagger.internal.Provider<RecordGateway> dataProvider,
      final dagger.internal.Provider<FeatureConfigCache> clockProvider,
      final dagger.internal.Provider<FeatureToggles> storageProvider,
      final dagger.internal.Provider<CoroutineDispatcher> mainDispatcherProvider,
      final dagger.internal.Provider<CoroutineDispatcher> ioDispatcherProvider) {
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

  // Static, so a NewMessageViewModel can be built from plain values without any providers.
  public static NewMessageViewModel provideNewMessageController(
      final Context context,
      final PhoneNumberService service,
      final ContactUseCase repository,
      final ContactStore settings,
      final ConversationGateway dispatcher,
      final RecordGateway data,
      final FeatureConfigCache clock,
      final FeatureToggles storage,
      final CoroutineDispatcher mainDispatcher,
      final CoroutineDispatcher ioDispatcher) {
    // Arguments pass straight through in the order received; reordering them must follow the NewMessageViewModel
    // constructor exactly.
    return new NewMessageViewModel(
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
  public NewMessageViewModel get() {
    // Every call queries each provider again and builds a new NewMessageViewModel; nothing is cached in this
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
