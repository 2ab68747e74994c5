package app.admins.di;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import y00.n_2;

public abstract class InjectableActivityBase extends BaseActivity implements h10.d_2 {
  public n_2 componentManager;

  public volatile y00.a_2 componentManagerCache;

  public final Object lock = new Object();

  public boolean injected = false;

  /**
   * Registering here makes inject() run when the context becomes available, before
   * initComponentManager() in onCreate.
   */
  public InjectableActivityBase() {
    super();
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new f.d_2() {
      @Override
      public void a(Context context) {
        InjectableActivityBase.this.inject();
      }
    });
  }

  private void initComponentManager() {
    this.componentManager = W1().b();
    if (componentManager.c()) {
      componentManager.d(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final y00.a_2 W1() {
    // Double-checked locking. Because the field is volatile, the unlocked check sees a fully built
    // object.
    if (componentManagerCache == null) {
      synchronized (lock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  public y00.a_2 createComponentManager() {
    return new y00.a_2(this);
  }

  public void inject() {
    // The flag stops repeated context callbacks from running the casts again.
    if (!injected) {
      injected = true;
      // Only the type casts remain; no members are injected here.
      EditAdminsActivityInjector injector = (EditAdminsActivityInjector) f4();
      EditConversationAdminsActivity activity = (EditConversationAdminsActivity) this;
    }
  }

  @Override
  public final Object f4() {
    return W1().f4();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so Hilt view models such as OrgUnitItem can be created. Other
    // types fall back to the superclass factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @j.i_2
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, so the context listener has already fired by then.
    initComponentManager();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stays null if onCreate never reached initComponentManager.
    if (componentManager != null) {
      componentManager.a = null;
    }
  }
}
