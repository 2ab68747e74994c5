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

import j.o0_2;
import j.q0_2;
import s7.b_2;
import s7.c_2;

/**
 * Typed view references for the activity_ct_logs_sections layout, whose root is a RelativeLayout.
 * All four child views are required.
 */
public final class ActivityCtLogsSectionsBinding implements b_2 {

  @o0_2
  public final RelativeLayout rootView;

  @o0_2
  public final ImageButton backButton;

  @o0_2
  public final AppBarLayout logsHeader;

  @o0_2
  public final ScrollView scrollView;

  @o0_2
  public final LinearLayout sectionsContainer;

  public ActivityCtLogsSectionsBinding(@o0_2 RelativeLayout rootView,
      @o0_2 ImageButton backButton, @o0_2 AppBarLayout logsHeader,
      @o0_2 ScrollView scrollView, @o0_2 LinearLayout sectionsContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.logsHeader = logsHeader;
    this.scrollView = scrollView;
    this.sectionsContainer = sectionsContainer;
  }

  @o0_2
  public RelativeLayout getRootView() {
    return rootView;
  }

  @Override
  @o0_2
  public View getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityCtLogsSectionsBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityCtLogsSectionsBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by addView hands bind the layout root rather than parent. A true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_ct_logs_sections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityCtLogsSectionsBinding bind(@o0_2 View rootView) {
    int id;
    // Before each check, id is set to that view's id. A break exits with id naming the first
    // missing view.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = (ImageButton) c_2.a(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.logsHeader;
      // logsHeader must be declared as a Material AppBarLayout, or the cast throws
      // ClassCastException.
      AppBarLayout logsHeader = (AppBarLayout) c_2.a(rootView, id);
      if (logsHeader == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) c_2.a(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sectionsContainer;
      LinearLayout sectionsContainer = (LinearLayout) c_2.a(rootView, id);
      if (sectionsContainer == null) {
        break missingId;
      }

      return new ActivityCtLogsSectionsBinding((RelativeLayout) rootView, backButton, logsHeader,
          scrollView, sectionsContainer);
    }
    // This is reached only through a break. The message gives the resource name of the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
