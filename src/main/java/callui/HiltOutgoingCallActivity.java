/*
 * Base activity that connects CTOutgoingCallActivity to Hilt field injection. A context-available
 * listener registered in the constructor triggers inject, which casts the component to
 * OutgoingCallInjector and injects this activity as a CTOutgoingCallActivity. Any other subclass
 * therefore fails with ClassCastException. After super.onCreate, the SavedStateHandleHolder is
 * fetched from the same component manager; onDestroy clears it. ViewModels come from the default
 * factory, wrapped so Hilt can provide them.
 */
package callui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTOutgoingCallActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/** Hilt variant of {@link BaseActivity} for use by Activity subclasses. */
public abstract class HiltOutgoingCallActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile, so the unlocked first check in componentManager never sees a manager that is only
     * partly built.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();
    /**
     * Set before the component is used, so a second call to inject does nothing.
     */
    public boolean injected = false;
    public SavedStateHandleHolder savedStateHolder;

    public HiltOutgoingCallActivity() {
        registerInjectionListener();
    }

    /**
     * Private and called only from the constructor, so injection is tied to the context becoming
     * available and not to any later call.
     */
    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltOutgoingCallActivity.this.inject();
            }
        });
    }

    private void initSavedStateHolder() {
        // Needs componentManager, so it runs in onCreate after super.onCreate and not earlier.
        savedStateHolder = componentManager().getSavedStateHandleHolder();
        if (savedStateHolder.isInvalid()) {
            savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    /**
     * Public and not final, so a subclass can override it; componentManager calls it at most once.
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
            OutgoingCallInjector contextModule = (OutgoingCallInjector) generatedComponent();
            CTOutgoingCallActivity unsafe = ((CTOutgoingCallActivity) this);
            contextModule.injectCTOutgoingCallActivity(unsafe);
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
        // Skips clearing when the activity is destroyed before onCreate set the holder.
        if (savedStateHolder != null) {
            savedStateHolder.clear();
        }
    }
}
