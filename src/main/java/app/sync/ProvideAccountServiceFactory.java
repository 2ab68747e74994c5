package app.sync;

import app.tasks.AccountService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide AccountService, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideAccountServiceFactory implements Factory<AccountService> {
    @Override
    public AccountService get() {
        return provide();
    }

    public static AccountService provide() {
        return AccountService.getInstance();
    }
}
