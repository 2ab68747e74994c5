/*
 * Hilt module in the singleton component that makes the data-layer stores injectable. Each
 * provider returns whatever the class's own getInstance() hands back rather than building an
 * object, so each object's setup stays in its class. @Singleton makes Hilt call each provider at
 * most once per component and reuse the result.
 */
package app.contacts;

import app.store.DomainStore;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

/** The database module: each store is the process singleton of its class. */
@Module
@InstallIn(SingletonComponent.class)
public final class AppModule {
    @Provides
    @Singleton
    public CallDataStore provideCallDataStore() {
        return CallDataStore.getInstance();
    }

    @Provides
    @Singleton
    public CallLogRepository callLogRepository() {
        return CallLogRepository.getInstance();
    }

    @Provides
    @Singleton
    public ItemGateway provideItemGateway() {
        return ItemGateway.getInstance();
    }

    /**
     * Hilt matches bindings on the return type, so this method supplies ContactStore wherever one
     * is injected, whatever the method is called; the same holds for the unprefixed names
     * callLogRepository and domainStore.
     */
    @Provides
    @Singleton
    public ContactStore provideContactManager() {
        return ContactStore.getInstance();
    }

    @Provides
    @Singleton
    public ContactRepository provideContactRepository() {
        return ContactRepository.getInstance();
    }

    @Provides
    @Singleton
    public ConversationGateway provideConversationGateway() {
        return ConversationGateway.getInstance();
    }

    @Provides
    @Singleton
    public DomainStore domainStore() {
        return DomainStore.getInstance();
    }

    @Provides
    @Singleton
    public FileDao provideFileDao() {
        return FileDao.getInstance();
    }

    @Provides
    @Singleton
    public LastUpdateTracker provideLastUpdateTracker() {
        return LastUpdateTracker.getInstance();
    }

    @Provides
    @Singleton
    public MessageRepository provideMessageRepository() {
        return MessageRepository.getInstance();
    }

    @Provides
    @Singleton
    public ContactDataFacade provideContactDataFacade() {
        return ContactDataFacade.getInstance();
    }
}
