/*
 * Binds the set_privacy_police layout to a LinearLayout root, a custom web view and a FrameLayout
 * close control. inflate produces the tree and bind checks that both children exist before
 * constructing the binding; bind alone suits a tree inflated by other means.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureWebView;
import com.dravenex.sl2.R;

/** View binding of layout set_privacy_police: one field per view with an id. */
public final class SetPrivacyPoliceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Typed with the imported custom web view class; the view found under id webView is cast to it
   * when assigned in bind.
   */
  @NonNull
  public final SecureWebView webView;

  @NonNull
  public final FrameLayout btnClose;

  private SetPrivacyPoliceBinding(@NonNull LinearLayout root, @NonNull SecureWebView webView, @NonNull FrameLayout btnClose) {
    this.root = root;
    this.webView = webView;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetPrivacyPoliceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetPrivacyPoliceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching keeps the root's layout params matched to
    // parent's type; if attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.set_privacy_police, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetPrivacyPoliceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.webView;
      SecureWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.btnClose;
      FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      return new SetPrivacyPoliceBinding((LinearLayout) rootView, webView, btnClose);
    }
    // Example: with webView present and btnClose absent, id is R.id.btnClose here and the
    // exception text ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
