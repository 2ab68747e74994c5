/*
 * Forwards checked-state changes of a compound button to SetVoiceScreen's static
 * onPushNotificationToggled, passing the button and its new state; the listener holds no state.
 */
package settings.listeners;

import android.widget.CompoundButton;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetVoiceScreen;

public final class SetVoiceCheckedListener implements CompoundButton.OnCheckedChangeListener {
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    SetVoiceScreen.onPushNotificationToggled(button, isChecked);
  }
}
