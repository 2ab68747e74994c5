package app.sync;

import app.tasks.PhoneNumberService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide PhoneNumberService, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvidePhoneNumberServiceFactory implements Factory<PhoneNumberService> {
    @Override
    public PhoneNumberService get() {
        return provide();
    }

    public static PhoneNumberService provide() {
        return PhoneNumberService.getInstance();
    }
}
