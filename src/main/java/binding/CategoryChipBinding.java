/*
 * Binds the category_chip layout. bind finds its one text view by id under the root and pairs it
 * with the root cast to LinearLayout, and inflate builds the tree and then calls bind.
 */
package binding;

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

/** View binding of layout category_chip: one field per view with an id. */
public final class CategoryChipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView categoryText;

  private CategoryChipBinding(@NonNull LinearLayout root, @NonNull TextView categoryText) {
    this.root = root;
    this.categoryText = categoryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CategoryChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, only supplies layout params here. Attaching is done separately so that
    // bind gets the layout root. A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.category_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryChipBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so reaching the throw always means categoryText was missing.
    missingId: {
      id = R.id.categoryText;
      TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      // ClassCastException if the layout's root is not a LinearLayout.
      return new CategoryChipBinding((LinearLayout) rootView, categoryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
