package app.contacts;

import u10.e_2;
import u10.h_2;
import u10.x_2;

/**
 * get() and the static method ask the module again on every call. This factory keeps no instance.
 */
@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class LastUpdateTrackerProviderFactory implements h_2 {
  public final AppModule module;

  public LastUpdateTrackerProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideLastUpdateTracker(module);
  }

  public LastUpdateTracker provide() {
    return module.provideLastUpdateTracker();
  }

  public static LastUpdateTrackerProviderFactory create(AppModule module) {
    return new LastUpdateTrackerProviderFactory(module);
  }

  public static LastUpdateTracker provideLastUpdateTracker(AppModule instance) {
    return instance.provideLastUpdateTracker();
  }
}
