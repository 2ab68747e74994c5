/*
 * Binds the dashboard_popup_phone_row layout, a row made of an icon, a label and a container, to
 * typed fields. bind looks up the three child views by id, throws on the first one missing, and
 * then builds the binding around the root. DashboardPopupBinding binds each of its rows through
 * this same bind.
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

/** View binding of layout dashboard_popup_phone_row: one field per view with an id. */
public final class DashboardPopupPhoneRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout container;

  private DashboardPopupPhoneRowBinding(@NonNull LinearLayout root, @NonNull ImageView icon, @NonNull TextView label, @NonNull LinearLayout container) {
    this.root = root;
    this.icon = icon;
    this.label = label;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DashboardPopupPhoneRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardPopupPhoneRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_popup_phone_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardPopupPhoneRowBinding bind(@NonNull View rootView) {
    int id;
    // Unlike the other bindings, this bind does not cast the root before the lookups. A root that
    // is not a LinearLayout fails only at the constructor call, after all three lookups succeed.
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

      // The search covers only views under this row's root, so a container id used elsewhere in an
      // enclosing layout does not interfere.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root cast happens here, so a non-LinearLayout root throws ClassCastException rather
      // than the missing-view exception.
      return new DashboardPopupPhoneRowBinding((LinearLayout) rootView, icon, label, container);
    }
    // The message names the first of icon, label and container that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
