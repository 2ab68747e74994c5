package app.gateway;

import app.call2.CoreProvider;

@u10.e_2
@u10.w_2
@u10.x_2("javax.inject.Singleton")
public final class StatusProvider implements u10.h_2<CoreProvider> {

    /**
     * The holder class creates the instance the first time it is used, and every call returns that
     * same object.
     */
    public static StatusProvider create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * CoreProvider.INSTANCE is read on each call, so a later reassignment of that field is seen by
     * the next call.
     */
    public static CoreProvider provideStatus(){
        CoreProvider status = CoreProvider.INSTANCE;
        // rejects a null value from the provider
        u10.s_2.f(status);
        return status;
    }

    @Override
    public CoreProvider get() {
        return provideStatus();
    }

    public static final class InstanceHolder {
        public static final StatusProvider INSTANCE = new StatusProvider();
    }

}
