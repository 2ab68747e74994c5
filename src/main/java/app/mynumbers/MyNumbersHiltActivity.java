package app.mynumbers;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import androidx.annotation.CallSuper;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Hilt base class for {@link MyNumbersActivity}.
 */
public abstract class MyNumbersHiltActivity extends com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity implements
        GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked read in componentManager never sees a partly built manager;
   * it is written only under componentLock.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Set on the first inject call, so later context-available callbacks do not repeat the lookup.
   */
  public boolean injected = false;

  public MyNumbersHiltActivity() {
    super();

    // Registered in the constructor so injection runs as soon as the context is available, which
    // is before onCreate.
    setupInjectionListener();
  }

  private void setupInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          // Checked again inside the lock so two threads racing here still create only one
          // manager.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden to change the behavior of the
   * componentManager.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Resolves the generated entry point for this activity once the context is available.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      MyNumbersComponent component = (MyNumbersComponent) generatedComponent();
      MyNumbersActivity activity = (MyNumbersActivity) this;
      component.injectMyNumbersActivity(activity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public SavedStateHandleHolder viewModelHolder;

  private void initViewModelHolder() {
    viewModelHolder = componentManager().getSavedStateHandleHolder();
    // Extras are set only when the holder reports itself invalid, so a valid holder keeps its
    // existing extras.
    if (viewModelHolder.isInvalid()) {
      viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    
    // Null when onCreate never reached initViewModelHolder; clearing the extras drops the
    // reference held past destroy.
    if (viewModelHolder != null) {
      viewModelHolder.clear();
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // Let's cache the creation extras in case it needs to be used for creating a ViewModel.
  @CallSuper
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initViewModelHolder();
  }
}
