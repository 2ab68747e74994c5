/*
 * Sets up Hilt for the conference call profile screen. A listener registered in the constructor
 * injects the activity once, when its context becomes available. The component manager is created
 * lazily, at most once, even across threads. The saved-state holder is fetched in onCreate and
 * cleared in onDestroy. The default view model factory is wrapped so Hilt view models get their
 * dependencies.
 */
package app.conference.profile;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.conference_call_profile.ConferenceCallProfileActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/** Hilt base of {@link ConferenceCallProfileActivity}: injects it through the component and gives it Hilt's view model factory. */
public abstract class HiltConferenceCallProfileActivity extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked creation below publishes a fully built manager to other
     * threads.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Guards inject() so the activity's fields are injected only once.
     */
    public boolean injected = false;
    public SavedStateHandleHolder savedStateHolder;

    public HiltConferenceCallProfileActivity() {
        // Registered in the constructor so injection happens during the activity's own creation,
        // before code that uses the injected fields.
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Checked once without the lock and again inside it, so only one manager is ever built and
        // later calls skip locking.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so a second call, even a re-entrant one, returns
            // without injecting again.
            injected = true;
            ((ConferenceCallProfileInjector) generatedComponent()).injectConferenceCallProfileActivity((ConferenceCallProfileActivity) this);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one, so view models without Hilt bindings are still
        // built the usual way.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched after super.onCreate. When the holder is invalid it gets the default view model
        // creation extras so saved-state handles can be created.
        savedStateHolder = componentManager().getSavedStateHandleHolder();
        if (savedStateHolder.isInvalid()) {
            savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onDestroy runs without onCreate having reached the assignment.
        if (savedStateHolder != null) {
            savedStateHolder.clear();
        }
    }
}
