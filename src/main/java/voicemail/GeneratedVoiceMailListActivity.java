package voicemail;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import y00.n_2;

public abstract class GeneratedVoiceMailListActivity extends BaseActivity implements h10.d_2 {
  public volatile y00.a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public GeneratedVoiceMailListActivity() {
    super();
    // Injection is registered in the constructor so it runs once a context exists, before
    // initViewModelComponent in onCreate.
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new f.d_2() {
      @Override
      public void a(Context context) {
        injectActivity();
      }
    });
  }

  public void injectActivity() {
    // This guard ensures injection runs only once, even if the context listener fires again.
    if (!injected) {
      injected = true;
      // This cast throws ClassCastException unless the concrete subclass is VoiceMailListActivity.
      VoiceMailListActivity activity = (VoiceMailListActivity) this;
      ((VoiceMailListComponent) f4()).injectVoiceMailListActivity((VoiceMailListActivity) activity);
    }
  }

  @Override
  public final y00.a_2 W1() {
    // Double-checked locking creates the manager once, and volatile lets other threads see it
    // fully built.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public y00.a_2 createComponentManager() {
    return new y00.a_2(this);
  }

  @Override
  public final Object f4() {
    return W1().f4();
  }

  public n_2 viewModelComponentManager;

  private void initViewModelComponent() {
    viewModelComponentManager = W1().b();
    if (viewModelComponentManager.c()) {
      viewModelComponentManager.d(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models outside the Hilt map fall back to the inherited factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @j.i_2
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // super.onCreate must run first so injection has finished before the view model component is
    // set up.
    super.onCreate(savedInstanceState);
    initViewModelComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drop the creation extras kept for the view model component
    if (viewModelComponentManager != null) {
      viewModelComponentManager.a = null;
    }
  }
}
