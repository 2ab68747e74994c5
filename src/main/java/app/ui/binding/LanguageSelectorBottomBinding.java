/*
 * Wraps one inflated language_selector_bottom view tree and exposes its root LinearLayout and four
 * child views as final fields. Callers get an instance from either inflate overload, which
 * inflates the layout and passes it to bind, or they call bind directly on a tree they already
 * inflated. bind looks the children up in a fixed order and either returns a fully populated
 * binding or throws, so no child field of a returned instance is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout language_selector_bottom: one field per view with an id. */
public final class LanguageSelectorBottomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final NumberPicker picker;

  @NonNull
  public final FrameLayout confirm;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView title;

  /**
   * Private so that instances come only from bind, which has already checked each child argument
   * against null.
   */
  private LanguageSelectorBottomBinding(@NonNull LinearLayout root, @NonNull NumberPicker picker, @NonNull FrameLayout confirm, @NonNull Button cancel, @NonNull TextView title) {
    this.root = root;
    this.picker = picker;
    this.confirm = confirm;
    this.cancel = cancel;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LanguageSelectorBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageSelectorBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from that parent, while
    // attaching stays false here so that attachToParent alone decides it; with attachToParent
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.language_selector_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageSelectorBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.picker;
      NumberPicker picker = ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
        break missingId;
      }

      id = R.id.confirm;
      FrameLayout confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LanguageSelectorBottomBinding((LinearLayout) rootView, picker, confirm, cancel, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
