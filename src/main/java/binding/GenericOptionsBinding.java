/*
 * Binds the generic_options layout, whose one named child is the LinearLayout optionsContainer.
 * bind finds that child under the root and casts the root to LinearLayout, and inflate builds the
 * tree first.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout generic_options: one field per view with an id. */
public final class GenericOptionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout optionsContainer;

  private GenericOptionsBinding(@NonNull LinearLayout root, @NonNull LinearLayout optionsContainer) {
    this.root = root;
    this.optionsContainer = optionsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static GenericOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only lends layout params, and attaching is done by hand so that bind receives the
    // layout root. attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.generic_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericOptionsBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so the throw always names optionsContainer.
    missingId: {
      id = R.id.optionsContainer;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      // The root and optionsContainer are different views, since the lookup only searches below
      // the root.
      return new GenericOptionsBinding((LinearLayout) rootView, optionsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
