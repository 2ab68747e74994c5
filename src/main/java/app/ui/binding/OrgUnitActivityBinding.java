/*
 * Binds an org_unit_activity view tree: the root LinearLayout, three inner LinearLayouts, a close
 * icon, a progress bar, and a nested binding for the switch-domain section. inflate creates the
 * tree and passes it to bind, and bind finds each child in order. For the switchDomainLayout view,
 * bind hands off to OrgUnitActivitySwitchDomainLayoutBinding.bind, so that section's own child is
 * checked too. Any missing view ends in a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout org_unit_activity: one field per view with an id. */
public final class OrgUnitActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout orgUnitsContainer;

  @NonNull
  public final ProgressBar loadingDomainsProgress;

  /**
   * A binding object, not a view. The section's root and domainTitle are reached through it, as in
   * switchDomainLayout.domainTitle.
   */
  @NonNull
  public final OrgUnitActivitySwitchDomainLayoutBinding switchDomainLayout;

  private OrgUnitActivityBinding(@NonNull LinearLayout root, @NonNull LinearLayout contentContainer, @NonNull ImageView closeIcon, @NonNull LinearLayout container, @NonNull LinearLayout orgUnitsContainer, @NonNull ProgressBar loadingDomainsProgress, @NonNull OrgUnitActivitySwitchDomainLayoutBinding switchDomainLayout) {
    this.root = root;
    this.contentContainer = contentContainer;
    this.closeIcon = closeIcon;
    this.container = container;
    this.orgUnitsContainer = orgUnitsContainer;
    this.loadingDomainsProgress = loadingDomainsProgress;
    this.switchDomainLayout = switchDomainLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static OrgUnitActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrgUnitActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.org_unit_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrgUnitActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.orgUnitsContainer;
      LinearLayout orgUnitsContainer = ViewBindings.findChildViewById(rootView, id);
      if (orgUnitsContainer == null) {
        break missingId;
      }

      id = R.id.loadingDomainsProgress;
      ProgressBar loadingDomainsProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingDomainsProgress == null) {
        break missingId;
      }

      id = R.id.switchDomainLayout;
      // Kept as a plain View because only the nested bind needs its type, and that bind casts it
      // to LinearLayout.
      View switchDomainLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchDomainLayout == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a found view. If
      // domainTitle is missing inside this section, the nested bind throws its own
      // NullPointerException naming domainTitle, and the message code after this block is not
      // reached.
      OrgUnitActivitySwitchDomainLayoutBinding binding_switchDomainLayout = OrgUnitActivitySwitchDomainLayoutBinding.bind(switchDomainLayout);

      // At this point all six lookups and the nested bind have succeeded. The cast requires
      // rootView to be a LinearLayout.
      return new OrgUnitActivityBinding((LinearLayout) rootView, contentContainer, closeIcon, container, orgUnitsContainer, loadingDomainsProgress, binding_switchDomainLayout);
    }
    // id holds whichever of the six ids broke out of the block, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
