/*
 * Binds the set_attributions layout to typed fields: a LinearLayout root, a web view of a custom
 * type and a back button. inflate builds the tree and passes it to bind, which requires both
 * children to be present and otherwise throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout set_attributions: one field per view with an id. */
public final class SetAttributionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Declared with the custom web view class, so the element with id webView must be that class or
   * a subclass; the generic lookup result is cast to it on assignment in bind and fails there with
   * ClassCastException otherwise.
   */
  @NonNull
  public final com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureWebView webView;

  @NonNull
  public final ImageButton backButton;

  private SetAttributionsBinding(@NonNull LinearLayout root, @NonNull com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureWebView webView, @NonNull ImageButton backButton) {
    this.root = root;
    this.webView = webView;
    this.backButton = backButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetAttributionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetAttributionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.set_attributions, parent, false);
    // Adding happens before bind runs, so if a required child is absent the root is already
    // attached to parent when the exception propagates.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetAttributionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.webView;
      com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      return new SetAttributionsBinding((LinearLayout) rootView, webView, backButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
