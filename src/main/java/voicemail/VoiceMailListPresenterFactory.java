/*
 * Dagger factory for VoiceMailListViewModel backed by eight injected providers. create only stores
 * the providers; get pulls one value from each and passes them to newInstance, which calls the
 * view model constructor directly. The qualifier metadata lists the application-context and main
 * and IO dispatcher qualifiers that the binding graph applies to the context and the two
 * dispatcher providers.
 */
package voicemail;

import android.content.Context;

import app.contacts.CallLogRepository;
import app.brilemex.EventBus;

import executor.BackgroundExecutor;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CallRecordStatusUseCase;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel;

import kotlinx.coroutines.CoroutineDispatcher;

import app.sync.SyncManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata({
  "dagger.hilt.android.qualifiers.ApplicationContext",
  "com.dravenex.secureline.shim.android.system.DispatcherMain",
  "com.dravenex.secureline.shim.android.system.DispatcherIO"
})
@ScopeMetadata
public final class VoiceMailListPresenterFactory implements Factory<VoiceMailListViewModel> {
  // Supplies the application context, per the ApplicationContext qualifier in the metadata; it is
  // the constructor's first argument.
  public final Provider<Context> contextProvider;

  // Supplies the SyncManager, the constructor's second argument.
  public final Provider<SyncManager> dispatcherMainProvider;

  // Supplies the CallLogRepository, the third argument.
  public final Provider<CallLogRepository> useCaseProvider;

  // Supplies the BackgroundExecutor, the fourth argument.
  public final Provider<BackgroundExecutor> preferencesProvider;

  // Supplies the CallRecordStatusUseCase, the fifth argument.
  public final Provider<CallRecordStatusUseCase> callControllerProvider;

  // Supplies the EventBus, the sixth argument.
  public final Provider<EventBus> managerProvider;

  // Seventh argument; both dispatcher providers are typed CoroutineDispatcher, so only the
  // DispatcherMain or DispatcherIO qualifier on the binding tells them apart.
  public final Provider<CoroutineDispatcher> mainScopeProvider;

  // Eighth and last argument, the other CoroutineDispatcher.
  public final Provider<CoroutineDispatcher> ioScopeProvider;

  public VoiceMailListPresenterFactory(Provider<Context> contextProvider,
      Provider<SyncManager> dispatcherMainProvider, Provider<CallLogRepository> useCaseProvider,
      Provider<BackgroundExecutor> preferencesProvider,
      Provider<CallRecordStatusUseCase> callControllerProvider, Provider<EventBus> managerProvider,
      Provider<CoroutineDispatcher> mainScopeProvider, Provider<CoroutineDispatcher> ioScopeProvider) {
    this.contextProvider = contextProvider;
    this.dispatcherMainProvider = dispatcherMainProvider;
    this.useCaseProvider = useCaseProvider;
    this.preferencesProvider = preferencesProvider;
    this.callControllerProvider = callControllerProvider;
    this.managerProvider = managerProvider;
    this.mainScopeProvider = mainScopeProvider;
    this.ioScopeProvider = ioScopeProvider;
  }

  @Override
  public VoiceMailListViewModel get() {
    // Each call builds a new view model. The argument order must match the constructor, and the
    // two CoroutineDispatcher scopes share a type, so swapping them still compiles.
    return newInstance(contextProvider.get(), dispatcherMainProvider.get(), useCaseProvider.get(), preferencesProvider.get(), callControllerProvider.get(), managerProvider.get(), mainScopeProvider.get(), ioScopeProvider.get());
  }

  // Wraps the providers without calling any of them, so no dependency is resolved until get runs.
  public static VoiceMailListPresenterFactory create(Provider<Context> contextProvider,
      Provider<SyncManager> dispatcherMainProvider, Provider<CallLogRepository> useCaseProvider,
      Provider<BackgroundExecutor> preferencesProvider,
      Provider<CallRecordStatusUseCase> callControllerProvider, Provider<EventBus> managerProvider,
      Provider<CoroutineDispatcher> mainScopeProvider, Provider<CoroutineDispatcher> ioScopeProvider) {
    return new VoiceMailListPresenterFactory(contextProvider, dispatcherMainProvider, useCaseProvider, preferencesProvider, callControllerProvider, managerProvider, mainScopeProvider, ioScopeProvider);
  }

  // Takes values that are already resolved rather than providers, so each argument is used as
  // given and nothing is fetched.
  public static VoiceMailListViewModel newInstance(Context context, SyncManager dispatcherMain,
      CallLogRepository useCase, BackgroundExecutor preferences,
      CallRecordStatusUseCase callController, EventBus manager, CoroutineDispatcher mainScope,
      CoroutineDispatcher ioScope) {
    return new VoiceMailListViewModel(context, dispatcherMain, useCase, preferences, callController, manager, mainScope, ioScope);
  }
}
