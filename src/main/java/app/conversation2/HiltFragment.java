/*
 * Base for ConversationFragment that performs Hilt injection itself. On attach it wraps the host
 * context in a fragment-bound ContextWrapper, then injects once through the HiltInjector entry
 * point obtained from a lazily built FragmentComponentManager. getContext returns that wrapper,
 * and onGetLayoutInflater clones the inflater with a similar wrapper so inflated views see the
 * fragment component. injectionDone is never reset, so each instance is injected at most once.
 */
package app.conversation2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import app.dialog.BaseFragment;

public abstract class HiltFragment extends BaseFragment implements GeneratedComponentManagerHolder {
    public ContextWrapper contextWrapper;
    // True when the getContext() fix is disabled.
    public boolean injected = false;
    /**
     * Guards the one-time creation of componentManager.
     */
    public final Object lock = new Object();
    public boolean injectionDone = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectIfNeeded();
    }

    @MainThread
    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Passes on the first attach, when no wrapper exists yet; it fails when the fragment is
        // attached again to a different activity than the one the wrapper was made for.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        injectIfNeeded();
    }

    /**
     * Creates the wrapper only on the first call and reads the getContext fix flag at the same
     * moment; onAttach runs this before injectIfNeeded, so getContext already returns the wrapper
     * during injection.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            Context baseContext = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(baseContext, this);
            injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // After detach, when the base context is gone, this returns null unless the fix is
        // disabled; in that case the earlier wrapper is still returned.
        if (super.getContext() == null && !injected) {
            return null;
        }

        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one so that Hilt-bound view models such as
        // ConversationViewModel are created with their dependencies.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Get the current Layout Inflater
        LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);

        // Clone the inflater with a context wrapped for this fragment.
        return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking; it relies on componentManager being volatile so that other
        // threads never see a partly built manager.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public volatile FragmentComponentManager componentManager;

    public void injectIfNeeded() {
        if (!injectionDone) {
            // The flag is set before the inject call, so if injection throws it is not retried;
            // the cast below means only ConversationFragment may extend this class.
            injectionDone = true;
            HiltInjector injectorEntryPoint = ((HiltInjector) generatedComponent());
            ConversationFragment fragment = ((ConversationFragment) this);
            injectorEntryPoint.injectConversationFragment(fragment);
        }
    }
}
