/*
 * Binds the change_primary_mbn layout, exposing its root LinearLayout and these children: an
 * AppCompat Toolbar, the messaging and voice containers with their header texts, a progress bar,
 * an empty-state view and a back button. Construction is reached only through bind, called
 * directly or via either inflate overload. bind refuses to construct unless all eight children are
 * found.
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

/** View binding of layout change_primary_mbn: one field per view with an id. */
public final class ChangePrimaryMbnBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Typed as the AppCompat Toolbar imported here, not the platform android.widget.Toolbar. The
   * layout must use the matching class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout messagingContainer;

  @NonNull
  public final LinearLayout voiceContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView voiceHeader;

  @NonNull
  public final TextView messagingHeader;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ImageButton backButton;

  private ChangePrimaryMbnBinding(@NonNull LinearLayout root, @NonNull Toolbar toolbar, @NonNull LinearLayout messagingContainer, @NonNull LinearLayout voiceContainer, @NonNull ProgressBar progressBar, @NonNull TextView voiceHeader, @NonNull TextView messagingHeader, @NonNull LinearLayout emptyView, @NonNull ImageButton backButton) {
    this.root = root;
    this.toolbar = toolbar;
    this.messagingContainer = messagingContainer;
    this.voiceContainer = voiceContainer;
    this.progressBar = progressBar;
    this.voiceHeader = voiceHeader;
    this.messagingHeader = messagingHeader;
    this.emptyView = emptyView;
    this.backButton = backButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChangePrimaryMbnBinding inflate(@NonNull LayoutInflater inflater) {
    // Works like the three-argument overload with no parent: the root gets no parent-derived
    // layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePrimaryMbnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is fixed at false, so inflate returns the layout's own root rather than the
    // parent. That root is what bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.change_primary_mbn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePrimaryMbnBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, and after a break it still holds the failing one. With eight
    // checks in sequence, a missing backButton is reported only after the other seven succeed.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.messagingContainer;
      LinearLayout messagingContainer = ViewBindings.findChildViewById(rootView, id);
      if (messagingContainer == null) {
        break missingId;
      }

      id = R.id.voiceContainer;
      LinearLayout voiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.voiceHeader;
      TextView voiceHeader = ViewBindings.findChildViewById(rootView, id);
      if (voiceHeader == null) {
        break missingId;
      }

      id = R.id.messagingHeader;
      TextView messagingHeader = ViewBindings.findChildViewById(rootView, id);
      if (messagingHeader == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      return new ChangePrimaryMbnBinding((LinearLayout) rootView, toolbar, messagingContainer, voiceContainer, progressBar, voiceHeader, messagingHeader, emptyView, backButton);
    }
    // getResourceName gives the package:type/entry form, so the exception text names the id's
    // entry rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
