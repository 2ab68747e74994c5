/*
 * Dagger factory for CallFacade. get() and the static provideSettings both return
 * GatewayModule.INSTANCE.provideCallFacade(), and create() hands out the single instance kept in
 * InstanceHolder.
 */
package app.gateway;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata("javax.inject.Singleton")
public final class SettingsProvider implements dagger.internal.Factory<CallFacade> {

    public static SettingsProvider create() {
        return InstanceHolder.INSTANCE;
    }

    public static CallFacade provideSettings(){
        return GatewayModule.INSTANCE.provideCallFacade();
    }

    @Override
    public CallFacade get() {
        return provideSettings();
    }

    public static final class InstanceHolder {
        public static final SettingsProvider INSTANCE = new SettingsProvider();
    }

}
