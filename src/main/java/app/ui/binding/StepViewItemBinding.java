package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import j.o0_2;
import j.q0_2;
import s7.b_2;
import s7.c_2;

/**
 * Typed view references for the step_view_item layout. The container field is the root
 * RelativeLayout itself.
 */
public final class StepViewItemBinding implements b_2 {

  @o0_2
  public final RelativeLayout rootView;

  @o0_2
  public final View itemLine;

  @o0_2
  public final SecureTextView itemText;

  @o0_2
  public final RelativeLayout container;

  public StepViewItemBinding(@o0_2 RelativeLayout rootView, @o0_2 View itemLine,
      @o0_2 SecureTextView itemText, @o0_2 RelativeLayout container) {
    this.rootView = rootView;
    this.itemLine = itemLine;
    this.itemText = itemText;
    this.container = container;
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
  public static StepViewItemBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static StepViewItemBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by addView hands bind the layout root. A true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.step_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static StepViewItemBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.item_line;
      // itemLine is kept as a plain View, so any view type with this id is accepted without a
      // cast.
      View itemLine = c_2.a(rootView, id);
      if (itemLine == null) {
        break missingId;
      }

      id = R.id.item_text;
      SecureTextView itemText = (SecureTextView) c_2.a(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // The root is reused rather than looked up. A root that is not a RelativeLayout throws
      // ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      return new StepViewItemBinding((RelativeLayout) rootView, itemLine, itemText, container);
    }
    // This is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
