/*
 * Turns any click on the attached view into a call to loadPage on the SetUlaScreen captured at
 * construction; the clicked view itself is ignored.
 */
package settings.listeners;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetUlaScreen;

public final class SetUlaClickListener implements View.OnClickListener {
  public final SetUlaScreen screen;

  public SetUlaClickListener(SetUlaScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onClick(View view) {
    screen.loadPage();
  }
}
