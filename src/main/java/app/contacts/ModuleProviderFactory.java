package app.contacts;

import jb.Settings;

import u10.e_2;
import u10.h_2;
import u10.s_2;
import u10.x_2;

@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class ModuleProviderFactory implements h_2 {
  public final AppModule module;

  public ModuleProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Settings get() {
    return provideSettings(module);
  }

  public static ModuleProviderFactory create(AppModule module) {
    return new ModuleProviderFactory(module);
  }

  /**
   * Always returns the shared Settings.INSTANCE; the module argument is never read.
   */
  public static Settings provideSettings(AppModule instance) {
    Settings settings = Settings.INSTANCE;
    s_2.f(settings);
    return settings;
  }
}
