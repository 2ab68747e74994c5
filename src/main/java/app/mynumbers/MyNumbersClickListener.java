/*
 * Click listener that passes every clicked view to the static MyNumbersActivity.ignoreViewClick
 * and keeps no state of its own.
 */
package app.mynumbers;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersActivity;

public final class MyNumbersClickListener implements View.OnClickListener {
  public MyNumbersClickListener() {}

  @Override
  public final void onClick(View view) {
    MyNumbersActivity.ignoreViewClick(view);
  }

  public MyNumbersClickListener(int i) {}
}
