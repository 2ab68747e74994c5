/*
 * Gives typed access to the views of the activity_add_number_to_mbn layout. A caller either
 * inflates the layout, which passes the new root straight to bind, or calls bind on a root it
 * already holds. bind finds six descendants by id and passes them with the root to the
 * constructor, or throws naming the first id it could not find. All fields are final and set only
 * by the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityAddNumberToMbnBinding implements ViewBinding {
  /**
   * Layout root, returned by both getRoot and getRootLayout. bind produces it by casting the given
   * view, so a root of another class ends in a ClassCastException once all six lookups succeed.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final LinearProgressIndicator progressToolBar;

  @NonNull
  public final SecureTextView title;

  @NonNull
  public final AppBarLayout topBar;

  public ActivityAddNumberToMbnBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageButton helpButton,
      @NonNull FragmentContainerView navHostFragment,
      @NonNull LinearProgressIndicator progressToolBar, @NonNull SecureTextView title,
      @NonNull AppBarLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.helpButton = helpButton;
    this.navHostFragment = navHostFragment;
    this.progressToolBar = progressToolBar;
    this.title = title;
    this.topBar = topBar;
  }

  /**
   * Returns the same object as getRoot, typed as ConstraintLayout so callers need no cast.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddNumberToMbnBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root's layout_ attributes and attaches the
    // root to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddNumberToMbnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than parent, while parent still
    // supplies layout params. When attachToParent is true, parent must be non-null because the
    // root is then added to it here.
    View root = inflater.inflate(R.layout.activity_add_number_to_mbn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddNumberToMbnBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding the first missing
    // view in lookup order. For example, with backButton present but helpButton absent, id is
    // R.id.helpButton.
    missingId: {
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

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.progressToolBar;
      LinearProgressIndicator progressToolBar = ViewBindings.findChildViewById(rootView, id);
      if (progressToolBar == null) {
        break missingId;
      }

      id = R.id.title;
      SecureTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topBar;
      AppBarLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new ActivityAddNumberToMbnBinding((ConstraintLayout) rootView, backButton, helpButton,
          navHostFragment, progressToolBar, title, topBar);
    }
    // getResourceName turns the numeric id back into its resource name, so the message shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
