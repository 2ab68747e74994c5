/*
 * View click listener declared for AboutAndHelpActivity, with a public field typed to that
 * activity.
 */
package settings.listeners;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.AboutAndHelpActivity;

// Stub: both construction and clicks throw a NullPointerException.
public final class AboutAndHelpClickListener implements View.OnClickListener {
  public AboutAndHelpActivity activity;

  public AboutAndHelpClickListener(AboutAndHelpActivity activity) {
    throw null;
  }

  @Override
  public final void onClick(View view) {
    throw null;
  }
}
