/*
 * Wires Hilt injection into an activity base. The constructor registers a context-available
 * listener that calls inject, which casts the generated component to NewMessageActivityComponent
 * and injects this activity as a NewMessageActivity. The component manager is created lazily,
 * once, under a lock, and is shared by generatedComponent and initComponent. onCreate then fetches
 * the saved-state handle holder and gives it default view model creation extras when it reports
 * itself invalid; onDestroy clears that holder.
 */
package app.di;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/** Base activity that sets up the Hilt component manager for {@link NewMessageActivity}. */
public abstract class BaseHiltActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  public SavedStateHandleHolder componentManager;
  /**
   * Volatile, so the unlocked read in componentManager() sees a fully built manager created on
   * another thread.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentHolder;

  public final Object componentLock = new Object();
  /**
   * Guards inject so that a second context-available callback does not inject again.
   */
  public boolean injected = false;

  /** Registers a listener that injects once a context is available. */
  public BaseHiltActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(
        new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            BaseHiltActivity.this.inject();
          }
        });
  }

  private void initComponent() {
    componentManager = componentManager().getSavedStateHandleHolder();
    if (componentManager.isInvalid()) {
      componentManager.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Checks once without the lock and again inside it, so concurrent first calls create only one
    // manager.
    if (componentHolder == null) {
      synchronized (componentLock) {
        if (componentHolder == null) {
          componentHolder = createComponentManager();
        }
      }
    }
    return componentHolder;
  }

  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  public void inject() {
    if (!injected) {
      // Set before injecting, so a failed cast still leaves the activity marked as injected.
      injected = true;
      // Throws ClassCastException unless generatedComponent() returns NewMessageActivityComponent and this
      // activity is a NewMessageActivity.
      NewMessageActivityComponent component = (NewMessageActivityComponent) generatedComponent();
      NewMessageActivity activity = (NewMessageActivity) this;
      component.injectNewMessageActivity(activity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate; componentManager() reuses the holder if one already exists.
    initComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null if initComponent never ran; the check avoids a NullPointerException.
    if (componentManager != null) {
      componentManager.clear();
    }
  }
}
