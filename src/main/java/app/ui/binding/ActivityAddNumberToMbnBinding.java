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

import j.o0_2;
import j.q0_2;

import s7.b_2;
import s7.c_2;

/**
 * Binds the add-number activity layout: a ConstraintLayout root with a toolbar, a progress
 * indicator and a fragment container, all required.
 */
public final class ActivityAddNumberToMbnBinding implements b_2 {
  @o0_2
  public final ConstraintLayout rootView;

  @o0_2
  public final ImageButton backButton;

  @o0_2
  public final ImageButton helpButton;

  /**
   * This is the container view. The binding holds no reference to a fragment placed in it.
   */
  @o0_2
  public final FragmentContainerView navHostFragment;

  @o0_2
  public final LinearProgressIndicator progressToolBar;

  @o0_2
  public final SecureTextView title;

  @o0_2
  public final AppBarLayout topBar;

  public ActivityAddNumberToMbnBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 ImageButton backButton, @o0_2 ImageButton helpButton,
      @o0_2 FragmentContainerView navHostFragment,
      @o0_2 LinearProgressIndicator progressToolBar, @o0_2 SecureTextView title,
      @o0_2 AppBarLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.helpButton = helpButton;
    this.navHostFragment = navHostFragment;
    this.progressToolBar = progressToolBar;
    this.title = title;
    this.topBar = topBar;
  }

  @o0_2
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @o0_2
  public View getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityAddNumberToMbnBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityAddNumberToMbnBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching happens below so bind receives this
    // layout's root rather than the parent.
    View root = inflater.inflate(R.layout.activity_add_number_to_mbn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first missing id in the order below and throws NullPointerException naming it.
   * For example, a layout without topBar fails after the other five views were found.
   */
  @o0_2
  public static ActivityAddNumberToMbnBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = c_2.a(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.helpButton;
      ImageButton helpButton = c_2.a(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = c_2.a(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.progressToolBar;
      LinearProgressIndicator progressToolBar = c_2.a(rootView, id);
      if (progressToolBar == null) {
        break missingId;
      }

      id = R.id.title;
      SecureTextView title = c_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topBar;
      AppBarLayout topBar = c_2.a(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityAddNumberToMbnBinding((ConstraintLayout) rootView, backButton, helpButton,
          navHostFragment, progressToolBar, title, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
