/*
 * Holds typed references to the views of one search variant row: its LinearLayout root, the remove
 * and fill frames, the text view and the submit button. inflate builds the row and hands it to
 * bind, which looks up each view by id and throws at once if any is missing, so every field of a
 * built binding points at a real view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout search_variant_item: one field per view with an id. */
public final class SearchVariantItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout remove;

  @NonNull
  public final TextView text;

  @NonNull
  public final FrameLayout fill;

  @NonNull
  public final Button submit;

  private SearchVariantItemBinding(@NonNull LinearLayout root, @NonNull FrameLayout remove, @NonNull TextView text, @NonNull FrameLayout fill, @NonNull Button submit) {
    this.root = root;
    this.remove = remove;
    this.text = text;
    this.fill = fill;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchVariantItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchVariantItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_variant_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchVariantItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a lookup fails and the block is left, it still holds
    // the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.remove;
      FrameLayout remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.fill;
      FrameLayout fill = ViewBindings.findChildViewById(rootView, id);
      if (fill == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new SearchVariantItemBinding((LinearLayout) rootView, remove, text, fill, submit);
    }
    // Turns the numeric id into its resource name so the message names the missing view; a missing
    // text view, for instance, gives a name ending in id/text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
