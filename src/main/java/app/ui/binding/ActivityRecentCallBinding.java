/*
 * Binds the activity_recent_call layout: a LinearLayout root plus fifteen child views, among them
 * three MaterialButtons, a MaterialButtonToggleGroup, a ViewPager2, an EditTextEmoji, and a
 * ConstraintLayout and a FrameLayout that hold buttons. inflate builds the tree and passes it to
 * bind. bind resolves every child by id, one after another, and constructs the binding only once
 * all fifteen have been found. The constructor copies each argument into a final field, so the set
 * of views is fixed after creation and callers reach them directly instead of calling
 * findViewById.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.dravenex.secureline.ui.view.dravenex.component.EditTextEmoji;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityRecentCallBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton activeCalls;

  @NonNull
  public final MaterialButton allCalls;

  @NonNull
  public final LinearLayout buttonCheckAll;

  @NonNull
  public final ViewPager2 callsViewPager;

  @NonNull
  public final CheckBox checkBoxAll;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final SecureTextView deleteButton;

  @NonNull
  public final ConstraintLayout editModeButtonsContainer;

  @NonNull
  public final SecureTextView exitEditModeButton;

  @NonNull
  public final ImageButton homeBtn;

  @NonNull
  public final MaterialButton missedCalls;

  @NonNull
  public final FrameLayout normalModeButtonsContainer;

  @NonNull
  public final EditTextEmoji searchEditText;

  @NonNull
  public final MaterialButtonToggleGroup toggleButtonGroup;

  @NonNull
  public final AppBarLayout topBar;

  /**
   * Arguments are assigned in the same order bind passes them. Several share a type (three
   * MaterialButtons, two ImageButtons, two SecureTextViews), so swapping positions would still
   * compile but would wire the wrong views.
   */
  public ActivityRecentCallBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton activeCalls, @NonNull MaterialButton allCalls,
      @NonNull LinearLayout buttonCheckAll, @NonNull ViewPager2 callsViewPager,
      @NonNull CheckBox checkBoxAll, @NonNull ImageButton closeBtn,
      @NonNull SecureTextView deleteButton,
      @NonNull ConstraintLayout editModeButtonsContainer,
      @NonNull SecureTextView exitEditModeButton, @NonNull ImageButton homeBtn,
      @NonNull MaterialButton missedCalls,
      @NonNull FrameLayout normalModeButtonsContainer, @NonNull EditTextEmoji searchEditText,
      @NonNull MaterialButtonToggleGroup toggleButtonGroup, @NonNull AppBarLayout topBar) {
    this.rootView = rootView;
    this.activeCalls = activeCalls;
    this.allCalls = allCalls;
    this.buttonCheckAll = buttonCheckAll;
    this.callsViewPager = callsViewPager;
    this.checkBoxAll = checkBoxAll;
    this.closeBtn = closeBtn;
    this.deleteButton = deleteButton;
    this.editModeButtonsContainer = editModeButtonsContainer;
    this.exitEditModeButton = exitEditModeButton;
    this.homeBtn = homeBtn;
    this.missedCalls = missedCalls;
    this.normalModeButtonsContainer = normalModeButtonsContainer;
    this.searchEditText = searchEditText;
    this.toggleButtonGroup = toggleButtonGroup;
    this.topBar = topBar;
  }

  /**
   * Returns the same object as getRoot, but typed as LinearLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecentCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecentCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater compute layout params for the
    // parent's type while leaving insertion to the explicit addView. That addView requires parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_recent_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecentCallBinding bind(@NonNull View rootView) {
    // Each step first stores the resource id in id and then searches for it. If checkBoxAll were
    // absent, the fifth step breaks out with id equal to R.id.checkBoxAll, and closeBtn through
    // topBar are never searched.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the root's children, so the root's own id is never
      // matched here.
      id = R.id.activeCalls;
      MaterialButton activeCalls = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (activeCalls == null) {
        break missingId;
      }

      id = R.id.allCalls;
      MaterialButton allCalls = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (allCalls == null) {
        break missingId;
      }

      id = R.id.buttonCheckAll;
      LinearLayout buttonCheckAll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckAll == null) {
        break missingId;
      }

      id = R.id.callsViewPager;
      ViewPager2 callsViewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (callsViewPager == null) {
        break missingId;
      }

      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageButton closeBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      SecureTextView deleteButton = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editModeButtonsContainer;
      ConstraintLayout editModeButtonsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (editModeButtonsContainer == null) {
        break missingId;
      }

      id = R.id.exitEditModeButton;
      SecureTextView exitEditModeButton = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
      if (exitEditModeButton == null) {
        break missingId;
      }

      id = R.id.homeBtn;
      ImageButton homeBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (homeBtn == null) {
        break missingId;
      }

      id = R.id.missedCalls;
      MaterialButton missedCalls = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (missedCalls == null) {
        break missingId;
      }

      id = R.id.normalModeButtonsContainer;
      FrameLayout normalModeButtonsContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (normalModeButtonsContainer == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      // Each cast throws ClassCastException if a view with this id exists but has another class,
      // for example a plain EditText where an EditTextEmoji is expected.
      EditTextEmoji searchEditText = (EditTextEmoji) ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.toggleButtonGroup;
      MaterialButtonToggleGroup toggleButtonGroup = (MaterialButtonToggleGroup) ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonGroup == null) {
        break missingId;
      }

      id = R.id.topBar;
      AppBarLayout topBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // rootView is cast only after every child was found, so a wrong root type surfaces only once
      // all the children are present.
      return new ActivityRecentCallBinding((LinearLayout) rootView, activeCalls, allCalls,
          buttonCheckAll, callsViewPager, checkBoxAll, closeBtn, deleteButton,
          editModeButtonsContainer, exitEditModeButton, homeBtn, missedCalls,
          normalModeButtonsContainer, searchEditText, toggleButtonGroup, topBar);
    }
    // getResourceName turns the numeric id into the package:type/entry form, so a missing topBar
    // yields a message ending in id/topBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
