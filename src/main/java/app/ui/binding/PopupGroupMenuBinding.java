/*
 * Maps the popup_group_menu layout to typed fields: a LinearLayout root and three FrameLayout menu
 * options. inflate creates the tree and passes it to bind; bind finds the three option ids in
 * order and builds an instance only when all exist, otherwise it throws an exception that names
 * the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout popup_group_menu: one field per view with an id. */
public final class PopupGroupMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout editNameOption;

  @NonNull
  public final FrameLayout addMembersOption;

  @NonNull
  public final FrameLayout leaveOption;

  /**
   * Only bind calls this, after checking each option view, so no field can be null.
   */
  private PopupGroupMenuBinding(@NonNull LinearLayout root, @NonNull FrameLayout editNameOption, @NonNull FrameLayout addMembersOption, @NonNull FrameLayout leaveOption) {
    this.root = root;
    this.editNameOption = editNameOption;
    this.addMembersOption = addMembersOption;
    this.leaveOption = leaveOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PopupGroupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupGroupMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The attach flag is always false here so that the inflater returns the layout root; attaching
    // happens separately, and a true attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_group_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupGroupMenuBinding bind(@NonNull View rootView) {
    // Set before each lookup; when a lookup fails, it holds the id that the exception will name.
    int id;
    // A break from this block skips the return and falls into the throw below; for example, if
    // only leaveOption is absent, id equals R.id.leaveOption when the block exits.
    missingId: {
      id = R.id.editNameOption;
      FrameLayout editNameOption = ViewBindings.findChildViewById(rootView, id);
      if (editNameOption == null) {
        break missingId;
      }

      id = R.id.addMembersOption;
      FrameLayout addMembersOption = ViewBindings.findChildViewById(rootView, id);
      if (addMembersOption == null) {
        break missingId;
      }

      id = R.id.leaveOption;
      FrameLayout leaveOption = ViewBindings.findChildViewById(rootView, id);
      if (leaveOption == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new PopupGroupMenuBinding((LinearLayout) rootView, editNameOption, addMembersOption, leaveOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing option becomes a NullPointerException whose message ends with the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
