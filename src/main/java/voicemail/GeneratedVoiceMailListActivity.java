/*
 * Base activity that wires Hilt injection into VoiceMailListActivity, which must be the concrete
 * subclass because injectActivity casts this to it. The constructor registers a context-available
 * listener, so injection runs once the activity has a context, and the injected flag keeps it to a
 * single pass. The component manager is created lazily under componentLock, and generatedComponent
 * delegates to it. onCreate takes the saved-state holder from that manager for view model
 * creation, and onDestroy clears it.
 */
package voicemail;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class GeneratedVoiceMailListActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public GeneratedVoiceMailListActivity() {
    super();
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  public void injectActivity() {
    // The flag is set before injecting, so repeated callbacks inject only once and a failed
    // injection is not retried.
    if (!injected) {
      injected = true;
      // Both casts throw ClassCastException if this is not a VoiceMailListActivity or the
      // component does not implement VoiceMailListComponent.
      VoiceMailListActivity activity = (VoiceMailListActivity) this;
      ((VoiceMailListComponent) generatedComponent()).injectVoiceMailListActivity((VoiceMailListActivity) activity);
    }
  }

  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // null check inside the lock stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Overridable hook for building the manager; componentManager calls it at most once per
   * activity, while holding componentLock.
   */
  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public SavedStateHandleHolder viewModelComponentManager;

  private void initViewModelComponent() {
    viewModelComponentManager = componentManager().getSavedStateHandleHolder();
    // Creation extras are supplied only when isInvalid reports true, so a holder that is already
    // set up keeps its existing state.
    if (viewModelComponentManager.isInvalid()) {
      viewModelComponentManager.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory with Hilt's activity factory, so view models in the Hilt map
    // are built by Hilt and other view models fall back to the default factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @androidx.annotation.CallSuper
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Uses componentManager(), which creates the manager on first use if injection has not already
    // done so.
    initViewModelComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drop the creation extras kept for the view model component
    if (viewModelComponentManager != null) {
      viewModelComponentManager.clear();
    }
  }
}
