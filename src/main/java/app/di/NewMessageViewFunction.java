/*
 * Casts its argument to View and returns the result of NewMessageActivity.mapView; a non-View
 * argument throws ClassCastException.
 */
package app.di;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageActivity;

import kotlin.jvm.functions.Function1;

/** Maps a view through {@link NewMessageActivity}. */
public final class NewMessageViewFunction implements Function1 {
  @Override
  public Object invoke(Object v) {
    return NewMessageActivity.mapView((View) v);
  }
}
