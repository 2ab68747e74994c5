/*
 * Wraps the dialog_playback_speed layout's LinearLayout root and twelve children: six ImageView
 * fields and six FrameLayout fields. inflate builds the tree without attaching it, optionally adds
 * it to a parent, then calls bind. bind finds the children in a fixed order, alternating ImageView
 * and FrameLayout, and either returns a complete binding or throws a NullPointerException naming
 * the first child it could not find. Every field is final and set once by the private constructor,
 * so a binding always points at the same views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout dialog_playback_speed: one field per view with an id. */
public final class DialogPlaybackSpeedBinding implements ViewBinding {
  /**
   * The view that was passed to bind, which must be a LinearLayout. getRoot hands it back.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView c05Icon;

  @NonNull
  public final FrameLayout button05;

  @NonNull
  public final ImageView c075Icon;

  @NonNull
  public final FrameLayout button075;

  @NonNull
  public final ImageView c1Icon;

  @NonNull
  public final FrameLayout button1;

  @NonNull
  public final ImageView c125Icon;

  @NonNull
  public final FrameLayout button125;

  @NonNull
  public final ImageView c15Icon;

  @NonNull
  public final FrameLayout button15;

  @NonNull
  public final ImageView c2Icon;

  @NonNull
  public final FrameLayout button2;

  /**
   * Parameters pair with fields one to one. Six ImageView and six FrameLayout parameters share
   * types, so bind's argument order must match this list exactly, because a swapped pair would
   * still compile.
   */
  private DialogPlaybackSpeedBinding(@NonNull LinearLayout root, @NonNull ImageView c05Icon, @NonNull FrameLayout button05, @NonNull ImageView c075Icon, @NonNull FrameLayout button075, @NonNull ImageView c1Icon, @NonNull FrameLayout button1, @NonNull ImageView c125Icon, @NonNull FrameLayout button125, @NonNull ImageView c15Icon, @NonNull FrameLayout button15, @NonNull ImageView c2Icon, @NonNull FrameLayout button2) {
    this.root = root;
    this.c05Icon = c05Icon;
    this.button05 = button05;
    this.c075Icon = c075Icon;
    this.button075 = button075;
    this.c1Icon = c1Icon;
    this.button1 = button1;
    this.c125Icon = c125Icon;
    this.button125 = button125;
    this.c15Icon = c15Icon;
    this.button15 = button15;
    this.c2Icon = c2Icon;
    this.button2 = button2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from one until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached. The parent, if any, only shapes the layout params, and attaching
    // happens in the next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_playback_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaybackSpeedBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after any break it holds the id that came back empty.
    int id;
    missingId: {
      // Lookups go ImageView first, then FrameLayout, for each name. If c1Icon and button1 were
      // both missing, only c1Icon would be reported, because its check runs first.
      id = R.id.c05Icon;
      ImageView c05Icon = ViewBindings.findChildViewById(rootView, id);
      if (c05Icon == null) {
        break missingId;
      }

      id = R.id.button05;
      // A view with this id that is not a FrameLayout throws ClassCastException at this
      // assignment, not the missing-view exception below.
      FrameLayout button05 = ViewBindings.findChildViewById(rootView, id);
      if (button05 == null) {
        break missingId;
      }

      id = R.id.c075Icon;
      ImageView c075Icon = ViewBindings.findChildViewById(rootView, id);
      if (c075Icon == null) {
        break missingId;
      }

      id = R.id.button075;
      FrameLayout button075 = ViewBindings.findChildViewById(rootView, id);
      if (button075 == null) {
        break missingId;
      }

      id = R.id.c1Icon;
      ImageView c1Icon = ViewBindings.findChildViewById(rootView, id);
      if (c1Icon == null) {
        break missingId;
      }

      id = R.id.button1;
      FrameLayout button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.c125Icon;
      ImageView c125Icon = ViewBindings.findChildViewById(rootView, id);
      if (c125Icon == null) {
        break missingId;
      }

      id = R.id.button125;
      FrameLayout button125 = ViewBindings.findChildViewById(rootView, id);
      if (button125 == null) {
        break missingId;
      }

      id = R.id.c15Icon;
      ImageView c15Icon = ViewBindings.findChildViewById(rootView, id);
      if (c15Icon == null) {
        break missingId;
      }

      id = R.id.button15;
      FrameLayout button15 = ViewBindings.findChildViewById(rootView, id);
      if (button15 == null) {
        break missingId;
      }

      id = R.id.c2Icon;
      ImageView c2Icon = ViewBindings.findChildViewById(rootView, id);
      if (c2Icon == null) {
        break missingId;
      }

      id = R.id.button2;
      FrameLayout button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root of the inflated layout is not a
      // LinearLayout.
      return new DialogPlaybackSpeedBinding((LinearLayout) rootView, c05Icon, button05, c075Icon, button075, c1Icon, button1, c125Icon, button125, c15Icon, button15, c2Icon, button2);
    }
    // Only a break reaches this line. The message is the resource's full name appended to "Missing
    // required view with ID: ", for example ending in ":id/button2" when only the last lookup
    // fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
