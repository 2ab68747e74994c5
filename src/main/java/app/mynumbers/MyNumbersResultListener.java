/*
 * Fragment result callback that passes every request key and result bundle straight to the static
 * MyNumbersActivity.onLabelResult, keeping no state between calls.
 */
package app.mynumbers;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersActivity;

public final class MyNumbersResultListener implements FragmentResultListener {
  public MyNumbersResultListener() {}

  @Override
  public final void onFragmentResult(String requestKey, Bundle result) {
    MyNumbersActivity.onLabelResult(requestKey, result);
  }

  public MyNumbersResultListener(int i) {}
}
