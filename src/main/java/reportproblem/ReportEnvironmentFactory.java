package reportproblem;

import android.content.Context;

import app.contacts.ContactDataFacade;
import app.contacts.ExchangeContactDao;
import app.log.Logger2;
import app.notifications.NotificationChannels;
import app.store.DomainStore;

import dao.CoreDao;
import mapper.CursorMapper;
import policy.SecurePolicyStateFactory;

import u10.e_2;
import u10.h_2;
import u10.t_2;
import u10.w_2;
import u10.x_2;

/**
 * Builds a new ReportProblemUseCase on every get(), fetching each of the nine dependencies again
 * from its holder.
 */
@e_2
@w_2({
    "dagger.hilt.android.qualifiers.ApplicationContext"
})
@x_2
public final class ReportEnvironmentFactory implements h_2<ReportProblemUseCase> {

    // Field names do not match the types they hold. The pairing is fixed by constructor position
    // only.
    public final t_2<Context> contextProvider;

    public final t_2<ContactDataFacade> secureStoreProvider;

    public final t_2<ExchangeContactDao> emailProvider;

    public final t_2<CoreDao> prefsProvider;

    public final t_2<CursorMapper> loggerProvider;

    public final t_2<DomainStore> cryptoProvider;

    public final t_2<NotificationChannels> sessionProvider;

    public final t_2<SecurePolicyStateFactory> mailerProvider;

    public final t_2<Logger2> fileProvider;

    public ReportEnvironmentFactory(t_2<Context> providerType,
                                    t_2<ContactDataFacade> providerType2,
                                    t_2<ExchangeContactDao> providerType3,
                                    t_2<CoreDao> providerType4,
                                    t_2<CursorMapper> providerType5,
                                    t_2<DomainStore> providerType6,
                                    t_2<NotificationChannels> providerType7,
                                    t_2<SecurePolicyStateFactory> providerType8,
                                    t_2<Logger2> providerType9) {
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

    // Static shortcut that simply wraps the constructor with the same argument order.
    public static ReportEnvironmentFactory create(t_2<Context> providerType,
                                                  t_2<ContactDataFacade> providerType2,
                                                  t_2<ExchangeContactDao> providerType3,
                                                  t_2<CoreDao> providerType4,
                                                  t_2<CursorMapper> providerType5,
                                                  t_2<DomainStore> providerType6,
                                                  t_2<NotificationChannels> providerType7,
                                                  t_2<SecurePolicyStateFactory> providerType8,
                                                  t_2<Logger2> providerType9) {
        return new ReportEnvironmentFactory(providerType, providerType2, providerType3, providerType4, providerType5, providerType6, providerType7, providerType8, providerType9);
    }

    // Lets callers build the use case directly from ready instances, without going through the
    // holders.
    public static ReportProblemUseCase provideInstance(Context context,
                                                       ContactDataFacade contactDataFacade,
                                                       ExchangeContactDao exchangeContactDao,
                                                       CoreDao coreDao,
                                                       CursorMapper cursorMapper,
                                                       DomainStore domainStore,
                                                       NotificationChannels notificationChannels,
                                                       SecurePolicyStateFactory securePolicyStateFactory,
                                                       Logger2 logger2) {
        // The arguments must follow the ReportProblemUseCase constructor order. All nine types
        // differ, so a swapped argument fails to compile instead of being wired silently.
        return new ReportProblemUseCase(context, contactDataFacade, exchangeContactDao, coreDao, cursorMapper, domainStore, notificationChannels, securePolicyStateFactory, logger2);
    }

    @Override
    public ReportProblemUseCase get() {
        return provideInstance(this.contextProvider.get(), this.secureStoreProvider.get(), this.emailProvider.get(), this.prefsProvider.get(), this.loggerProvider.get(), this.cryptoProvider.get(), this.sessionProvider.get(), this.mailerProvider.get(), this.fileProvider.get());
    }
}
