/*
 * Binds the licenses_list screen: the root LinearLayout plus a RecyclerView, a SwipeRefreshLayout,
 * a text Button, an ImageButton and an empty-state container. Either inflate overload inflates the
 * layout and hands the root to bind, which fetches the five children by id in declaration order
 * and builds the binding only if none is absent. Because the constructor is private and bind
 * checks each child, every child field of an instance is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout licenses_list: one field per view with an id. */
public final class LicensesListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView licensesList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout noLicensesContainer;

  private LicensesListBinding(@NonNull LinearLayout root, @NonNull RecyclerView licensesList, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Button refreshButton, @NonNull ImageButton backButton, @NonNull LinearLayout noLicensesContainer) {
    this.root = root;
    this.licensesList = licensesList;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.refreshButton = refreshButton;
    this.backButton = backButton;
    this.noLicensesContainer = noLicensesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is left
   * unattached.
   */
  @NonNull
  public static LicensesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicensesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.licenses_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicensesListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.licensesList;
      // findChildViewById is generic, so the declared local type acts as the expected view type. A
      // view with this id but of another class causes ClassCastException at this assignment
      // instead of a null result.
      RecyclerView licensesList = ViewBindings.findChildViewById(rootView, id);
      if (licensesList == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.noLicensesContainer;
      LinearLayout noLicensesContainer = ViewBindings.findChildViewById(rootView, id);
      if (noLicensesContainer == null) {
        break missingId;
      }

      return new LicensesListBinding((LinearLayout) rootView, licensesList, swipeRefreshLayout, refreshButton, backButton, noLicensesContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name so
    // the message identifies the view, and it throws Resources.NotFoundException if the id cannot
    // be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
