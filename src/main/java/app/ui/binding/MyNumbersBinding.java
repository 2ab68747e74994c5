/*
 * Gives typed access to an inflated my_numbers layout: a LinearLayout root and seven required
 * children, among them a toolbar, a swipe-to-refresh container and two LinearLayouts. inflate
 * creates the view tree and passes it to bind. bind checks each id in order and throws, naming the
 * first one missing; only when all are found does it call the private constructor, so no field is
 * ever null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;
import androidx.appcompat.widget.Toolbar;

/** View binding of layout my_numbers: one field per view with an id. */
public final class MyNumbersBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * This is the AndroidX AppCompat Toolbar, not android.widget.Toolbar; the lookup in bind rejects
   * a framework Toolbar under this id with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ProgressBar progressToolBar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final LinearLayout numbersList;

  @NonNull
  public final LinearLayout emptyListContainer;

  /**
   * Private and called only from bind after every lookup succeeded; arguments are matched by
   * position, so its parameter order must follow the call in bind.
   */
  private MyNumbersBinding(@NonNull LinearLayout root, @NonNull Toolbar toolbar, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ProgressBar progressToolBar, @NonNull ImageButton backButton, @NonNull ImageButton helpButton, @NonNull LinearLayout numbersList, @NonNull LinearLayout emptyListContainer) {
    this.root = root;
    this.toolbar = toolbar;
    this.swipeRefresh = swipeRefresh;
    this.progressToolBar = progressToolBar;
    this.backButton = backButton;
    this.helpButton = helpButton;
    this.numbersList = numbersList;
    this.emptyListContainer = emptyListContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MyNumbersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyNumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here; attachment happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.my_numbers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a layout that fails a check still leaves the root added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static MyNumbersBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a break it holds the first id not found, and the
    // lookups after it are not attempted.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // SwipeRefreshLayout is from the AndroidX library; the view under this id must be that class
      // or a subclass, or the assignment throws ClassCastException.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.progressToolBar;
      ProgressBar progressToolBar = ViewBindings.findChildViewById(rootView, id);
      if (progressToolBar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.helpButton;
      ImageButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.numbersList;
      // numbersList and emptyListContainer are both LinearLayouts and sit next to each other in
      // the constructor call, so swapping them there would compile but bind each field to the
      // other view.
      LinearLayout numbersList = ViewBindings.findChildViewById(rootView, id);
      if (numbersList == null) {
        break missingId;
      }

      id = R.id.emptyListContainer;
      LinearLayout emptyListContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyListContainer == null) {
        break missingId;
      }

      return new MyNumbersBinding((LinearLayout) rootView, toolbar, swipeRefresh, progressToolBar, backButton, helpButton, numbersList, emptyListContainer);
    }
    // Turns the failing numeric id into its resource name for the message, for example one ending
    // in id/toolbar when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
