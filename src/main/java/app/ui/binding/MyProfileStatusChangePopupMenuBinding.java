/*
 * Binds the my_profile_status_change_popup_menu layout, a CardView root holding two LinearLayout
 * children found by id. inflate builds the tree and passes the root to bind, which returns a
 * binding when both children exist and otherwise throws naming the missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MyProfileStatusChangePopupMenuBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final LinearLayout availableButton;

  @NonNull
  public final LinearLayout busyButton;

  public MyProfileStatusChangePopupMenuBinding(@NonNull CardView rootView,
      @NonNull LinearLayout availableButton, @NonNull LinearLayout busyButton) {
    this.rootView = rootView;
    this.availableButton = availableButton;
    this.busyButton = busyButton;
  }

  /**
   * Returns the root typed as CardView, the same object getRoot gives as a plain View.
   */
  @NonNull
  public CardView getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MyProfileStatusChangePopupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyProfileStatusChangePopupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the returned view is the CardView root, not parent.
    // Attaching, when requested, happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.my_profile_status_change_popup_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyProfileStatusChangePopupMenuBinding bind(@NonNull View rootView) {
    int id;
    // availableButton is checked first, so if both children are missing the exception names
    // availableButton. The CardView cast runs only after both are found.
    missingId: {
      id = R.id.availableButton;
      LinearLayout availableButton = ViewBindings.findChildViewById(rootView, id);
      if (availableButton == null) {
        break missingId;
      }

      id = R.id.busyButton;
      LinearLayout busyButton = ViewBindings.findChildViewById(rootView, id);
      if (busyButton == null) {
        break missingId;
      }

      return new MyProfileStatusChangePopupMenuBinding((CardView) rootView, availableButton,
          busyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
