package voicemail;

import android.content.Context;

import app.contacts.CallLogRepository;
import app.brilemex.EventBus;

import background.BackgroundExecutor;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CallRecordStatusUseCase;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel;

import d40.m0_2;

import app.sync.SyncManager;

import u10.e_2;
import u10.h_2;
import u10.t_2;
import u10.w_2;
import u10.x_2;

@e_2
@w_2({
  "dagger.hilt.android.qualifiers.ApplicationContext",
  "com.dravenex.secureline.shim.android.system.DispatcherMain",
  "com.dravenex.secureline.shim.android.system.DispatcherIO"
})
@x_2
public final class VoiceMailListPresenterFactory implements h_2<VoiceMailListViewModel> {
  // Each provider is resolved only inside get(), not when the factory is constructed.
  public final t_2<Context> contextProvider;

  // The field holds a SyncManager provider. Keep it in the same position in the constructor,
  // create() and get().
  public final t_2<SyncManager> dispatcherMainProvider;

  public final t_2<CallLogRepository> useCaseProvider;

  public final t_2<BackgroundExecutor> preferencesProvider;

  public final t_2<CallRecordStatusUseCase> callControllerProvider;

  public final t_2<EventBus> managerProvider;

  public final t_2<m0_2> mainScopeProvider;

  public final t_2<m0_2> ioScopeProvider;

  public VoiceMailListPresenterFactory(t_2<Context> contextProvider,
      t_2<SyncManager> dispatcherMainProvider, t_2<CallLogRepository> useCaseProvider,
      t_2<BackgroundExecutor> preferencesProvider,
      t_2<CallRecordStatusUseCase> callControllerProvider, t_2<EventBus> managerProvider,
      t_2<m0_2> mainScopeProvider, t_2<m0_2> ioScopeProvider) {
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
    // two m0_2 scopes share a type, so swapping them still compiles.
    return newInstance(contextProvider.get(), dispatcherMainProvider.get(), useCaseProvider.get(), preferencesProvider.get(), callControllerProvider.get(), managerProvider.get(), mainScopeProvider.get(), ioScopeProvider.get());
  }

  // This is a static entry point that only wraps the eight providers. It does no resolving, so the
  // dependencies are untouched until get() runs.
  public static VoiceMailListPresenterFactory create(t_2<Context> contextProvider,
      t_2<SyncManager> dispatcherMainProvider, t_2<CallLogRepository> useCaseProvider,
      t_2<BackgroundExecutor> preferencesProvider,
      t_2<CallRecordStatusUseCase> callControllerProvider, t_2<EventBus> managerProvider,
      t_2<m0_2> mainScopeProvider, t_2<m0_2> ioScopeProvider) {
    return new VoiceMailListPresenterFactory(contextProvider, dispatcherMainProvider, useCaseProvider, preferencesProvider, callControllerProvider, managerProvider, mainScopeProvider, ioScopeProvider);
  }

  // Builds the view model directly from already-resolved dependencies, skipping the providers.
  // Keep this parameter order identical to the VoiceMailListViewModel constructor.
  public static VoiceMailListViewModel newInstance(Context context, SyncManager dispatcherMain,
      CallLogRepository useCase, BackgroundExecutor preferences,
      CallRecordStatusUseCase callController, EventBus manager, m0_2 mainScope,
      m0_2 ioScope) {
    return new VoiceMailListViewModel(context, dispatcherMain, useCase, preferences, callController, manager, mainScope, ioScope);
  }
}
