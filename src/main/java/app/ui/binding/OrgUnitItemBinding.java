/*
 * Binds an org_unit_item view tree to its root LinearLayout, a BadgedImageView found under the
 * avatar id, and an organizationName text. inflate builds the item and calls bind. bind looks up
 * avatar, then organizationName, and throws a NullPointerException naming the first one missing.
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
import com.dravenex.secureline.ui.view.dravenex.component.BadgedImageView;
import com.dravenex.sl2.R;

/** View binding of layout org_unit_item: one field per view with an id. */
public final class OrgUnitItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final BadgedImageView avatar;

  @NonNull
  public final TextView organizationName;

  private OrgUnitItemBinding(@NonNull LinearLayout root, @NonNull BadgedImageView avatar, @NonNull TextView organizationName) {
    this.root = root;
    this.avatar = avatar;
    this.organizationName = organizationName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static OrgUnitItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The item is inflated against parent without attaching, so its layout params fit parent even
   * when attachToParent is false and the caller adds it later.
   */
  @NonNull
  public static OrgUnitItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.org_unit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrgUnitItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      // The found view must be a BadgedImageView. A view of another class under the avatar id
      // throws ClassCastException on this assignment.
      BadgedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.organizationName;
      TextView organizationName = ViewBindings.findChildViewById(rootView, id);
      if (organizationName == null) {
        break missingId;
      }

      // Reached only when both children were found. rootView must be a LinearLayout.
      return new OrgUnitItemBinding((LinearLayout) rootView, avatar, organizationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
