/*
 * Binds the shared_file_item layout, rooted at a ConstraintLayout, to typed fields for a
 * MiddleMultilineTextView and three ImageViews. inflate creates the tree, and bind resolves those
 * four children by ID, throwing with the name of the first one missing. contentLayout is never
 * looked up; bind sets it to the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.util.MiddleMultilineTextView;
import com.dravenex.sl2.R;

public final class SharedFileItemBinding implements ViewBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * Always the same object as rootView, because bind assigns the cast root to it instead of
   * searching for a child.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

  @NonNull
  public final MiddleMultilineTextView fileName;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconImageThumb;

  @NonNull
  public final ImageView videoActions;

  public SharedFileItemBinding(
      @NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
      @NonNull MiddleMultilineTextView fileName, @NonNull ImageView icon,
      @NonNull ImageView iconImageThumb, @NonNull ImageView videoActions) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.fileName = fileName;
    this.icon = icon;
    this.iconImageThumb = iconImageThumb;
    this.videoActions = videoActions;
  }

  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the item's root rather than parent; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shared_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedFileItemBinding bind(@NonNull View rootView) {
    // Look up every required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      // No lookup for contentLayout: the root itself fills it. A root that is not a
      // ConstraintLayout therefore fails here with ClassCastException before any child lookup,
      // unlike the other bindings, which cast the root last.
      androidx.constraintlayout.widget.ConstraintLayout contentLayout = 
          (androidx.constraintlayout.widget.ConstraintLayout) rootView;

      // The result is cast to MiddleMultilineTextView on assignment, so the layout element with
      // this ID must be that class or a subclass, or this throws ClassCastException.
      id = R.id.fileName;
      MiddleMultilineTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconImageThumb;
      ImageView iconImageThumb = ViewBindings.findChildViewById(rootView, id);
      if (iconImageThumb == null) {
        break missingId;
      }

      id = R.id.videoActions;
      ImageView videoActions = ViewBindings.findChildViewById(rootView, id);
      if (videoActions == null) {
        break missingId;
      }

      return new SharedFileItemBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          contentLayout, fileName, icon, iconImageThumb, videoActions);
    }
    // Reached only through a break, with id set to the first absent child's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
