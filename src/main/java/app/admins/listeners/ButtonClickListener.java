package app.admins.listeners;

import android.view.View;

public final class ButtonClickListener implements android.view.View.OnClickListener {
  public final BaseOptionDialog owner;

  public ButtonClickListener(BaseOptionDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {

  // Ignores which view was clicked. Every click calls onButtonClicked().
  owner.onButtonClicked();  }
}
