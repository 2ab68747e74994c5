package app.di3;

import api.ApiClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide ApiClient, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideProfileApiFactory implements Factory<ApiClient> {
    @Override
    public ApiClient get() {
        return provide();
    }

    public static ApiClient provide() {
        return ApiClient.getInstance();
    }
}
