package callui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.l2_2;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTOutgoingCallActivity;

import y00.n_2;

/** Hilt variant of {@link BaseActivity} for use by Activity subclasses. */
public abstract class HiltOutgoingCallActivity extends BaseActivity implements h10.d_2 {
    /**
     * Volatile so the instance published inside the lock is seen by threads that skip the lock.
     */
    public volatile y00.a_2 componentManager;

    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    public n_2 savedStateHolder;

    /**
     * Registered in the constructor so injection is queued before any lifecycle callback can run.
     */
    public HiltOutgoingCallActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new f.d_2() {
            @Override
            public void a(Context context) {
                HiltOutgoingCallActivity.this.inject();
            }
        });
    }

    private void initSavedStateHolder() {
        savedStateHolder = W1().b();
        if (savedStateHolder.c()) {
            savedStateHolder.d(getDefaultViewModelCreationExtras());
        }
    }

    public y00.a_2 createComponentManager() {
        return new y00.a_2(this);
    }

    // Lazily creates the component manager using double-checked locking.
    @Override
    public final y00.a_2 W1() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * The flag makes injection run at most once even if the context listener fires again. Only
     * CTOutgoingCallActivity may extend this class; any other subclass fails the cast.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            OutgoingCallInjector contextModule = (OutgoingCallInjector) f4();
            CTOutgoingCallActivity unsafe = ((CTOutgoingCallActivity) this);
            contextModule.inject(unsafe);
        }
    }

    @Override
    public final Object f4() {
        return W1().f4();
    }

    @Override
    public l2_2.c_2 getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @j.i_2
    public void onCreate(Bundle bundle) {
        // Runs after the superclass is created. Injection has already happened through the context
        // listener.
        super.onCreate(bundle);
        initSavedStateHolder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate never reached initSavedStateHolder.
        if (savedStateHolder != null) {
            savedStateHolder.a = null;
        }
    }
}
