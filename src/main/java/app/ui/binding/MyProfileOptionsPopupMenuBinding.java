/*
 * Binds a my_profile_options_popup_menu view tree, a LinearLayout with three buttons, so callers
 * get each button as a final field. inflate builds the tree with LayoutInflater and hands it to
 * bind. bind looks up actionOneButton, actionTwoButton and actionThreeButton in that order. It
 * either returns the filled instance or throws NullPointerException with the resource name of the
 * first missing button.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout my_profile_options_popup_menu: one field per view with an id. */
public final class MyProfileOptionsPopupMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button actionOneButton;

  @NonNull
  public final Button actionTwoButton;

  @NonNull
  public final Button actionThreeButton;

  private MyProfileOptionsPopupMenuBinding(@NonNull LinearLayout root, @NonNull Button actionOneButton, @NonNull Button actionTwoButton, @NonNull Button actionThreeButton) {
    this.root = root;
    this.actionOneButton = actionOneButton;
    this.actionTwoButton = actionTwoButton;
    this.actionThreeButton = actionThreeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MyProfileOptionsPopupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent without attaching gives the root layout params that suit parent. If
   * attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static MyProfileOptionsPopupMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_profile_options_popup_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyProfileOptionsPopupMenuBinding bind(@NonNull View rootView) {
    int id;
    // The only route to the throw below is a break out of this block with id set to the failed
    // lookup. A full match returns from inside the block.
    missingId: {
      id = R.id.actionOneButton;
      Button actionOneButton = ViewBindings.findChildViewById(rootView, id);
      if (actionOneButton == null) {
        break missingId;
      }

      id = R.id.actionTwoButton;
      Button actionTwoButton = ViewBindings.findChildViewById(rootView, id);
      if (actionTwoButton == null) {
        break missingId;
      }

      id = R.id.actionThreeButton;
      Button actionThreeButton = ViewBindings.findChildViewById(rootView, id);
      if (actionThreeButton == null) {
        break missingId;
      }

      return new MyProfileOptionsPopupMenuBinding((LinearLayout) rootView, actionOneButton, actionTwoButton, actionThreeButton);
    }
    // getResourceName turns the id left by the failed step into a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
