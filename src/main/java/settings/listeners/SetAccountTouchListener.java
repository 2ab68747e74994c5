/*
 * Routes each touch event on the attached view to the SetAccountScreen given at construction,
 * passing both the view and the event through to its onTouchUp handler.
 */
package settings.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetAccountScreen;

public final class SetAccountTouchListener implements View.OnTouchListener {
  public final SetAccountScreen screen;

  public SetAccountTouchListener(SetAccountScreen screen) {
    this.screen = screen;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    screen.onTouchUp(view, event);
    // The touch is always consumed
    return true;
  }
}
