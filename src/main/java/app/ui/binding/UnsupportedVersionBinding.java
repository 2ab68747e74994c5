/*
 * Gives typed access to the views of the unsupported_version layout: two buttons, a nested
 * container and a version text. inflate inflates the layout and passes the root to bind. bind
 * finds each view by id and either builds the binding or throws a NullPointerException naming the
 * first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout unsupported_version: one field per view with an id. */
public final class UnsupportedVersionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button supportButton;

  @NonNull
  public final Button updateButton;

  /**
   * A LinearLayout below the root and distinct from root itself, which is never looked up by id.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView appVersionText;

  private UnsupportedVersionBinding(@NonNull LinearLayout root, @NonNull Button supportButton, @NonNull Button updateButton, @NonNull LinearLayout container, @NonNull TextView appVersionText) {
    this.root = root;
    this.supportButton = supportButton;
    this.updateButton = updateButton;
    this.container = container;
    this.appVersionText = appVersionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static UnsupportedVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation. When attachToParent is true it must be
   * non-null, because the root is then added with addView.
   */
  @NonNull
  public static UnsupportedVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.unsupported_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnsupportedVersionBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order supportButton, updateButton, container, appVersionText; the first
    // absent view stops the checks and is the one reported.
    missingId: {
      id = R.id.supportButton;
      Button supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.updateButton;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.appVersionText;
      TextView appVersionText = ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new UnsupportedVersionBinding((LinearLayout) rootView, supportButton, updateButton, container, appVersionText);
    }
    // Reached only through a break, with id naming the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
