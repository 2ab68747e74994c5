/*
 * Makes PhoneNumberUtil injectable by obtaining it from
 * ServiceProviders.INSTANCE.getPhoneNumberUtil(). It does not call PhoneNumberUtil.getInstance()
 * here, and singleton scope is applied by the component.
 */
package app.di3;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for PhoneNumberUtil. It is stateless, so create() returns one shared instance.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PhoneNumberUtilProvider implements Factory<PhoneNumberUtil> {
  public PhoneNumberUtilProvider() {
  }

  @Override
  public PhoneNumberUtil get() {
    return providePhoneNumberUtil();
  }

  public static PhoneNumberUtilProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static PhoneNumberUtil providePhoneNumberUtil() {
    // Every call delegates to ServiceProviders, which decides whether the utility is fresh or
    // shared; no null check is applied.
    return ServiceProviders.INSTANCE.getPhoneNumberUtil();
  }

  public static final class InstanceHolder {
    public static final PhoneNumberUtilProvider INSTANCE = new PhoneNumberUtilProvider();
  }
}
