/*
 * Base activity that connects CTIncomingCallActivity to Hilt field injection. The constructor
 * registers a context-available listener, so inject runs once the activity receives its context.
 * inject casts the component from componentManager to IncomingCallInjector and passes this
 * activity as a CTIncomingCallActivity, so any other subclass fails with ClassCastException.
 * onCreate then takes the SavedStateHandleHolder from the same component manager, and onDestroy
 * clears it. The default ViewModel factory is wrapped so that Hilt can supply ViewModels.
 */
package callui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTIncomingCallActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/** Hilt variant of {@link BaseActivity} for use by Activity subclasses. */
public abstract class HiltIncomingCallActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built manager; the
     * double-checked locking in componentManager depends on this.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();
    /**
     * Makes inject act at most once, even if it is called again.
     */
    public boolean injected = false;
    public SavedStateHandleHolder savedStateHolder;

    public HiltIncomingCallActivity() {
        registerInjectionListener();
    }

    /**
     * Public and not final, so a subclass can override it; componentManager calls it at most once
     * for each activity.
     */
    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    // Lazily creates the component manager using double-checked locking.
    @Override
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public void inject() {
        if (!injected) {
            injected = true;
            IncomingCallInjector contextModule = (IncomingCallInjector) generatedComponent();
            CTIncomingCallActivity unsafe = ((CTIncomingCallActivity) this);
            contextModule.injectCTIncomingCallActivity(unsafe);
        }
    }

    public final void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltIncomingCallActivity.this.inject();
            }
        });
    }

    public final void initSavedStateHolder() {
        // Requires componentManager, which onCreate reaches only after super.onCreate has
        // returned.
        savedStateHolder = componentManager().getSavedStateHandleHolder();
        if (savedStateHolder.isInvalid()) {
            savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @androidx.annotation.CallSuper
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initSavedStateHolder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initSavedStateHolder ran.
        if (savedStateHolder != null) {
            savedStateHolder.clear();
        }
    }
}
