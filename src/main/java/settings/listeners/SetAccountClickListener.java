package settings.listeners;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetAccountScreen;

/**
 * This listener is stateless; every click closes the SetAccountScreen that holds the clicked view.
 */
public final class SetAccountClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    ((SetAccountScreen) view.getContext()).finish();
  }
}
