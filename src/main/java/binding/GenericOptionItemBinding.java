/*
 * Binds the generic_option_item layout: an icon image, an option text and an inner LinearLayout
 * clickArea, each found by id beneath the root. inflate creates the tree and calls bind. bind
 * throws with the first missing id's resource name instead of returning a partial binding.
 */
package binding;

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

/** View binding of layout generic_option_item: one field per view with an id. */
public final class GenericOptionItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView optionText;

  /**
   * Distinct from root: findChildViewById does not match the root view itself, so clickArea must
   * be a descendant.
   */
  @NonNull
  public final LinearLayout clickArea;

  private GenericOptionItemBinding(@NonNull LinearLayout root, @NonNull ImageView iconImage, @NonNull TextView optionText, @NonNull LinearLayout clickArea) {
    this.root = root;
    this.iconImage = iconImage;
    this.optionText = optionText;
    this.clickArea = clickArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static GenericOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericOptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation, so that bind gets the layout root. The parent only lends
    // layout params, and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.generic_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericOptionItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing view jumps to the throw with id set to it. If both the icon and the text are
    // missing, the icon is named.
    missingId: {
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.optionText;
      TextView optionText = ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      id = R.id.clickArea;
      LinearLayout clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      // ClassCastException if the layout's root is not a LinearLayout.
      return new GenericOptionItemBinding((LinearLayout) rootView, iconImage, optionText, clickArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
