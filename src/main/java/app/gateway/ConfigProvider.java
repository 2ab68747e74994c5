/*
 * Dagger factory for SessionFacade that delegates to
 * GatewayModule.INSTANCE.provideSessionFacade(). create() returns the one instance kept in
 * InstanceHolder, and get() calls the static provideConfig each time.
 */
package app.gateway;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata("javax.inject.Singleton")
public final class ConfigProvider implements dagger.internal.Factory<SessionFacade> {

    public static ConfigProvider create() {
        return InstanceHolder.INSTANCE;
    }

    public static SessionFacade provideConfig(){
        return GatewayModule.INSTANCE.provideSessionFacade();
    }

    @Override
    public SessionFacade get() {
        return provideConfig();
    }

    public static final class InstanceHolder {
        public static final ConfigProvider INSTANCE = new ConfigProvider();
    }

}
