package app.contacts;

import u10.e_2;
import u10.h_2;
import u10.x_2;

@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class CallLogRepositoryFactory implements h_2 {
    public final AppModule module;

    public CallLogRepositoryFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public CallLogRepository get() {
        return provideCallLogRepository(this.module);
    }

    public static CallLogRepository provideCallLogRepository(AppModule instance) {
        return instance.callLogRepository();
    }

    public static CallLogRepositoryFactory create(AppModule instance) {
        return new CallLogRepositoryFactory(instance);
    }
}
