package app.di2;

import com.dravenex.sl2.CTAppExtension;

public abstract class InjectableExtensionBase extends h5.c_2
        implements h10.d_2 {
    public boolean injected = false;

    public final y00.f_2 getComponentManager() {
        return componentManager;
    }

    // Builds the generated application component on first use.
    public final y00.f_2 componentManager =
            new y00.f_2(new y00.h_2() {
                @Override
                public Object get() {
                    DaggerAppComponent.Builder builder = new DaggerAppComponent.Builder(0);
                    builder.applicationContextModule = new a10.c_2(InjectableExtensionBase.this);
                    return builder.build();
                }
            });

    @Override
    public final Object f4() {
        return componentManager.f4();
    }

    @Override
    public h10.c_2 W1() {
        return componentManager;
    }

    @j.i_2
    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so injected fields are already set when the base
        // class's creation logic runs.
        this.inject();
        super.onCreate();
    }

    /**
     * Injects this extension's dependencies from the generated component, at most once.
     */
    public void inject() {
        // The flag is set before injecting, so a nested or repeated call does nothing; the cast
        // below requires this object to be a CTAppExtension.
        if (!injected) {
            injected = true;

            ((AppExtensionInjector) componentManager.f4())
                    .inject((CTAppExtension) this);
        }
    }
}
