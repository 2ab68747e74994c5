/*
 * Hilt base for the profile activity that sets up injection and view-model wiring before subclass
 * code runs. The constructor registers a context-available listener, so the fields are injected
 * when the activity first gets its context. That injection goes through a single lazily built
 * ActivityComponentManager. After super.onCreate, the saved-state holder is fetched from that
 * manager and filled with default creation extras if needed. onDestroy clears the holder.
 */
package app.profile.di;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import app.allario.BaseProfileActivity;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class HiltProfileActivityBase extends BaseProfileActivity implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder viewModelHolder;

  /**
   * volatile makes the double-checked read in componentManager() see a fully built manager when
   * another thread created it.
   */
  public volatile ActivityComponentManager componentManager;
  public final Object componentLock = new Object();
  public boolean injected = false;

  private void initSavedStateHandle() {
    viewModelHolder = componentManager().getSavedStateHandleHolder();
    // An invalid holder cannot build a SavedStateHandle until it is given creation extras, so the
    // default ones are supplied here.
    if (viewModelHolder.isInvalid()) {
      viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The first check skips the lock once a manager exists. The second, inside the lock, stops two
    // racing threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void injectMembers() {
    // The flag is set before injecting, so a repeat call does nothing.
    if (!injected) {
      injected = true;
      ProfileActivityInjector injector = (ProfileActivityInjector) generatedComponent();

      // This cast throws ClassCastException for any subclass other than MyProfileActivity.
      MyProfileActivity activity = (MyProfileActivity) this;
      injector.injectMyProfileActivity(activity);
    }
  }

  // Injection runs as soon as the activity has a context.
  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectMembers();
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory with Hilt's activity factory, so view models in Hilt's map come
    // from Hilt and others fall back to the wrapped factory.
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  public HiltProfileActivityBase() {
    registerContextListener();
  }

  @Override
  @CallSuper
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandle();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The holder is null if onDestroy runs without onCreate having reached initSavedStateHandle.
    SavedStateHandleHolder holder = this.viewModelHolder;
    if (holder != null) {
      holder.clear();
    }
  }
}
