package app.di3;

import api.ProfileApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide ProfileApi, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideProfileApiFactory implements Factory<ProfileApi> {
    @Override
    public ProfileApi get() {
        return provide();
    }

    public static ProfileApi provide() {
        return ProfileApi.getInstance();
    }
}
