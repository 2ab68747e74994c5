/*
 * Gives typed access to an inflated metadata_row layout: a LinearLayout root with two TextViews
 * and two Buttons. Each inflate overload ends in bind, which looks up every required child in a
 * fixed order. It fails on the first id that is absent, or else builds the instance through the
 * private constructor, so no field is null once an instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout metadata_row: one field per view with an id. */
public final class MetadataRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final Button removeBtn;

  @NonNull
  public final Button copyButton;

  private MetadataRowBinding(@NonNull LinearLayout root, @NonNull TextView label, @NonNull TextView valueText, @NonNull Button removeBtn, @NonNull Button copyButton) {
    this.root = root;
    this.label = label;
    this.valueText = valueText;
    this.removeBtn = removeBtn;
    this.copyButton = copyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MetadataRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetadataRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here; attachment happens on the next lines and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.metadata_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetadataRowBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this block leaves id at the
    // first view not found, and later lookups are skipped.
    missingId: {
      id = R.id.label;
      // findChildViewById is generic, so the cast to TextView happens at this assignment: a view
      // of an unrelated class under this id throws ClassCastException instead of yielding null.
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.removeBtn;
      Button removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      id = R.id.copyButton;
      Button copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      return new MetadataRowBinding((LinearLayout) rootView, label, valueText, removeBtn, copyButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view, for example one ending in id/label when that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
