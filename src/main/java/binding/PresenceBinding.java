/*
 * Binds the presence layout, whose LinearLayout root has seven directly typed children and three
 * included sub-layouts: a header and two option rows that share one binding class. bind checks the
 * ids in field order and stops at the first absent one by throwing. Otherwise it passes each
 * included root to its own class's bind, so the finished object holds a complete tree of nested
 * bindings. Both inflate overloads only create the tree and hand it to bind.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout presence: one field per view with an id. */
public final class PresenceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout swipeArea;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout outsideArea;

  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final PresenceHeaderBinding header;

  @NonNull
  public final PresenceAvailableOptionBinding availableOption;

  @NonNull
  public final PresenceAvailableOptionBinding busyOption;

  private PresenceBinding(@NonNull LinearLayout root, @NonNull LinearLayout contentLayout, @NonNull LinearLayout swipeArea, @NonNull ImageButton closeButton, @NonNull LinearLayout outsideArea, @NonNull LinearLayout dialogContainer, @NonNull TextView statusText, @NonNull ImageView statusIcon, @NonNull PresenceHeaderBinding header, @NonNull PresenceAvailableOptionBinding availableOption, @NonNull PresenceAvailableOptionBinding busyOption) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.swipeArea = swipeArea;
    this.closeButton = closeButton;
    this.outsideArea = outsideArea;
    this.dialogContainer = dialogContainer;
    this.statusText = statusText;
    this.statusIcon = statusIcon;
    this.header = header;
    this.availableOption = availableOption;
    this.busyOption = busyOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PresenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The tree is always inflated unattached so that bind runs on a free-standing view. When
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.presence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenceBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a shared exit: every failed lookup breaks out with id still set to the
    // id that was not found. A successful bind returns from inside, so the two lines after the
    // block run only on failure.
    missingId: {
      // Lookups search beneath rootView, not rootView itself, in the same order as the fields;
      // when several views are missing, only the first in this order is reported.
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.swipeArea;
      LinearLayout swipeArea = ViewBindings.findChildViewById(rootView, id);
      if (swipeArea == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.outsideArea;
      LinearLayout outsideArea = ViewBindings.findChildViewById(rootView, id);
      if (outsideArea == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.header;
      // Included layouts are fetched as plain View because their type comes from the included
      // file; the nested bind then checks their own children and casts their roots.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // A gap inside the header throws from the nested bind and names the inner id, e.g. a header
      // without its title reports ":id/title" rather than ":id/header".
      PresenceHeaderBinding binding_header = PresenceHeaderBinding.bind(header);

      id = R.id.availableOption;
      View availableOption = ViewBindings.findChildViewById(rootView, id);
      if (availableOption == null) {
        break missingId;
      }
      // availableOption and busyOption both contain children with the same icon and label ids.
      // Each nested bind searches only beneath its own included root, so the two bindings get
      // different views.
      PresenceAvailableOptionBinding binding_availableOption = PresenceAvailableOptionBinding.bind(availableOption);

      id = R.id.busyOption;
      View busyOption = ViewBindings.findChildViewById(rootView, id);
      if (busyOption == null) {
        break missingId;
      }
      PresenceAvailableOptionBinding binding_busyOption = PresenceAvailableOptionBinding.bind(busyOption);

      // The cast to LinearLayout comes last, after every child is found; a root of another type
      // throws ClassCastException here.
      return new PresenceBinding((LinearLayout) rootView, contentLayout, swipeArea, closeButton, outsideArea, dialogContainer, statusText, statusIcon, binding_header, binding_availableOption, binding_busyOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
