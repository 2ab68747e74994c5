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

import j.o0_2;
import j.q0_2;
import s7.b_2;
import s7.c_2;

/**
 * Typed view references for the activity_recent_call layout: a LinearLayout root and fifteen
 * required child views. Building through bind leaves none of them null.
 */
public final class ActivityRecentCallBinding implements b_2 {

  @o0_2
  public final LinearLayout rootView;

  @o0_2
  public final MaterialButton activeCalls;

  @o0_2
  public final MaterialButton allCalls;

  @o0_2
  public final LinearLayout buttonCheckAll;

  @o0_2
  public final ViewPager2 callsViewPager;

  @o0_2
  public final CheckBox checkBoxAll;

  @o0_2
  public final ImageButton closeBtn;

  @o0_2
  public final SecureTextView deleteButton;

  @o0_2
  public final ConstraintLayout editModeButtonsContainer;

  @o0_2
  public final SecureTextView exitEditModeButton;

  @o0_2
  public final ImageButton homeBtn;

  @o0_2
  public final MaterialButton missedCalls;

  @o0_2
  public final FrameLayout normalModeButtonsContainer;

  @o0_2
  public final EditTextEmoji searchEditText;

  @o0_2
  public final MaterialButtonToggleGroup toggleButtonGroup;

  @o0_2
  public final AppBarLayout topBar;

  /**
   * Several parameters share a type: three MaterialButtons, two ImageButtons and two
   * SecureTextViews. Swapping any such pair still compiles but binds the wrong view, so arguments
   * must follow this exact order.
   */
  public ActivityRecentCallBinding(@o0_2 LinearLayout rootView,
      @o0_2 MaterialButton activeCalls, @o0_2 MaterialButton allCalls,
      @o0_2 LinearLayout buttonCheckAll, @o0_2 ViewPager2 callsViewPager,
      @o0_2 CheckBox checkBoxAll, @o0_2 ImageButton closeBtn,
      @o0_2 SecureTextView deleteButton,
      @o0_2 ConstraintLayout editModeButtonsContainer,
      @o0_2 SecureTextView exitEditModeButton, @o0_2 ImageButton homeBtn,
      @o0_2 MaterialButton missedCalls,
      @o0_2 FrameLayout normalModeButtonsContainer, @o0_2 EditTextEmoji searchEditText,
      @o0_2 MaterialButtonToggleGroup toggleButtonGroup, @o0_2 AppBarLayout topBar) {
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
   * This returns the same object as getRoot, typed as LinearLayout.
   */
  @o0_2
  public LinearLayout getRootView() {
    return rootView;
  }

  @Override
  @o0_2
  public View getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityRecentCallBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityRecentCallBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so bind receives the layout root. Attaching is done by
    // hand, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_recent_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityRecentCallBinding bind(@o0_2 View rootView) {
    int id;
    // id is updated before every check. With fifteen checks in this order, the error names only
    // the first view that is missing, even if later ones are missing too.
    missingId: {
      id = R.id.activeCalls;
      MaterialButton activeCalls = (MaterialButton) c_2.a(rootView, id);
      if (activeCalls == null) {
        break missingId;
      }

      id = R.id.allCalls;
      MaterialButton allCalls = (MaterialButton) c_2.a(rootView, id);
      if (allCalls == null) {
        break missingId;
      }

      id = R.id.buttonCheckAll;
      LinearLayout buttonCheckAll = (LinearLayout) c_2.a(rootView, id);
      if (buttonCheckAll == null) {
        break missingId;
      }

      id = R.id.callsViewPager;
      ViewPager2 callsViewPager = (ViewPager2) c_2.a(rootView, id);
      if (callsViewPager == null) {
        break missingId;
      }

      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = (CheckBox) c_2.a(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageButton closeBtn = (ImageButton) c_2.a(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      SecureTextView deleteButton = (SecureTextView) c_2.a(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editModeButtonsContainer;
      ConstraintLayout editModeButtonsContainer = (ConstraintLayout) c_2.a(rootView, id);
      if (editModeButtonsContainer == null) {
        break missingId;
      }

      id = R.id.exitEditModeButton;
      SecureTextView exitEditModeButton = (SecureTextView) c_2.a(rootView, id);
      if (exitEditModeButton == null) {
        break missingId;
      }

      id = R.id.homeBtn;
      ImageButton homeBtn = (ImageButton) c_2.a(rootView, id);
      if (homeBtn == null) {
        break missingId;
      }

      id = R.id.missedCalls;
      MaterialButton missedCalls = (MaterialButton) c_2.a(rootView, id);
      if (missedCalls == null) {
        break missingId;
      }

      id = R.id.normalModeButtonsContainer;
      FrameLayout normalModeButtonsContainer = (FrameLayout) c_2.a(rootView, id);
      if (normalModeButtonsContainer == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditTextEmoji searchEditText = (EditTextEmoji) c_2.a(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.toggleButtonGroup;
      // The view must be declared as a MaterialButtonToggleGroup, or the cast throws
      // ClassCastException.
      MaterialButtonToggleGroup toggleButtonGroup = (MaterialButtonToggleGroup) c_2.a(rootView, id);
      if (toggleButtonGroup == null) {
        break missingId;
      }

      id = R.id.topBar;
      AppBarLayout topBar = (AppBarLayout) c_2.a(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order, which is not enforced
      // where types repeat.
      return new ActivityRecentCallBinding((LinearLayout) rootView, activeCalls, allCalls,
          buttonCheckAll, callsViewPager, checkBoxAll, closeBtn, deleteButton,
          editModeButtonsContainer, exitEditModeButton, homeBtn, missedCalls,
          normalModeButtonsContainer, searchEditText, toggleButtonGroup, topBar);
    }
    // This is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
