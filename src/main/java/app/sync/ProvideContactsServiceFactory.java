package app.sync;

import app.tasks.ContactsService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide ContactsService, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideContactsServiceFactory implements Factory<ContactsService> {
    @Override
    public ContactsService get() {
        return provide();
    }

    public static ContactsService provide() {
        return ContactsService.getInstance();
    }
}
