/*
 * Holds typed references to the root RelativeLayout and four child views of the
 * activity_ct_logs_sections layout. The static inflate overloads create the view tree from that
 * layout and pass it to bind. bind looks up each child by id in a fixed order, then either builds
 * the binding or throws an exception that names the first id it could not find. All fields are
 * final and set only through the constructor, so one binding always reflects one view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityCtLogsSectionsBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final AppBarLayout logsHeader;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout sectionsContainer;

  public ActivityCtLogsSectionsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton backButton, @NonNull AppBarLayout logsHeader,
      @NonNull ScrollView scrollView, @NonNull LinearLayout sectionsContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.logsHeader = logsHeader;
    this.scrollView = scrollView;
    this.sectionsContainer = sectionsContainer;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCtLogsSectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCtLogsSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters.
    // Attaching is done by hand below, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ct_logs_sections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCtLogsSectionsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any missing view jump to the error path while id still holds the id
    // that was just searched, so the message names exactly that view.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.logsHeader;
      AppBarLayout logsHeader = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (logsHeader == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sectionsContainer;
      LinearLayout sectionsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionsContainer == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root handed to bind is not a RelativeLayout.
      return new ActivityCtLogsSectionsBinding((RelativeLayout) rootView, backButton, logsHeader,
          scrollView, sectionsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
