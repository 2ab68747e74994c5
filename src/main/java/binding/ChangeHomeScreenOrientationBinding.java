/*
 * Binds the change_home_screen_orientation layout, which has a left and a right side, each with a
 * button, an icon and a text. bind looks up the six views by id: the buttons first, then the left
 * icon and text, then the right ones. It throws naming the first view that is absent. inflate
 * creates the views and passes the root to bind.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout change_home_screen_orientation: one field per view with an id. */
public final class ChangeHomeScreenOrientationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView rightText;

  /**
   * Private: bind calls it only after every lookup has returned non-null.
   */
  private ChangeHomeScreenOrientationBinding(@NonNull LinearLayout root, @NonNull Button leftButton, @NonNull Button rightButton, @NonNull ImageView leftIcon, @NonNull TextView leftText, @NonNull ImageView rightIcon, @NonNull TextView rightText) {
    this.root = root;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.leftIcon = leftIcon;
    this.leftText = leftText;
    this.rightIcon = rightIcon;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChangeHomeScreenOrientationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeHomeScreenOrientationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only lends layout params, and attaching is done below so that bind gets the
    // layout root. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.change_home_screen_orientation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeHomeScreenOrientationBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out to the throw. If both leftIcon and rightText are missing, leftIcon
    // is reported, because it is looked up earlier.
    missingId: {
      id = R.id.leftButton;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.rightButton;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.leftIcon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.leftText;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.rightText;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ChangeHomeScreenOrientationBinding((LinearLayout) rootView, leftButton, rightButton, leftIcon, leftText, rightIcon, rightText);
    }
    // The message is the fixed prefix plus the full resource name, for example one ending in
    // id/rightText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
