/*
 * Base activity that wires Hilt injection into AddUpdateStandardContactActivity. The constructor
 * registers a context-available listener, and that listener runs inject() through the activity
 * component that componentManager() returns. onCreate then fetches the saved-state handle holder,
 * and onDestroy clears it. The component manager is built lazily under a lock, and both
 * generatedComponent() and initComponent() share it.
 */
package app.contact3;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact.AddUpdateStandardContactActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class ContactActivityBase extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Stays null until onCreate runs initComponent, which is why onDestroy checks for null before
     * clearing it.
     */
    public SavedStateHandleHolder componentManager;
    public final Object componentLock = new Object();
    /**
     * Volatile so that a thread taking the unlocked first check in componentManager() sees a fully
     * built manager.
     */
    public volatile ActivityComponentManager componentHolder;
    /**
     * Guards inject() so that this instance is injected at most once, even if the listener fires
     * again.
     */
    public boolean injected = false;

    public ContactActivityBase() {
        setupContextListener();
    }

    private void setupContextListener() {
        // Registered in the constructor so that injection runs as soon as a context is attached,
        // before code that reads injected fields.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }

        });
    }

    private void initComponent() {
        componentManager = componentManager().getSavedStateHandleHolder();
        // When the holder reports itself invalid, it is handed this activity's default creation
        // extras so that it can build a SavedStateHandle.
        if (componentManager.isInvalid()) {
            componentManager.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking. The outer check skips the lock once the manager exists, and the
        // inner check stops two threads that both saw null from each building a manager.
        if (componentHolder == null) {
            synchronized (componentLock) {
                if (componentHolder == null) {
                    componentHolder = createComponentManager();
                }
            }
        }
        return componentHolder;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ContactActivityComponent component = (ContactActivityComponent) generatedComponent();
            // The cast throws ClassCastException for any subclass other than
            // AddUpdateStandardContactActivity.
            AddUpdateStandardContactActivity activity = (AddUpdateStandardContactActivity) this;
            component.injectAddUpdateStandardContactActivity(activity);
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory superFactory = super.getDefaultViewModelProviderFactory();
        // Hilt's factory wraps the default one, so view models that Hilt does not know still fall
        // back to superFactory.
        return DefaultViewModelFactories.getActivityFactory(this, superFactory);
    }

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the componentManager field only after super.onCreate has finished.
        initComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (componentManager != null) {
            componentManager.clear();
        }
    }
}
