package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import j.o0_2;
import j.q0_2;

import com.dravenex.sl2.R;

import s7.b_2;
import s7.c_2;

/**
 * Binds the status popup card. Both buttons must exist in the inflated layout.
 */
public final class MyProfileStatusChangePopupMenuBinding implements b_2 {
  @o0_2
  public final CardView rootView;

  @o0_2
  public final LinearLayout availableButton;

  @o0_2
  public final LinearLayout busyButton;

  public MyProfileStatusChangePopupMenuBinding(@o0_2 CardView rootView,
      @o0_2 LinearLayout availableButton, @o0_2 LinearLayout busyButton) {
    this.rootView = rootView;
    this.availableButton = availableButton;
    this.busyButton = busyButton;
  }

  @o0_2
  public CardView getRootLayout() {
    return rootView;
  }

  @Override
  @o0_2
  public View getRoot() {
    return rootView;
  }

  @o0_2
  public static MyProfileStatusChangePopupMenuBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static MyProfileStatusChangePopupMenuBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so bind gets the card itself, not the parent.
    View root = inflater.inflate(R.layout.my_profile_status_change_popup_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static MyProfileStatusChangePopupMenuBinding bind(@o0_2 View rootView) {
    int id;
    // availableButton is checked before busyButton, so when both are missing the message names
    // availableButton's id.
    missingId: {
      id = R.id.availableButton;
      LinearLayout availableButton = c_2.a(rootView, id);
      if (availableButton == null) {
        break missingId;
      }

      id = R.id.busyButton;
      LinearLayout busyButton = c_2.a(rootView, id);
      if (busyButton == null) {
        break missingId;
      }

      // The root must be a CardView or this cast throws ClassCastException.
      return new MyProfileStatusChangePopupMenuBinding((CardView) rootView, availableButton,
          busyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
