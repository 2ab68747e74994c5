/*
 * Binds the dashboard_popup layout, whose five rows each reuse the dashboard_popup_phone_row
 * structure. bind finds each row view by id and binds it with DashboardPopupPhoneRowBinding.bind,
 * so the rows are exposed as nested bindings and not as raw views. A row missing from the popup,
 * or a view missing inside a row, stops bind with an exception. inflate only builds the tree and
 * optionally attaches it before calling bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout dashboard_popup: one field per view with an id. */
public final class DashboardPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Holds the same view as root, because bind passes the cast root for both.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each row field is a nested binding, so callers reach a row's views through it, such as
   * phoneRow.icon.
   */
  @NonNull
  public final DashboardPopupPhoneRowBinding phoneRow;

  @NonNull
  public final DashboardPopupPhoneRowBinding messageRow;

  @NonNull
  public final DashboardPopupPhoneRowBinding contactRow;

  @NonNull
  public final DashboardPopupPhoneRowBinding groupRow;

  @NonNull
  public final DashboardPopupPhoneRowBinding settingsRow;

  private DashboardPopupBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootView, @NonNull DashboardPopupPhoneRowBinding phoneRow, @NonNull DashboardPopupPhoneRowBinding messageRow, @NonNull DashboardPopupPhoneRowBinding contactRow, @NonNull DashboardPopupPhoneRowBinding groupRow, @NonNull DashboardPopupPhoneRowBinding settingsRow) {
    this.root = root;
    this.rootView = rootView;
    this.phoneRow = phoneRow;
    this.messageRow = messageRow;
    this.contactRow = contactRow;
    this.groupRow = groupRow;
    this.settingsRow = settingsRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DashboardPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent provides layout params only. Attaching happens below, so bind gets the popup root
    // and not the parent.
    View root = inflater.inflate(R.layout.dashboard_popup, parent, false);
    // A true attachToParent needs a non-null parent for the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.phoneRow;
      // The row is looked up as a plain View. Its class is checked later by the nested bind, which
      // casts its own root.
      View phoneRow = ViewBindings.findChildViewById(rootView, id);
      if (phoneRow == null) {
        break missingId;
      }
      // A failure inside this nested bind throws from there, with the id of the view missing
      // inside the row, such as icon, and not R.id.phoneRow. The nested bind searches only under
      // this row, so all five rows can reuse the same inner ids.
      DashboardPopupPhoneRowBinding binding_phoneRow = DashboardPopupPhoneRowBinding.bind(phoneRow);

      id = R.id.messageRow;
      View messageRow = ViewBindings.findChildViewById(rootView, id);
      if (messageRow == null) {
        break missingId;
      }
      DashboardPopupPhoneRowBinding binding_messageRow = DashboardPopupPhoneRowBinding.bind(messageRow);

      id = R.id.contactRow;
      View contactRow = ViewBindings.findChildViewById(rootView, id);
      if (contactRow == null) {
        break missingId;
      }
      DashboardPopupPhoneRowBinding binding_contactRow = DashboardPopupPhoneRowBinding.bind(contactRow);

      id = R.id.groupRow;
      View groupRow = ViewBindings.findChildViewById(rootView, id);
      if (groupRow == null) {
        break missingId;
      }
      DashboardPopupPhoneRowBinding binding_groupRow = DashboardPopupPhoneRowBinding.bind(groupRow);

      id = R.id.settingsRow;
      View settingsRow = ViewBindings.findChildViewById(rootView, id);
      if (settingsRow == null) {
        break missingId;
      }
      DashboardPopupPhoneRowBinding binding_settingsRow = DashboardPopupPhoneRowBinding.bind(settingsRow);

      // root and rootView receive the same cast view.
      return new DashboardPopupBinding((LinearLayout) rootView, rootView_, binding_phoneRow, binding_messageRow, binding_contactRow, binding_groupRow, binding_settingsRow);
    }
    // id names the last row id tried. This throw is reached only when a row itself is missing, not
    // when a view inside a row is.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
