/*
 * Dagger members injector for CTAppExtension that fills its stringProvider field. injectMembers
 * asks the provider for an instance on each call and assigns it through the static
 * injectStringProvider, which can also be called directly with a ready instance.
 */
package app.di2;

import com.dravenex.sl2.CTAppExtension;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
public final class StringProviderInjector implements dagger.MembersInjector<CTAppExtension> {
    public final Provider<app.base.StringProvider> provider;

    public StringProviderInjector(Provider<app.base.StringProvider> provider) {
        this.provider = provider;
    }

    @Override
    public void injectMembers(CTAppExtension instance) {
        // get is called once per injection, and whether repeated calls return the same object
        // depends on the binding's scope.
        injectStringProvider(instance, provider.get());
    }

    public static dagger.MembersInjector<CTAppExtension> create(Provider<app.base.StringProvider> provider) {
        return new StringProviderInjector(provider);
    }

    @InjectedFieldSignature("com.dravenex.sl2.CTAppExtension.stringProvider")
    public static void injectStringProvider(CTAppExtension instance, app.base.StringProvider stringProvider) {
        instance.stringProvider = stringProvider;
    }
}
