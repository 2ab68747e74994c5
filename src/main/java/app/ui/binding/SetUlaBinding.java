/*
 * Binds the set_ula layout: a LinearLayout root holding a platform WebView, a back button, a retry
 * button, a message text and a progress bar. inflate creates the tree and defers to bind, which
 * needs all five children and otherwise throws with the first missing id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout set_ula: one field per view with an id. */
public final class SetUlaBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Any WebView subclass in the layout satisfies this field, since the lookup result is only cast
   * to WebView.
   */
  @NonNull
  public final WebView eulaWebView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ProgressBar progressBar;

  private SetUlaBinding(@NonNull LinearLayout root, @NonNull WebView eulaWebView, @NonNull ImageButton backButton, @NonNull Button retryButton, @NonNull TextView messageText, @NonNull ProgressBar progressBar) {
    this.root = root;
    this.eulaWebView = eulaWebView;
    this.backButton = backButton;
    this.retryButton = retryButton;
    this.messageText = messageText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetUlaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetUlaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.set_ula, parent, false);
    // Adding happens before bind, so if a child is absent the root is already in parent when the
    // exception propagates.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetUlaBinding bind(@NonNull View rootView) {
    int id;
    // Five checks run in the order eulaWebView, backButton, retryButton, messageText, progressBar;
    // for example, if only messageText is absent, the first three succeed and the fourth breaks
    // out with id set to R.id.messageText.
    missingId: {
      id = R.id.eulaWebView;
      WebView eulaWebView = ViewBindings.findChildViewById(rootView, id);
      if (eulaWebView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new SetUlaBinding((LinearLayout) rootView, eulaWebView, backButton, retryButton, messageText, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
