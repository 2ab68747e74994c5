/*
 * Gives the search fragments Hilt injection. onAttach wraps the host context once, records whether
 * Hilt's getContext fix is off, and injects on the first attach through the subclass's inject.
 * getContext then hands out that wrapper, or null while detached if the fix is on. Inflaters are
 * cloned onto a Hilt wrapper, and view models come from Hilt's fragment factory. One lazily made
 * component manager serves all of these.
 */
package search;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Hilt base of the search and messaging-template fragments: a Hilt-wrapped context, the fragment component (each fragment
 * has itself injected through its entry point in inject) and Hilt's view model factory.
 */
public abstract class BaseSearchFragment extends BaseFragment implements GeneratedComponentManagerHolder {
    /**
     * Made on the first attach and kept across later attaches. Before any attach, getContext
     * returns null, because super.getContext() is null and the flag is still false.
     */
    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;
    private boolean injected;
    private final Object lock = new Object();
    private volatile FragmentComponentManager componentManager;

    /** Has the component inject this fragment (its entry point's method). */
    protected abstract void inject(Object component);

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
        // This guard stops a detach followed by a re-attach from injecting the fragment a second
        // time.
        if (!injected) {
            injected = true;
            inject(generatedComponent());
        }
    }

    @Override
    public Context getContext() {
        // Example: after detach, super.getContext() is null. With the fix on (flag false) this
        // returns null; with the fix off it returns the old wrapper.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
        // The clone is wrapped around the original inflater, so views inflated through it get a
        // Hilt-aware context.
        return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking on the volatile field and lock makes sure only one manager is
        // ever built and shared.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
