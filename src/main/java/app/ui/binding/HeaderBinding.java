/*
 * Gives typed access to the twelve views of the header layout: the root, two inner linear layouts,
 * a Toolbar, two image buttons, an avatar area made of a frame and three image views, and two text
 * views. inflate creates the tree and defers to bind. bind resolves the eleven required children
 * one by one in the order the fields are declared and builds the binding only if all are present.
 * Nothing here sets content on the views; callers do that through the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;
import androidx.appcompat.widget.Toolbar;

/** View binding of layout header: one field per view with an id. */
public final class HeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final ImageView avatarBackground;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageButton optionsButton;

  /**
   * Private; the only caller is bind, which has null-checked all eleven child views first.
   */
  private HeaderBinding(@NonNull LinearLayout root, @NonNull LinearLayout headerLayout, @NonNull LinearLayout container, @NonNull Toolbar toolbar, @NonNull ImageButton backButton, @NonNull FrameLayout avatarContainer, @NonNull ImageView avatarBackground, @NonNull ImageView avatarView, @NonNull ImageView avatarImage, @NonNull TextView titleText, @NonNull TextView timeText, @NonNull ImageButton optionsButton) {
    this.root = root;
    this.headerLayout = headerLayout;
    this.container = container;
    this.toolbar = toolbar;
    this.backButton = backButton;
    this.avatarContainer = avatarContainer;
    this.avatarBackground = avatarBackground;
    this.avatarView = avatarView;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.timeText = timeText;
    this.optionsButton = optionsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here, so the inflater only uses parent for layout params; the add, if
    // wanted, comes next.
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup; the value left after a break is the id that could not be
    // found.
    int id;
    missingId: {
      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The target type is the AndroidX appcompat Toolbar, so a view of another class at this id
      // fails the cast on this assignment instead of being reported missing.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.avatarContainer;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.avatarBackground;
      ImageView avatarBackground = ViewBindings.findChildViewById(rootView, id);
      if (avatarBackground == null) {
        break missingId;
      }

      id = R.id.avatarView;
      // avatarBackground, avatarView and avatarImage are three separate ids, each looked up and
      // required on its own.
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.optionsButton;
      ImageButton optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      // rootView itself is cast to LinearLayout and becomes root; another root type throws
      // ClassCastException.
      return new HeaderBinding((LinearLayout) rootView, headerLayout, container, toolbar, backButton, avatarContainer, avatarBackground, avatarView, avatarImage, titleText, timeText, optionsButton);
    }
    // Example: if the first three lookups succeed and R.id.backButton is absent, id still holds
    // that value, the exception names it, and the seven later lookups never happen.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
