/*
 * Holds typed references to the views of the group_item layout so callers skip repeated id
 * lookups. Both inflate overloads build the view tree and pass it to bind. bind looks up six
 * required children by id in a fixed order and either constructs the binding or throws on the
 * first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout group_item: one field per view with an id. */
public final class GroupItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final Button selectButton;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final LinearLayout rowView;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has already
   * checked for null, which keeps every field non-null.
   */
  private GroupItemBinding(@NonNull LinearLayout root, @NonNull ImageView avatarView, @NonNull TextView nameText, @NonNull TextView countText, @NonNull Button selectButton, @NonNull ImageButton menuButton, @NonNull LinearLayout rowView) {
    this.root = root;
    this.avatarView = avatarView;
    this.nameText = nameText;
    this.countText = countText;
    this.selectButton = selectButton;
    this.menuButton = menuButton;
    this.rowView = rowView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static GroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent while attach is false lets the inflater derive layout params from it
    // without adding the view; attaching, when asked for, is done separately just below.
    View root = inflater.inflate(R.layout.group_item, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, as addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.avatarView;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.selectButton;
      Button selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.rowView;
      LinearLayout rowView = ViewBindings.findChildViewById(rootView, id);
      if (rowView == null) {
        break missingId;
      }

      // The passed view itself is cast to LinearLayout, so a root of another type throws
      // ClassCastException.
      return new GroupItemBinding((LinearLayout) rootView, avatarView, nameText, countText, selectButton, menuButton, rowView);
    }
    // Example: avatarView found but nameText absent leaves id at R.id.nameText, so the message
    // names that entry and the four later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
