/*
 * Binds an org_unit_activity_switch_domain_layout view tree, a LinearLayout root holding one
 * domainTitle text, to final fields. Instances come from inflate, or from
 * OrgUnitActivityBinding.bind, which calls bind here on the view it found under its
 * switchDomainLayout id. Either way, this class does the check for that section's child.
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

/** View binding of layout org_unit_activity_switch_domain_layout: one field per view with an id. */
public final class OrgUnitActivitySwitchDomainLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView domainTitle;

  private OrgUnitActivitySwitchDomainLayoutBinding(@NonNull LinearLayout root, @NonNull TextView domainTitle) {
    this.root = root;
    this.domainTitle = domainTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static OrgUnitActivitySwitchDomainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrgUnitActivitySwitchDomainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.org_unit_activity_switch_domain_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, the only possible failure is a missing domainTitle. In that case id
   * holds domainTitle's id for the message below.
   */
  @NonNull
  public static OrgUnitActivitySwitchDomainLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.domainTitle;
      TextView domainTitle = ViewBindings.findChildViewById(rootView, id);
      if (domainTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, including the view handed over from
      // OrgUnitActivityBinding, since the cast applies to both paths.
      return new OrgUnitActivitySwitchDomainLayoutBinding((LinearLayout) rootView, domainTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
