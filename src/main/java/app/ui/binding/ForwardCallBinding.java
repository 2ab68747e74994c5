/*
 * Wraps the forward_call layout's LinearLayout root, an AppBarLayout, a ProgressBar, two
 * ImageButtons, a LinearLayout container, a TextView, and an included sub-layout wrapped in its
 * own LoadingOverlayBinding. For the included sub-layout, bind first finds its root as a plain
 * View and hands it to LoadingOverlayBinding.bind, so that nested binding is built before the
 * remaining lookups run. inflate builds the tree detached, attaches it when asked and ends in
 * bind.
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
import com.google.android.material.appbar.AppBarLayout;

/** View binding of layout forward_call: one field per view with an id. */
public final class ForwardCallBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout, and the one getRoot returns.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppBarLayout toolbar;

  /**
   * A nested binding rather than a view; the included layout's root is reached through its
   * getRoot, which every ViewBinding provides.
   */
  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final ProgressBar initializeProgressBar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout voiceMbnsContainer;

  @NonNull
  public final TextView noItemsToDisplayBackText;

  @NonNull
  public final ImageButton hintButton;

  /**
   * Private; bind calls it after every lookup and the nested bind have succeeded.
   */
  private ForwardCallBinding(@NonNull LinearLayout root, @NonNull AppBarLayout toolbar, @NonNull LoadingOverlayBinding loadingOverlay, @NonNull ProgressBar initializeProgressBar, @NonNull ImageButton backButton, @NonNull LinearLayout voiceMbnsContainer, @NonNull TextView noItemsToDisplayBackText, @NonNull ImageButton hintButton) {
    this.root = root;
    this.toolbar = toolbar;
    this.loadingOverlay = loadingOverlay;
    this.initializeProgressBar = initializeProgressBar;
    this.backButton = backButton;
    this.voiceMbnsContainer = voiceMbnsContainer;
    this.noItemsToDisplayBackText = noItemsToDisplayBackText;
    this.hintButton = hintButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ForwardCallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from one during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForwardCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params; attaching is done on the next lines, which need a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.forward_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForwardCallBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break, it names the view that was not found.
    int id;
    missingId: {
      id = R.id.toolbar;
      AppBarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      // Typed as View because only the id's presence is checked here; what the included layout
      // contains is left to LoadingOverlayBinding.bind.
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      // Runs before the lookups that follow it. Anything this call throws leaves bind directly,
      // without passing through the message built below.
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.initializeProgressBar;
      // A view with this id that is not a ProgressBar makes this assignment throw
      // ClassCastException.
      ProgressBar initializeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (initializeProgressBar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.voiceMbnsContainer;
      LinearLayout voiceMbnsContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceMbnsContainer == null) {
        break missingId;
      }

      id = R.id.noItemsToDisplayBackText;
      TextView noItemsToDisplayBackText = ViewBindings.findChildViewById(rootView, id);
      if (noItemsToDisplayBackText == null) {
        break missingId;
      }

      id = R.id.hintButton;
      ImageButton hintButton = ViewBindings.findChildViewById(rootView, id);
      if (hintButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ForwardCallBinding((LinearLayout) rootView, toolbar, binding_loadingOverlay, initializeProgressBar, backButton, voiceMbnsContainer, noItemsToDisplayBackText, hintButton);
    }
    // For example, when only hintButton is absent, id is R.id.hintButton and the message ends in
    // ":id/hintButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
