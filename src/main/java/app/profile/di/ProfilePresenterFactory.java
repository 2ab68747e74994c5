/*
 * Dagger factory that builds MyProfileViewModel. It holds fourteen providers, and get() resolves
 * each one and passes the values by position through newInstance into the view model constructor.
 * create only forwards to the constructor. newInstance builds a view model from values that are
 * already at hand. The two CoroutineDispatcher providers share a type and differ only by position.
 * The qualifier metadata names the application-context, main-dispatcher and IO-dispatcher
 * qualifiers.
 */
package app.profile.di;

import android.content.Context;

import app.contact2.ContactUseCase;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.brilemex.EventBus;
import api.ApiClient;
import network.FeatureToggles;
import executor.BackgroundExecutor;
import app.feature.FeatureConfigCache;
import app.sync.SyncManager;
import app.tasks.AccountService;
import app.tasks.MemberService;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * There is no scope here, so every get() call builds a new MyProfileViewModel from fourteen
 * providers.
 */
@DaggerGenerated
@QualifierMetadata({"dagger.hilt.android.qualifiers.ApplicationContext",
    "com.dravenex.secureline.shim.android.system.DispatcherMain",
    "com.dravenex.secureline.shim.android.system.DispatcherIO"})
@ScopeMetadata
public final class ProfilePresenterFactory implements Factory<MyProfileViewModel> {
  // Read each field's type, not its name, to see what it supplies: for example configProvider
  // yields a MemberService and cryptoProvider a BackgroundExecutor.
  public final Provider<Context> contextProvider;

  public final Provider<MemberService> configProvider;

  public final Provider<AccountService> sessionProvider;

  public final Provider<SyncManager> preferencesProvider;

  public final Provider<ApiClient> networkProvider;

  public final Provider<ContactStore> accountProvider;

  public final Provider<ContactDataFacade> eventBusProvider;

  public final Provider<ContactUseCase> analyticsProvider;

  public final Provider<FeatureToggles> storageProvider;

  public final Provider<FeatureConfigCache> loggerProvider;

  public final Provider<BackgroundExecutor> cryptoProvider;

  public final Provider<EventBus> featureFlagProvider;

  // Both dispatcher slots have the same type, so swapping main and IO still compiles but hands
  // each dispatcher to the other constructor parameter.
  public final Provider<CoroutineDispatcher> mainDispatcherProvider;

  public final Provider<CoroutineDispatcher> ioDispatcherProvider;

  // Arguments must stay in the same order as the MyProfileViewModel constructor. Positions carry
  // meaning, and same-typed slots would not cause a compile error if misplaced.
  public ProfilePresenterFactory(Provider<Context> contextProvider,
      Provider<MemberService> configProvider, Provider<AccountService> sessionProvider,
      Provider<SyncManager> preferencesProvider, Provider<ApiClient> network,
      Provider<ContactStore> accountProvider, Provider<ContactDataFacade> eventBusProvider,
      Provider<ContactUseCase> analyticsProvider, Provider<FeatureToggles> storageProvider,
      Provider<FeatureConfigCache> loggerProvider, Provider<BackgroundExecutor> cryptoProvider,
      Provider<EventBus> featureFlagProvider, Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
    this.preferencesProvider = preferencesProvider;
    this.networkProvider = network;
    this.accountProvider = accountProvider;
    this.eventBusProvider = eventBusProvider;
    this.analyticsProvider = analyticsProvider;
    this.storageProvider = storageProvider;
    this.loggerProvider = loggerProvider;
    this.cryptoProvider = cryptoProvider;
    this.featureFlagProvider = featureFlagProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  public static ProfilePresenterFactory create(Provider<Context> contextProvider,
      Provider<MemberService> configProvider, Provider<AccountService> sessionProvider,
      Provider<SyncManager> preferencesProvider, Provider<ApiClient> networkProvider,
      Provider<ContactStore> accountProvider, Provider<ContactDataFacade> eventBusProvider,
      Provider<ContactUseCase> analyticsProvider, Provider<FeatureToggles> storageProvider,
      Provider<FeatureConfigCache> loggerProvider, Provider<BackgroundExecutor> cryptoProvider,
      Provider<EventBus> featureFlagProvider, Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    // Passes the providers in exactly the constructor's order. Reordering same-typed ones here
    // would silently rewire them.
    return new ProfilePresenterFactory(contextProvider, configProvider, sessionProvider, preferencesProvider, networkProvider, accountProvider, eventBusProvider, analyticsProvider, storageProvider, loggerProvider, cryptoProvider, featureFlagProvider, mainDispatcherProvider, ioDispatcherProvider);
  }

  public static MyProfileViewModel newInstance(Context context, MemberService service,
      AccountService sessionService, SyncManager preferencesHelper,
      ApiClient networkService, ContactStore accountService,
      ContactDataFacade eventBusHelper, ContactUseCase analyticsHelper,
      FeatureToggles storageHelper, FeatureConfigCache loggerService,
      BackgroundExecutor keyStoreHelper, EventBus featureFlags, CoroutineDispatcher mainDispatcher,
      CoroutineDispatcher ioDispatcher) {
    // Values map by position. The thirteenth argument reaches the constructor as the main
    // dispatcher and the fourteenth as the IO one.
    return new MyProfileViewModel(context, service, sessionService, preferencesHelper, networkService, accountService, eventBusHelper, analyticsHelper, storageHelper, loggerService, keyStoreHelper, featureFlags, mainDispatcher, ioDispatcher);
  }

  @Override
  public MyProfileViewModel get() {
    // Java evaluates the arguments left to right, so the providers are called in field order, each
    // once per get(). If one throws, the later providers are not called and no view model is
    // built.
    return newInstance(contextProvider.get(), configProvider.get(), sessionProvider.get(), preferencesProvider.get(), networkProvider.get(), accountProvider.get(), eventBusProvider.get(), analyticsProvider.get(), storageProvider.get(), loggerProvider.get(), cryptoProvider.get(), featureFlagProvider.get(), mainDispatcherProvider.get(), ioDispatcherProvider.get());
  }
}
