/*
 * Binds the more_options_popup layout and keeps its two FrameLayout children,
 * syncWithDeviceContacts and syncWithExchangeContacts, beside the LinearLayout root. inflate
 * builds the view tree and passes it to bind. bind checks the children in that order and throws on
 * the first one not found.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout more_options_popup: one field per view with an id. */
public final class MoreOptionsPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout syncWithDeviceContacts;

  @NonNull
  public final FrameLayout syncWithExchangeContacts;

  /**
   * Private: bind is the only way to make one, after both lookups succeed.
   */
  private MoreOptionsPopupBinding(@NonNull LinearLayout root, @NonNull FrameLayout syncWithDeviceContacts, @NonNull FrameLayout syncWithExchangeContacts) {
    this.root = root;
    this.syncWithDeviceContacts = syncWithDeviceContacts;
    this.syncWithExchangeContacts = syncWithExchangeContacts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MoreOptionsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreOptionsPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so that bind receives the layout root and not the parent, which only lends
    // layout params. A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.more_options_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreOptionsPopupBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw with id naming that view. If both views are missing,
    // syncWithDeviceContacts is named.
    missingId: {
      id = R.id.syncWithDeviceContacts;
      FrameLayout syncWithDeviceContacts = ViewBindings.findChildViewById(rootView, id);
      if (syncWithDeviceContacts == null) {
        break missingId;
      }

      id = R.id.syncWithExchangeContacts;
      FrameLayout syncWithExchangeContacts = ViewBindings.findChildViewById(rootView, id);
      if (syncWithExchangeContacts == null) {
        break missingId;
      }

      return new MoreOptionsPopupBinding((LinearLayout) rootView, syncWithDeviceContacts, syncWithExchangeContacts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing syncWithExchangeContacts gives a message ending in
    // id/syncWithExchangeContacts.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
