/*
 * Holds the views of one license_item tree: a root LinearLayout, three TextViews and a nested row
 * LinearLayout. inflate builds the tree and passes it to bind, which resolves the four children by
 * id and constructs the binding only when all of them are present, so callers can use every child
 * field without null checks.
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

/** View binding of layout license_item: one field per view with an id. */
public final class LicenseItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView licenseName;

  @NonNull
  public final TextView licenseType;

  @NonNull
  public final TextView expiry;

  @NonNull
  public final LinearLayout row;

  private LicenseItemBinding(@NonNull LinearLayout root, @NonNull TextView licenseName, @NonNull TextView licenseType, @NonNull TextView expiry, @NonNull LinearLayout row) {
    this.root = root;
    this.licenseName = licenseName;
    this.licenseType = licenseType;
    this.expiry = expiry;
    this.row = row;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LicenseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated against parent but never attached by the inflater; it joins parent only
    // through addView below, and only when attachToParent is true, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.license_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenseItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run licenseName, licenseType, expiry, row, and the first one that returns null ends
    // the block. The id left in id names the view reported in the exception: a layout lacking both
    // expiry and row reports expiry.
    missingId: {
      id = R.id.licenseName;
      TextView licenseName = ViewBindings.findChildViewById(rootView, id);
      if (licenseName == null) {
        break missingId;
      }

      id = R.id.licenseType;
      TextView licenseType = ViewBindings.findChildViewById(rootView, id);
      if (licenseType == null) {
        break missingId;
      }

      id = R.id.expiry;
      TextView expiry = ViewBindings.findChildViewById(rootView, id);
      if (expiry == null) {
        break missingId;
      }

      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type raises
      // ClassCastException here instead of the missing-view exception.
      return new LicenseItemBinding((LinearLayout) rootView, licenseName, licenseType, expiry, row);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
