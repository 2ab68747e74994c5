/*
 * Dagger factory that builds a MyNumbersViewModel from ten providers. The constructor and create
 * only store the providers. Each get call asks every provider for its current value in a fixed
 * order and passes the values to newInstance, which calls the view model constructor in the same
 * order. Nothing is cached here, so each get returns a new view model.
 */
package app.mynumbers;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel;

import kotlinx.coroutines.CoroutineDispatcher;

import network.FeatureToggles;

import app.allario.AllaRioStatus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.contacts.ModuleLastSyncDao;

import app.tasks.MemberService;
import app.tasks.PhoneNumberService;

import app.log.Logger2;

/**
 * Both CoroutineDispatcher providers have the same type and differ only by these qualifiers, so argument
 * position decides which one is IO and which one is Default.
 */
@ScopeMetadata
@QualifierMetadata({
    "com.dravenex.secureline.shim.android.system.DispatcherIO",
    "com.dravenex.secureline.shim.android.system.DispatcherDefault"
})
@DaggerGenerated
public final class MyNumbersViewModel_Factory implements Factory<MyNumbersViewModel> {
  // Field names here do not match the types they hold; this one supplies the PhoneNumberService,
  // the first constructor argument, so match the fields by type and position.
  public final Provider<PhoneNumberService> settingsProvider;

  // Supplies the MemberService, the second argument.
  public final Provider<MemberService> contactProvider;

  // Supplies the ContactStore, the third argument.
  public final Provider<ContactStore> numberProvider;

  // Supplies the ContactDataFacade, the fourth argument.
  public final Provider<ContactDataFacade> accountProvider;

  // Supplies the ModuleLastSyncDao, the fifth argument, followed by FeatureToggles, AllaRioStatus
  // and Logger2 in that order.
  public final Provider<ModuleLastSyncDao> prefsProvider;

  public final Provider<FeatureToggles> deviceProvider;

  public final Provider<AllaRioStatus> timeProvider;

  public final Provider<Logger2> storageProvider;

  // The IO dispatcher, the ninth argument; the Default dispatcher below is the last one.
  public final Provider<CoroutineDispatcher> dispatcherIoProvider;

  public final Provider<CoroutineDispatcher> dispatcherDefaultProvider;

  public MyNumbersViewModel_Factory(Provider<PhoneNumberService> settingsProvider,
      Provider<MemberService> contactProvider, Provider<ContactStore> numberProvider,
      Provider<ContactDataFacade> accountProvider, Provider<ModuleLastSyncDao> prefsProvider,
      Provider<FeatureToggles> deviceProvider, Provider<AllaRioStatus> timeProvider,
      Provider<Logger2> storageProvider, Provider<CoroutineDispatcher> dispatcherIoProvider,
      Provider<CoroutineDispatcher> dispatcherDefaultProvider) {
    this.settingsProvider = settingsProvider;
    this.contactProvider = contactProvider;
    this.numberProvider = numberProvider;
    this.accountProvider = accountProvider;
    this.prefsProvider = prefsProvider;
    this.deviceProvider = deviceProvider;
    this.timeProvider = timeProvider;
    this.storageProvider = storageProvider;
    this.dispatcherIoProvider = dispatcherIoProvider;
    this.dispatcherDefaultProvider = dispatcherDefaultProvider;
  }

  @Override
  public MyNumbersViewModel get() {
    // Each provider is read at call time, so the providers' own scoping decides whether
    // dependencies are shared between view models.
    return newInstance(settingsProvider.get(), contactProvider.get(), numberProvider.get(), accountProvider.get(), prefsProvider.get(), deviceProvider.get(), timeProvider.get(), storageProvider.get(), dispatcherIoProvider.get(), dispatcherDefaultProvider.get());
  }

  // Takes the same arguments in the same order as the constructor; reordering them silently swaps
  // the two CoroutineDispatcher providers.
  public static MyNumbersViewModel_Factory create(Provider<PhoneNumberService> settingsProvider,
      Provider<MemberService> contactProvider, Provider<ContactStore> numberProvider,
      Provider<ContactDataFacade> accountProvider, Provider<ModuleLastSyncDao> prefsProvider,
      Provider<FeatureToggles> deviceProvider, Provider<AllaRioStatus> timeProvider,
      Provider<Logger2> storageProvider, Provider<CoroutineDispatcher> dispatcherIoProvider,
      Provider<CoroutineDispatcher> dispatcherDefaultProvider) {
    return new MyNumbersViewModel_Factory(settingsProvider, contactProvider, numberProvider, accountProvider, prefsProvider, deviceProvider, timeProvider, storageProvider, dispatcherIoProvider, dispatcherDefaultProvider);
  }

  // Needs no providers, only ready values, passed in the same order as the view model
  // constructor's parameters.
  public static MyNumbersViewModel newInstance(PhoneNumberService phoneNumberService,
      MemberService memberService, ContactStore contactManager, ContactDataFacade contactDataFacade,
      ModuleLastSyncDao moduleLastSyncDao, FeatureToggles featureToggles, AllaRioStatus time,
      Logger2 storage, CoroutineDispatcher dispatcherIO, CoroutineDispatcher dispatcherDefault) {
    return new MyNumbersViewModel(phoneNumberService, memberService, contactManager, contactDataFacade, moduleLastSyncDao, featureToggles, time, storage, dispatcherIO, dispatcherDefault);
  }
}
