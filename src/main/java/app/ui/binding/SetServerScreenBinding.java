/*
 * Holds typed references to the views of set_server_screen: a toolbar, a back button, a progress
 * bar and six text views. inflate builds the tree and calls bind, which looks up all nine children
 * in field order and returns a binding only if each is found; otherwise it throws naming the first
 * missing id. The fields are filled once and never reassigned, so callers can keep the binding for
 * the life of the view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;
import androidx.appcompat.widget.Toolbar;

/** View binding of layout set_server_screen: one field per view with an id. */
public final class SetServerScreenBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Typed as the AndroidX Toolbar, not the platform one, so the layout must use the AndroidX class
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView domainUrlText;

  @NonNull
  public final TextView voipUrlText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView coreVersionText;

  @NonNull
  public final TextView runtimeVersionText;

  @NonNull
  public final TextView osVersionText;

  @NonNull
  public final TextView osTimeText;

  /**
   * With six TextView parameters, the argument order in bind's return must match this list
   * exactly; the compiler cannot catch two text views swapped.
   */
  private SetServerScreenBinding(@NonNull LinearLayout root, @NonNull Toolbar toolbar, @NonNull ImageButton backButton, @NonNull TextView domainUrlText, @NonNull TextView voipUrlText, @NonNull ProgressBar progressBar, @NonNull TextView coreVersionText, @NonNull TextView runtimeVersionText, @NonNull TextView osVersionText, @NonNull TextView osTimeText) {
    this.root = root;
    this.toolbar = toolbar;
    this.backButton = backButton;
    this.domainUrlText = domainUrlText;
    this.voipUrlText = voipUrlText;
    this.progressBar = progressBar;
    this.coreVersionText = coreVersionText;
    this.runtimeVersionText = runtimeVersionText;
    this.osVersionText = osVersionText;
    this.osTimeText = osTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetServerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetServerScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent argument lets the inflater create layout params suited to parent even though the
    // tree is not attached here.
    View root = inflater.inflate(R.layout.set_server_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetServerScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order; for a layout lacking both progressBar and osTimeText, the
      // fifth check breaks out and only progressBar is reported.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.domainUrlText;
      TextView domainUrlText = ViewBindings.findChildViewById(rootView, id);
      if (domainUrlText == null) {
        break missingId;
      }

      id = R.id.voipUrlText;
      TextView voipUrlText = ViewBindings.findChildViewById(rootView, id);
      if (voipUrlText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.coreVersionText;
      TextView coreVersionText = ViewBindings.findChildViewById(rootView, id);
      if (coreVersionText == null) {
        break missingId;
      }

      id = R.id.runtimeVersionText;
      TextView runtimeVersionText = ViewBindings.findChildViewById(rootView, id);
      if (runtimeVersionText == null) {
        break missingId;
      }

      id = R.id.osVersionText;
      TextView osVersionText = ViewBindings.findChildViewById(rootView, id);
      if (osVersionText == null) {
        break missingId;
      }

      id = R.id.osTimeText;
      TextView osTimeText = ViewBindings.findChildViewById(rootView, id);
      if (osTimeText == null) {
        break missingId;
      }

      // The root cast assumes the layout's root element is a LinearLayout; anything else throws
      // ClassCastException even after all nine children were found.
      return new SetServerScreenBinding((LinearLayout) rootView, toolbar, backButton, domainUrlText, voipUrlText, progressBar, coreVersionText, runtimeVersionText, osVersionText, osTimeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
