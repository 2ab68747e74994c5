package app.contacts;

import u10.e_2;
import u10.h_2;
import u10.x_2;

/**
 * get() and the static method ask the module on every call. This factory caches nothing.
 */
@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class FileDaoProviderFactory implements h_2 {
  public final AppModule module;

  public FileDaoProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideFileDao(module);
  }

  public FileDao provide() {
    return module.provideFileDao();
  }

  public static FileDaoProviderFactory create(AppModule module) {
    return new FileDaoProviderFactory(module);
  }

  public static FileDao provideFileDao(AppModule instance) {
    return instance.provideFileDao();
  }
}
