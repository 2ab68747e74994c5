/*
 * Stateless checked-change listener that hands the button and its new checked state to
 * SetVoiceScreen's static onVoiceLoggingToggled handler.
 */
package settings.listeners;

import android.widget.CompoundButton;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetVoiceScreen;

public final class SetVoiceToggleListener implements CompoundButton.OnCheckedChangeListener {
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    SetVoiceScreen.onVoiceLoggingToggled(button, isChecked);
  }
}
