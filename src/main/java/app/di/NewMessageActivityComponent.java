package app.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageActivity;

import h10.e_2;

/** Generated entry point that injects {@link NewMessageActivity}. */
@f10.a_2(topLevelClass = NewMessageActivity.class)
@e_2
@q00.e_2(s00.a_2.class)
public interface NewMessageActivityComponent {
  /**
   * BaseHiltActivity casts f4() to this type before injecting.
   */
  void inject(NewMessageActivity newMessageActivity);
}
