/*
 * Exposes the views of the logged_out layout: a root LinearLayout, two Buttons, an ImageView, a
 * TextView and an inner LinearLayout container. inflate produces the tree, and bind resolves the
 * five children, checking each against null before moving to the next, so the exception always
 * names the earliest absent view in that order. A returned binding therefore holds only non-null
 * child references into a single inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout logged_out: one field per view with an id. */
public final class LoggedOutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button supportButton;

  @NonNull
  public final ImageView loadingIndicator;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout container;

  /**
   * Only bind calls this. The arguments are stored as given, and root is the same object as the
   * view passed to bind.
   */
  private LoggedOutBinding(@NonNull LinearLayout root, @NonNull Button loginButton, @NonNull Button supportButton, @NonNull ImageView loadingIndicator, @NonNull TextView statusText, @NonNull LinearLayout container) {
    this.root = root;
    this.loginButton = loginButton;
    this.supportButton = supportButton;
    this.loadingIndicator = loadingIndicator;
    this.statusText = statusText;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoggedOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoggedOutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView, so pass a
    // parent whenever attaching.
    View root = inflater.inflate(R.layout.logged_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoggedOutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if the layout defines loginButton and supportButton but not loadingIndicator, the
      // block breaks at the third check with id equal to R.id.loadingIndicator. statusText and
      // container are then never searched.
      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.supportButton;
      Button supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ImageView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new LoggedOutBinding((LinearLayout) rootView, loginButton, supportButton, loadingIndicator, statusText, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
