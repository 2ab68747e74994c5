/*
 * Supplies ReportProblemUseCase objects to a Dagger dependency graph. Nine providers are captured
 * once, by the constructor or through create. Each get() call then asks every provider for its
 * current value and passes the nine values, in one fixed order, to provideInstance, which calls
 * the use case constructor directly. Arguments are matched by position, so the order of the
 * fields, the parameters and the constructor call must stay aligned. The factory keeps no other
 * state, and get() builds a new use case on every call.
 */
package reportproblem;

import android.content.Context;

import app.contacts.ContactDataFacade;
import app.contacts.ExchangeContactDao;
import app.log.Logger2;
import app.notifications.NotificationChannels;
import app.store.DomainStore;

import app.core.CoreDao;
import app.contacts2.CursorMapper;
import policy.SecurePolicyStateFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The QualifierMetadata entry ties the Context dependency to the Hilt application-context
 * qualifier. The empty ScopeMetadata means no scope annotation applies, which fits get() creating
 * a new instance each time.
 */
@DaggerGenerated
@QualifierMetadata({
    "dagger.hilt.android.qualifiers.ApplicationContext"
})
@ScopeMetadata
public final class ReportEnvironmentFactory implements Factory<ReportProblemUseCase> {

    // Each field is read by position in get(), and its generic type, not its name, tells which
    // dependency it yields: for example, secureStoreProvider yields the ContactDataFacade and
    // fileProvider yields the Logger2.
    public final Provider<Context> contextProvider;

    public final Provider<ContactDataFacade> secureStoreProvider;

    public final Provider<ExchangeContactDao> emailProvider;

    public final Provider<CoreDao> prefsProvider;

    public final Provider<CursorMapper> loggerProvider;

    public final Provider<DomainStore> cryptoProvider;

    public final Provider<NotificationChannels> sessionProvider;

    public final Provider<SecurePolicyStateFactory> mailerProvider;

    public final Provider<Logger2> fileProvider;

    // Stores the providers as given without calling them, so no dependency is resolved until get()
    // runs.
    public ReportEnvironmentFactory(Provider<Context> providerType,
                                    Provider<ContactDataFacade> providerType2,
                                    Provider<ExchangeContactDao> providerType3,
                                    Provider<CoreDao> providerType4,
                                    Provider<CursorMapper> providerType5,
                                    Provider<DomainStore> providerType6,
                                    Provider<NotificationChannels> providerType7,
                                    Provider<SecurePolicyStateFactory> providerType8,
                                    Provider<Logger2> providerType9) {
        this.contextProvider = providerType;
        this.secureStoreProvider = providerType2;
        this.emailProvider = providerType3;
        this.prefsProvider = providerType4;
        this.loggerProvider = providerType5;
        this.cryptoProvider = providerType6;
        this.sessionProvider = providerType7;
        this.mailerProvider = providerType8;
        this.fileProvider = providerType9;
    }

    // Static equivalent of the constructor, taking the same nine providers in the same order.
    public static ReportEnvironmentFactory create(Provider<Context> providerType,
                                                  Provider<ContactDataFacade> providerType2,
                                                  Provider<ExchangeContactDao> providerType3,
                                                  Provider<CoreDao> providerType4,
                                                  Provider<CursorMapper> providerType5,
                                                  Provider<DomainStore> providerType6,
                                                  Provider<NotificationChannels> providerType7,
                                                  Provider<SecurePolicyStateFactory> providerType8,
                                                  Provider<Logger2> providerType9) {
        return new ReportEnvironmentFactory(providerType, providerType2, providerType3, providerType4, providerType5, providerType6, providerType7, providerType8, providerType9);
    }

    // Builds the use case from values that are already resolved, so it can be called without any
    // providers.
    public static ReportProblemUseCase provideInstance(Context context,
                                                       ContactDataFacade contactDataFacade,
                                                       ExchangeContactDao exchangeContactDao,
                                                       CoreDao coreDao,
                                                       CursorMapper cursorMapper,
                                                       DomainStore domainStore,
                                                       NotificationChannels notificationChannels,
                                                       SecurePolicyStateFactory securePolicyStateFactory,
                                                       Logger2 logger2) {
        return new ReportProblemUseCase(context, contactDataFacade, exchangeContactDao, coreDao, cursorMapper, domainStore, notificationChannels, securePolicyStateFactory, logger2);
    }

    @Override
    public ReportProblemUseCase get() {
        // Providers are resolved left to right, context first and Logger2 last, so any provider
        // with side effects runs in that order, and a provider that throws stops construction.
        return provideInstance(this.contextProvider.get(), this.secureStoreProvider.get(), this.emailProvider.get(), this.prefsProvider.get(), this.loggerProvider.get(), this.cryptoProvider.get(), this.sessionProvider.get(), this.mailerProvider.get(), this.fileProvider.get());
    }
}
