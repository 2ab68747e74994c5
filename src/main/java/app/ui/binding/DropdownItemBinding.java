/*
 * Wraps the dropdown_item layout, a LinearLayout root holding one TextView with id label, either
 * inflated here or bound to an existing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout dropdown_item: one field per view with an id. */
public final class DropdownItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView label;

  /**
   * Only bind calls this, and only once label has been found.
   */
  private DropdownItemBinding(@NonNull LinearLayout root, @NonNull TextView label) {
    this.root = root;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownItemBinding bind(@NonNull View rootView) {
    // With one child, no labeled block is needed: the id is looked up directly and a found label
    // returns at once.
    int id = R.id.label;
    TextView label = ViewBindings.findChildViewById(rootView, id);
    if (label != null) {
      return new DropdownItemBinding((LinearLayout) rootView, label);
    }
    // Reached only when label is absent; the NullPointerException message then ends in
    // ":id/label".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
