/*
 * Application base class that owns Hilt's ApplicationComponentManager and builds the app component
 * lazily through its supplier. In onCreate it injects the CTAppExtension subclass from that
 * component before super.onCreate runs. The injected flag makes repeated inject calls do nothing.
 */
package app.di2;

import com.dravenex.sl2.CTAppExtension;

public abstract class InjectableExtensionBase extends android.app.Application
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    public boolean injected = false;

    public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    // Builds the generated application component on first use.
    public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
            new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
                @Override
                public Object get() {
                    AppComponent.ComponentBuilder builder = new AppComponent.ComponentBuilder(0);
                    // This Application is handed to the context module, so application-context
                    // bindings resolve to this instance.
                    builder.applicationContextModule = new dagger.hilt.android.internal.modules.ApplicationContextModule(InjectableExtensionBase.this);
                    return builder.build();
                }
            });

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public dagger.hilt.internal.GeneratedComponentManager componentManager() {
        return componentManager;
    }

    @androidx.annotation.CallSuper
    @Override
    public void onCreate() {
        // CallSuper requires overrides to call super. An override must do so before using injected
        // fields, because injection happens here.
        this.inject();
        super.onCreate();
    }

    /**
     * Injects this extension's dependencies from the generated component, at most once.
     */
    public void inject() {
        // The flag is set before injecting, so a nested or second call is skipped. If injection
        // throws, the flag stays true and injection is not retried. The cast to CTAppExtension
        // throws ClassCastException if this runtime object is not that subclass.
        if (!injected) {
            injected = true;

            ((AppExtensionInjector) componentManager.generatedComponent())
                    .injectCTAppExtension((CTAppExtension) this);
        }
    }
}
