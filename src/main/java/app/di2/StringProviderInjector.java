package app.di2;

import com.dravenex.sl2.CTAppExtension;

import u10.k_2;
import u10.t_2;
import u10.w_2;

@u10.e_2
@w_2
public final class StringProviderInjector implements o00.g_2<CTAppExtension> {
    public final t_2<app.base.StringProvider> provider;

    public StringProviderInjector(t_2<app.base.StringProvider> provider) {
        this.provider = provider;
    }

    @Override
    public void f(CTAppExtension instance) {
        // The provider is asked again on every call, so each injection gets whatever instance it
        // returns at that moment.
        injectStringProvider(instance, provider.get());
    }

    public static o00.g_2<CTAppExtension> create(t_2<app.base.StringProvider> provider) {
        return new StringProviderInjector(provider);
    }

    /**
     * Writes the field directly from another package, so CTAppExtension.stringProvider must stay
     * public.
     */
    @k_2("com.dravenex.sl2.CTAppExtension.stringProvider")
    public static void injectStringProvider(CTAppExtension instance, app.base.StringProvider stringProvider) {
        instance.stringProvider = stringProvider;
    }
}
