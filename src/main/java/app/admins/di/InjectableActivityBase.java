/*
 * Base activity that wires Hilt injection into EditConversationAdminsActivity. The constructor
 * registers a context-available listener, so inject() runs during super.onCreate, before
 * initComponentManager. inject() builds the ActivityComponentManager through componentManager() on
 * first use and casts its component to EditAdminsActivityInjector. onCreate then takes the
 * saved-state holder from that same manager, and onDestroy clears it. Any subclass other than
 * EditConversationAdminsActivity fails the cast in inject().
 */
package app.admins.di;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class InjectableActivityBase extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Null until onCreate runs initComponentManager.
   */
  public SavedStateHandleHolder componentManager;

  /**
   * Volatile so the double-checked lock in componentManager() publishes a fully built manager to
   * other threads.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerCache;

  public final Object lock = new Object();

  /**
   * Makes inject() run at most once, whether the call comes from the listener or elsewhere. It is
   * set before injecting, so a failed injection is not retried.
   */
  public boolean injected = false;

  public InjectableActivityBase() {
    super();
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectableActivityBase.this.inject();
      }
    });
  }

  private void initComponentManager() {
    this.componentManager = componentManager().getSavedStateHandleHolder();
    // Only a holder that reports invalid gets the default creation extras; a valid one keeps its
    // state.
    if (componentManager.isInvalid()) {
      componentManager.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    if (componentManagerCache == null) {
      synchronized (lock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  public void inject() {
    if (!injected) {
      injected = true;
      EditAdminsActivityInjector injector = (EditAdminsActivityInjector) generatedComponent();
      EditConversationAdminsActivity activity = (EditConversationAdminsActivity) this;
      injector.injectEditConversationAdminsActivity(activity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so Hilt view models such as EditConversationAdminsViewModel can be created. Other
    // types fall back to the superclass factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @androidx.annotation.CallSuper
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponentManager();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stays null if onCreate never reached initComponentManager, hence the check.
    if (componentManager != null) {
      componentManager.clear();
    }
  }
}
