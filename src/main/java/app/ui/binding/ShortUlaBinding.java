/*
 * Gives typed access to the short_ula layout: accept and decline buttons and a custom web view
 * under a LinearLayout root. inflate builds the tree and bind resolves the three children,
 * returning the binding only when all exist and otherwise throwing with the missing id's resource
 * name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureWebView;
import com.dravenex.sl2.R;

/** View binding of layout short_ula: one field per view with an id. */
public final class ShortUlaBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button declineButton;

  @NonNull
  public final SecureWebView webView;

  /**
   * Private, so every instance comes from bind with all three references already checked non-null.
   */
  private ShortUlaBinding(@NonNull LinearLayout root, @NonNull Button acceptButton, @NonNull Button declineButton, @NonNull SecureWebView webView) {
    this.root = root;
    this.acceptButton = acceptButton;
    this.declineButton = declineButton;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShortUlaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortUlaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and attaching by hand below keeps attachment under the caller's flag
    // while still using parent for layout params; attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.short_ula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortUlaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The buttons are checked before the web view, so a layout lacking both declineButton and
      // webView reports declineButton.
      id = R.id.acceptButton;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.declineButton;
      Button declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.webView;
      SecureWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ShortUlaBinding((LinearLayout) rootView, acceptButton, declineButton, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
