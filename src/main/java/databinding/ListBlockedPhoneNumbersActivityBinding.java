/*
 * Binds list_blocked_phone_numbers_activity's list, search field, empty-state container,
 * swipe-to-refresh wrapper and three buttons to typed final fields. The inflate overloads build
 * the view tree and hand its top view to bind. bind looks up the seven required children in a
 * fixed order. It either returns a binding whose fields all point into that tree, or throws a
 * NullPointerException naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout list_blocked_phone_numbers_activity: one field per view with an id. */
public final class ListBlockedPhoneNumbersActivityBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. Its type is checked only by the cast at the end of
   * bind.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView blockedNumbersList;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button addButton;

  @NonNull
  public final ImageButton clearSearchButton;

  private ListBlockedPhoneNumbersActivityBinding(@NonNull LinearLayout root, @NonNull RecyclerView blockedNumbersList, @NonNull EditText searchInput, @NonNull LinearLayout emptyView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ImageButton closeButton, @NonNull Button addButton, @NonNull ImageButton clearSearchButton) {
    this.root = root;
    this.blockedNumbersList = blockedNumbersList;
    this.searchInput = searchInput;
    this.emptyView = emptyView;
    this.swipeRefresh = swipeRefresh;
    this.closeButton = closeButton;
    this.addButton = addButton;
    this.clearSearchButton = clearSearchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListBlockedPhoneNumbersActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only if attachToParent is false. Otherwise addView is called on it.
   */
  @NonNull
  public static ListBlockedPhoneNumbersActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, so the returned view is the layout's
    // top view rather than parent.
    View root = inflater.inflate(R.layout.list_blocked_phone_numbers_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBlockedPhoneNumbersActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. For example, if searchInput is missing, the break leaves
    // R.id.searchInput here for the error message.
    int id;
    missingId: {
      id = R.id.blockedNumbersList;
      // Returns null when no view below rootView has this id. A view of another class with the id
      // fails this assignment with a ClassCastException.
      RecyclerView blockedNumbersList = ViewBindings.findChildViewById(rootView, id);
      if (blockedNumbersList == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // The SwipeRefreshLayout must be a descendant of the top view. A top view that is itself the
      // refresh layout would not be found by this lookup.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.clearSearchButton;
      ImageButton clearSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchButton == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast fails with a ClassCastException if
      // the top view is not a LinearLayout.
      return new ListBlockedPhoneNumbersActivityBinding((LinearLayout) rootView, blockedNumbersList, searchInput, emptyView, swipeRefresh, closeButton, addButton, clearSearchButton);
    }
    // Reports the resource name of the first missing id rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
