/*
 * Binds a number_row view tree to a final field for each required child: two ImageViews, four
 * TextViews, three Buttons and a FrameLayout named preferred. Callers get an instance either from
 * inflate, which inflates number_row and passes the root to bind, or from bind on a row view they
 * already have. bind checks all ten children in a fixed order and stops at the first one missing,
 * throwing with that view's resource name. Any returned instance therefore has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout number_row: one field per view with an id. */
public final class NumberRowBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same view that was passed to bind, so holding the binding also
   * holds the whole row.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView number;

  @NonNull
  public final Button editLabelButton;

  @NonNull
  public final Button addButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final FrameLayout preferred;

  @NonNull
  public final ImageView numberIcon;

  @NonNull
  public final TextView numberText;

  @NonNull
  public final TextView labelText;

  /**
   * Arguments arrive in the order bind looked them up. A new view has to be added here, to the
   * fields and to bind, in matching positions.
   */
  private NumberRowBinding(@NonNull LinearLayout root, @NonNull ImageView icon, @NonNull TextView label, @NonNull TextView number, @NonNull Button editLabelButton, @NonNull Button addButton, @NonNull Button deleteButton, @NonNull FrameLayout preferred, @NonNull ImageView numberIcon, @NonNull TextView numberText, @NonNull TextView labelText) {
    this.root = root;
    this.icon = icon;
    this.label = label;
    this.number = number;
    this.editLabelButton = editLabelButton;
    this.addButton = addButton;
    this.deleteButton = deleteButton;
    this.preferred = preferred;
    this.numberIcon = numberIcon;
    this.numberText = numberText;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static NumberRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater and attaches with addView instead, so the returned root is always
   * the row itself, never parent. If attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static NumberRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.number_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberRowBinding bind(@NonNull View rootView) {
    // Lets the code after the block report which lookup failed, because each step writes its id
    // here before searching.
    int id;
    // Suppose icon, label and number are present but editLabelButton is absent. The break then
    // comes at the fourth step, id keeps editLabelButton's id, and the remaining six lookups are
    // skipped.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.editLabelButton;
      Button editLabelButton = ViewBindings.findChildViewById(rootView, id);
      if (editLabelButton == null) {
        break missingId;
      }

      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.preferred;
      FrameLayout preferred = ViewBindings.findChildViewById(rootView, id);
      if (preferred == null) {
        break missingId;
      }

      id = R.id.numberIcon;
      ImageView numberIcon = ViewBindings.findChildViewById(rootView, id);
      if (numberIcon == null) {
        break missingId;
      }

      id = R.id.numberText;
      TextView numberText = ViewBindings.findChildViewById(rootView, id);
      if (numberText == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. rootView must be a LinearLayout, or
      // the cast throws ClassCastException.
      return new NumberRowBinding((LinearLayout) rootView, icon, label, number, editLabelButton, addButton, deleteButton, preferred, numberIcon, numberText, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
