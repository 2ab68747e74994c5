/*
 * Forwards each click, with its view, to NewMessageActivity's static onSearchClick and keeps no
 * state of its own.
 */
package app.di;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageActivity;

/** Forwards clicks to {@link NewMessageActivity}. */
public final class NewMessageSearchClickListener implements View.OnClickListener {
  @Override
  public void onClick(View view) {
    NewMessageActivity.onSearchClick(view);
  }
}
