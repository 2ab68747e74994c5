package app.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageActivity;

import dagger.hilt.internal.GeneratedEntryPoint;

/** Generated entry point that injects {@link NewMessageActivity}. */
@dagger.hilt.codegen.OriginatingElement(topLevelClass = NewMessageActivity.class)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface NewMessageActivityComponent {
  /**
   * BaseHiltActivity casts generatedComponent() to this type before injecting.
   */
  void injectNewMessageActivity(NewMessageActivity newMessageActivity);
}
