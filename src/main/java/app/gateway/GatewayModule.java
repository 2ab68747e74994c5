package app.gateway;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

/** Binds the two gateway facades, each the process singleton of its class. */
@Module
@InstallIn(SingletonComponent.class)
public final class GatewayModule {
    public static final GatewayModule INSTANCE = new GatewayModule();

    @Provides
    @Singleton
    public CallFacade provideCallFacade() {
        return CallFacade.getInstance();
    }

    @Provides
    @Singleton
    public SessionFacade provideSessionFacade() {
        return SessionFacade.getInstance();
    }
}
