/*
 * Wraps the dialog_change_app_theme layout's LinearLayout root and keeps typed references to ten
 * of its child views: four FrameLayouts, three ImageViews and three TextViews. Both inflate
 * overloads build the view tree without attaching it, add it to the parent only when asked, and
 * then pass it to bind. bind can also be called directly on a tree inflated elsewhere. bind looks
 * up each child in a fixed order and either returns an instance with every field set or throws, so
 * no instance ever holds a missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout dialog_change_app_theme: one field per view with an id. */
public final class DialogChangeAppThemeBinding implements ViewBinding {
  /**
   * This is the very object handed to bind, cast to LinearLayout, and getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout buttonSystem;

  @NonNull
  public final FrameLayout buttonDark;

  @NonNull
  public final FrameLayout buttonLight;

  @NonNull
  public final FrameLayout buttonClose;

  @NonNull
  public final ImageView iconSystem;

  @NonNull
  public final TextView textSystem;

  @NonNull
  public final ImageView iconLight;

  @NonNull
  public final TextView textLight;

  @NonNull
  public final ImageView iconDark;

  @NonNull
  public final TextView textDark;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after every
   * lookup has returned a view.
   */
  private DialogChangeAppThemeBinding(@NonNull LinearLayout root, @NonNull FrameLayout buttonSystem, @NonNull FrameLayout buttonDark, @NonNull FrameLayout buttonLight, @NonNull FrameLayout buttonClose, @NonNull ImageView iconSystem, @NonNull TextView textSystem, @NonNull ImageView iconLight, @NonNull TextView textLight, @NonNull ImageView iconDark, @NonNull TextView textDark) {
    this.root = root;
    this.buttonSystem = buttonSystem;
    this.buttonDark = buttonDark;
    this.buttonLight = buttonLight;
    this.buttonClose = buttonClose;
    this.iconSystem = iconSystem;
    this.textSystem = textSystem;
    this.iconLight = iconLight;
    this.textLight = textLight;
    this.iconDark = iconDark;
    this.textDark = textDark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogChangeAppThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the layout_
    // attributes on the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeAppThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is deliberately not forwarded. The parent is passed only so the inflater can
    // build layout params for the root, and attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.dialog_change_app_theme, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent. The single-argument inflate passes false,
      // so it never reaches this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeAppThemeBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.buttonSystem;
      // findChildViewById searches the descendants of rootView, not rootView itself. If the view
      // found has another class, the assignment throws ClassCastException rather than taking the
      // missing-view path.
      FrameLayout buttonSystem = ViewBindings.findChildViewById(rootView, id);
      if (buttonSystem == null) {
        break missingId;
      }

      id = R.id.buttonDark;
      FrameLayout buttonDark = ViewBindings.findChildViewById(rootView, id);
      if (buttonDark == null) {
        break missingId;
      }

      id = R.id.buttonLight;
      FrameLayout buttonLight = ViewBindings.findChildViewById(rootView, id);
      if (buttonLight == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      FrameLayout buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.iconSystem;
      ImageView iconSystem = ViewBindings.findChildViewById(rootView, id);
      if (iconSystem == null) {
        break missingId;
      }

      id = R.id.textSystem;
      TextView textSystem = ViewBindings.findChildViewById(rootView, id);
      if (textSystem == null) {
        break missingId;
      }

      id = R.id.iconLight;
      ImageView iconLight = ViewBindings.findChildViewById(rootView, id);
      if (iconLight == null) {
        break missingId;
      }

      id = R.id.textLight;
      TextView textLight = ViewBindings.findChildViewById(rootView, id);
      if (textLight == null) {
        break missingId;
      }

      id = R.id.iconDark;
      ImageView iconDark = ViewBindings.findChildViewById(rootView, id);
      if (iconDark == null) {
        break missingId;
      }

      id = R.id.textDark;
      TextView textDark = ViewBindings.findChildViewById(rootView, id);
      if (textDark == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the view passed in is not a LinearLayout.
      return new DialogChangeAppThemeBinding((LinearLayout) rootView, buttonSystem, buttonDark, buttonLight, buttonClose, iconSystem, textSystem, iconLight, textLight, iconDark, textDark);
    }
    // Reached only through a break. Lookups run in the order above, so only the first absent view
    // is named: a missing buttonDark gives "Missing required view with ID: " followed by the
    // package and ":id/buttonDark", even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
