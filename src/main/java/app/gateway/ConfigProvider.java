package app.gateway;

@u10.e_2
@u10.w_2
@u10.x_2("javax.inject.Singleton")
public final class ConfigProvider implements u10.h_2<SessionFacade> {

    /**
     * The holder class creates the instance the first time it is used, and every call returns that
     * same object.
     */
    public static ConfigProvider create() {
        return InstanceHolder.INSTANCE;
    }

    public static SessionFacade provideConfig(){
        return KeyUtils.INSTANCE.getSessionFacade();
    }

    /**
     * Each get reads KeyUtils.INSTANCE again, so nothing is cached in this provider.
     */
    @Override
    public SessionFacade get() {
        return provideConfig();
    }

    public static final class InstanceHolder {
        public static final ConfigProvider INSTANCE = new ConfigProvider();
    }

}
