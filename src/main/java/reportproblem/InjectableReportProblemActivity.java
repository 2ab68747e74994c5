package reportproblem;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemActivity2;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import y00.n_2;

public abstract class InjectableReportProblemActivity extends BaseActivity implements h10.d_2 {
    public volatile y00.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public n_2 savedStateHolder;

    /**
     * The listener fires during ComponentActivity.onCreate, before the rest of onCreate runs, so
     * injected fields are set by the time subclasses use them.
     */
    private void setupContextListener() {
        addOnContextAvailableListener(new f.d_2() {
            @Override
            public void a(Context context) {
                InjectableReportProblemActivity.this.inject();
            }
        });
    }

    private void initSavedStateHandle() {
        n_2 holder = W1().b();
        this.savedStateHolder = holder;
        if (holder.c()) {
            this.savedStateHolder.d(getDefaultViewModelCreationExtras());
        }
    }

    /**
     * Double-checked locking. The volatile field lets other threads see a fully built manager, and
     * the lock makes sure only one is ever created.
     */
    @Override
    public final y00.a_2 W1() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public y00.a_2 createComponentManager() {
        return new y00.a_2(this);
    }

    /**
     * The injected flag makes a second call do nothing, so members are injected only once per
     * instance.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ReportProblemActivityComponent) f4()).inject((ReportProblemActivity2) this);
        }
    }

    @Override
    public final Object f4() {
        return W1().f4();
    }

    public InjectableReportProblemActivity() {
        setupContextListener();
    }

    /**
     * Wraps the platform factory so ViewModels registered with Hilt get their dependencies
     * injected.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @j.i_2
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate, by which point the component manager exists.
        initSavedStateHandle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        n_2 savedStateHolder = this.savedStateHolder;
        if (savedStateHolder != null) {
            savedStateHolder.a = null;
        }
    }
}
