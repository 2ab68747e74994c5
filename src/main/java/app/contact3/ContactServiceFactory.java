/*
 * Builds StandardContactViewModel instances from thirteen providers. create() wraps the providers
 * in a factory, and get() asks each provider for a value at call time and passes the values to
 * newInstance(), which calls the constructor. newInstance can also be called directly with
 * ready-made dependencies, bypassing the providers. Because get() calls every provider each time,
 * whether a dependency is shared between view models depends on how each provider is scoped, not
 * on this class.
 */
package app.contact3;

import android.content.Context;

import app.base.StringProvider;

import adapters.ExchangeDataSourceProvider;

import app.brilemex.EventBus;

import app.contacts.ContactDataFacade;
import app.contacts.ConversationGateway;
import app.contacts.ExchangeContactDao;
import app.contacts.ContactStore;

import app.log.Logger2;

import executor.BackgroundExecutor;

import app.tasks.ContactsService;
import app.tasks.MemberService2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for StandardContactViewModel. The qualifier metadata records that the injected Context
 * is the application context.
 */
@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata
public final class ContactServiceFactory implements Factory<StandardContactViewModel> {

    /**
     * The fields appear in the same order as the constructor parameters and the newInstance
     * arguments, which keeps the four lists easy to compare when a dependency changes.
     */
    public final Provider<Context> context;

    public final Provider<ExchangeContactDao> contactManager;

    public final Provider<ContactDataFacade> phoneService;

    public final Provider<ConversationGateway> settingsService;

    public final Provider<ContactStore> accountService;

    public final Provider<ContactsService> callService;

    public final Provider<MemberService2> syncService;

    public final Provider<StringProvider> cacheService;

    public final Provider<ExchangeDataSourceProvider> eventService;

    /**
     * The phone-number utility from libphonenumber, passed through to the view model like the
     * other dependencies.
     */
    public final Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneUtil;

    public final Provider<Logger2> storageService;

    public final Provider<BackgroundExecutor> keyService;

    public final Provider<EventBus> viewModelService;

    /**
     * Only stores the providers. Nothing is requested from them until get() runs, so building the
     * factory creates no dependency.
     */
    public ContactServiceFactory(Provider<Context> context, Provider<ExchangeContactDao> contactManager, Provider<ContactDataFacade> phoneService, Provider<ConversationGateway> settingsService, Provider<ContactStore> accountService, Provider<ContactsService> callService, Provider<MemberService2> syncService, Provider<StringProvider> cacheService, Provider<ExchangeDataSourceProvider> eventService, Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneUtil, Provider<Logger2> storageService, Provider<BackgroundExecutor> keyService, Provider<EventBus> viewModelService) {
        this.context = context;
        this.contactManager = contactManager;
        this.phoneService = phoneService;
        this.settingsService = settingsService;
        this.accountService = accountService;
        this.callService = callService;
        this.syncService = syncService;
        this.cacheService = cacheService;
        this.eventService = eventService;
        this.phoneUtil = phoneUtil;
        this.storageService = storageService;
        this.keyService = keyService;
        this.viewModelService = viewModelService;
    }

    /**
     * Every call creates a new StandardContactViewModel and fetches fresh values from all thirteen
     * providers; this factory caches nothing.
     */
    @Override

    public StandardContactViewModel get() {
        // Argument order here, in create and in newInstance must match the StandardContactViewModel
        // constructor. Adding or removing a dependency means changing all four places together.
        return newInstance(context.get(), contactManager.get(), phoneService.get(), settingsService.get(), accountService.get(), callService.get(), syncService.get(), cacheService.get(), eventService.get(), phoneUtil.get(), storageService.get(), keyService.get(), viewModelService.get());
    }

    /**
     * Static equivalent of the constructor, with the same parameters in the same order.
     */
    public static ContactServiceFactory create(Provider<Context> context, Provider<ExchangeContactDao> contactManager, Provider<ContactDataFacade> phoneService, Provider<ConversationGateway> settingsService, Provider<ContactStore> accountService, Provider<ContactsService> callService, Provider<MemberService2> syncService, Provider<StringProvider> cacheService, Provider<ExchangeDataSourceProvider> eventService, Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneUtil, Provider<Logger2> storageService, Provider<BackgroundExecutor> keyService, Provider<EventBus> viewModelService) {
        return new ContactServiceFactory(context, contactManager, phoneService, settingsService, accountService, callService, syncService, cacheService, eventService, phoneUtil, storageService, keyService, viewModelService);
    }

    /**
     * Calls the constructor directly and adds no injection of its own, so every argument must
     * already be fully built.
     */
    public static StandardContactViewModel newInstance(Context context, ExchangeContactDao contactManager, ContactDataFacade phoneService, ConversationGateway settingsService, ContactStore accountService, ContactsService callService, MemberService2 syncService, StringProvider cacheService, ExchangeDataSourceProvider eventService, com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil, Logger2 storageService, BackgroundExecutor keyService, EventBus viewModelService) {
        return new StandardContactViewModel(context, contactManager, phoneService, settingsService, accountService, callService, syncService, cacheService, eventService, phoneUtil, storageService, keyService, viewModelService);
    }
}
