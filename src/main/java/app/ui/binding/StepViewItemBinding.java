/*
 * Binds the step_view_item layout: a RelativeLayout root, an untyped line view and a
 * SecureTextView. bind finds the two children by id, then reuses the root as container; it throws
 * with the resource name of the first child it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StepViewItemBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  /**
   * itemLine stays a plain View, so bind performs no cast for it and accepts any view class under
   * item_line.
   */
  @NonNull
  public final View itemLine;

  @NonNull
  public final SecureTextView itemText;

  @NonNull
  public final RelativeLayout container;

  public StepViewItemBinding(@NonNull RelativeLayout rootView, @NonNull View itemLine,
      @NonNull SecureTextView itemText, @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.itemLine = itemLine;
    this.itemText = itemText;
    this.container = container;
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
  public static StepViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StepViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.step_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepViewItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_line;
      View itemLine = ViewBindings.findChildViewById(rootView, id);
      if (itemLine == null) {
        break missingId;
      }

      id = R.id.item_text;
      SecureTextView itemText = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // container is the root itself, taken only after both children are found, so container and
      // rootView are the same object.
      RelativeLayout container = (RelativeLayout) rootView;

      return new StepViewItemBinding((RelativeLayout) rootView, itemLine, itemText, container);
    }
    // Only item_line or item_text can be named here, since the root needs no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
