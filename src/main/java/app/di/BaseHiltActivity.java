package app.di;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import j.i_2;

import y00.n_2;

/** Base activity that sets up the Hilt component manager for {@link NewMessageActivity}. */
public abstract class BaseHiltActivity extends BaseActivity implements h10.d_2 {

  public n_2 componentManager;
  public volatile y00.a_2 componentHolder;

  public final Object componentLock = new Object();
  public boolean injected = false;

  /** Registers a listener that injects once a context is available. */
  public BaseHiltActivity() {
    // Registered in the constructor so the listener exists before a context becomes available.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(
        new f.d_2() {
          @Override
          public void a(Context context) {
            // May be reached more than once; the injected flag in inject() limits injection to the
            // first call.
            BaseHiltActivity.this.inject();
          }
        });
  }

  private void initComponent() {
    componentManager = W1().b();
    if (componentManager.c()) {
      componentManager.d(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final y00.a_2 W1() {
    // Double-checked locking; componentHolder is volatile so other threads never see a partly
    // built holder.
    if (componentHolder == null) {
      synchronized (componentLock) {
        if (componentHolder == null) {
          componentHolder = createComponentManager();
        }
      }
    }
    return componentHolder;
  }

  public y00.a_2 createComponentManager() {
    return new y00.a_2(this);
  }

  public void inject() {
    if (!injected) {
      injected = true;
      // Throws ClassCastException unless f4() returns NewMessageActivityComponent and this
      // activity is a NewMessageActivity.
      NewMessageActivityComponent component = (NewMessageActivityComponent) f4();
      NewMessageActivity activity = (NewMessageActivity) this;
      // Only checks that the generated component is present.
      component.getClass();
    }
  }

  @Override
  public final Object f4() {
    return W1().f4();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt can create view models for this activity.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @i_2
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate; W1() reuses the holder if one already exists.
    initComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // componentManager is still null if onCreate never reached initComponent.
    if (componentManager != null) {
      componentManager.a = null;
    }
  }
}
