/*
 * Binds the item_category_row layout: two text views, an icon and a checkbox under a LinearLayout
 * root. inflate builds the tree and bind finds the four children in declaration order. The binding
 * is constructed only when all exist; otherwise bind throws on the first that does not.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout item_category_row: one field per view with an id. */
public final class ItemCategoryRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView line1Text;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CheckBox checkBox;

  /**
   * Only bind calls this, so every stored view has passed a null check.
   */
  private ItemCategoryRowBinding(@NonNull LinearLayout root, @NonNull TextView labelText, @NonNull TextView line1Text, @NonNull ImageView icon, @NonNull CheckBox checkBox) {
    this.root = root;
    this.labelText = labelText;
    this.line1Text = line1Text;
    this.icon = icon;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCategoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false, so parent contributes layout params only; the addView below attaches and
    // requires parent non-null.
    View root = inflater.inflate(R.layout.item_category_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.line1Text;
      TextView line1Text = ViewBindings.findChildViewById(rootView, id);
      if (line1Text == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.checkBox;
      // A view at this id that is not a CheckBox fails the cast here with ClassCastException
      // rather than being reported missing.
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed.
      return new ItemCategoryRowBinding((LinearLayout) rootView, labelText, line1Text, icon, checkBox);
    }
    // Example: labelText and line1Text found but icon absent leaves id at R.id.icon, so the
    // checkBox lookup is skipped and the message names the icon entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
