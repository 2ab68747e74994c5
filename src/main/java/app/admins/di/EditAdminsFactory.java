/*
 * Creates EditConversationAdminsViewModel instances for Dagger from seven dependency providers.
 * The constructor and create() only store the providers. Each get() reads one fresh value from
 * every provider in declaration order and passes them to the static provideAdmins, which callers
 * holding the dependencies can also call directly. A null provider is stored without complaint and
 * fails only when get() dereferences it.
 */
package app.admins.di;

import android.content.Context;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel;

import app.contacts.ConversationGateway;

import network.FeatureToggles;

import app.log.Logger2;

import app.tasks.ConversationTasks;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Builds an EditConversationAdminsViewModel from seven providers. Every get() asks each provider again, so instance
 * reuse depends only on those providers.
 */
@DaggerGenerated
@QualifierMetadata({"dagger.hilt.android.qualifiers.ApplicationContext", "com.dravenex.secureline.shim.android.system.DispatcherDefault", "com.dravenex.secureline.shim.android.system.DispatcherIO"})
@ScopeMetadata
public final class EditAdminsFactory implements Factory<EditConversationAdminsViewModel> {
  // Supplies the first constructor argument, the Context.
  public final Provider<Context> contextProvider;

  // Supplies the ConversationTasks passed second to the view model.
  public final Provider<ConversationTasks> serviceProvider;

  // Despite the name, supplies the ConversationGateway passed third, not a coroutine dispatcher.
  public final Provider<ConversationGateway> dispatcherProvider;

  public final Provider<FeatureToggles> featureTogglesProvider;

  // Supplies the Logger2 passed fifth.
  public final Provider<Logger2> loggerProvider;

  // Passed sixth. The DispatcherDefault and DispatcherIO qualifiers in the metadata let Dagger
  // bind different dispatchers to these two same-typed providers.
  public final Provider<CoroutineDispatcher> dispatcherDefaultProvider;

  public final Provider<CoroutineDispatcher> dispatcherIOProvider;

  public EditAdminsFactory(Provider<Context> contextProvider,
      Provider<ConversationTasks> serviceProvider, Provider<ConversationGateway> dispatcherProvider,
      Provider<FeatureToggles> featureTogglesProvider, Provider<Logger2> loggerProvider,
      Provider<CoroutineDispatcher> dispatcherDefaultProvider, Provider<CoroutineDispatcher> dispatcherIOProvider) {
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.featureTogglesProvider = featureTogglesProvider;
    this.loggerProvider = loggerProvider;
    this.dispatcherDefaultProvider = dispatcherDefaultProvider;
    this.dispatcherIOProvider = dispatcherIOProvider;
  }

  @Override
  public EditConversationAdminsViewModel get() {
    // Argument order must match provideAdmins. Both CoroutineDispatcher providers share one type, so swapping
    // them would still compile.
    return provideAdmins(contextProvider.get(), serviceProvider.get(), dispatcherProvider.get(), featureTogglesProvider.get(), loggerProvider.get(), dispatcherDefaultProvider.get(), dispatcherIOProvider.get());
  }

  // Same as the constructor. The providers are kept as given, and nothing is read from them until
  // get().
  public static EditAdminsFactory create(Provider<Context> contextProvider,
      Provider<ConversationTasks> serviceProvider, Provider<ConversationGateway> dispatcherProvider,
      Provider<FeatureToggles> featureTogglesProvider, Provider<Logger2> loggerProvider,
      Provider<CoroutineDispatcher> dispatcherDefaultProvider, Provider<CoroutineDispatcher> dispatcherIOProvider) {
    return new EditAdminsFactory(contextProvider, serviceProvider, dispatcherProvider, featureTogglesProvider, loggerProvider, dispatcherDefaultProvider, dispatcherIOProvider);
  }

  public static EditConversationAdminsViewModel provideAdmins(Context context, ConversationTasks service,
      ConversationGateway dispatcher, FeatureToggles featureToggles, Logger2 logger, CoroutineDispatcher dispatcherDefault,
      CoroutineDispatcher dispatcherIO) {
    // Makes a new EditConversationAdminsViewModel on every call, with no caching here.
    return new EditConversationAdminsViewModel(context, service, dispatcher, featureToggles, logger, dispatcherDefault, dispatcherIO);
  }
}
