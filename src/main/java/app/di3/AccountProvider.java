/*
 * Dagger factory that supplies the object returned by BackgroundExecutor.getInstance(). It keeps
 * no state, so create() hands out one shared factory instead of building new ones.
 */
package app.di3;

import executor.BackgroundExecutor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AccountProvider implements Factory<BackgroundExecutor> {
  public AccountProvider() {
  }

  @Override
  public BackgroundExecutor get() {
    return provideAccount();
  }

  /**
   * Returns the holder's instance, which the JVM builds once, when InstanceHolder is first
   * initialized.
   */
  public static AccountProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static BackgroundExecutor provideAccount() {
    return BackgroundExecutor.getInstance();
  }

  public static final class InstanceHolder {
    public static final AccountProvider INSTANCE = new AccountProvider();
  }
}
