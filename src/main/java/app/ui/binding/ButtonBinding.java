/*
 * Holds typed references to the root LinearLayout of the button layout and to its icon,
 * iconOverlay, label and badgeText views. Callers get an instance either from inflate, which
 * builds the tree and hands it to bind, or by calling bind on an existing tree. bind looks up
 * every child before constructing, so a built instance holds no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout button: one field per view with an id. */
public final class ButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconOverlay;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView badgeText;

  private ButtonBinding(@NonNull LinearLayout root, @NonNull ImageView icon, @NonNull ImageView iconOverlay, @NonNull TextView label, @NonNull TextView badgeText) {
    this.root = root;
    this.icon = icon;
    this.iconOverlay = iconOverlay;
    this.label = label;
    this.badgeText = badgeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root with the parent's
    // layout parameters without adding it. The add happens below only when asked, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so when a break leaves the labelled block, id
    // names the first absent view. Checks run in field order: if label and badgeText are both
    // missing, the message names label.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconOverlay;
      ImageView iconOverlay = ViewBindings.findChildViewById(rootView, id);
      if (iconOverlay == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.badgeText;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      return new ButtonBinding((LinearLayout) rootView, icon, iconOverlay, label, badgeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
