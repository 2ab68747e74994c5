/*
 * Wraps the views of activity_voice_channel under a LinearLayout root: two ImageButtons for back
 * and hint, and three option Buttons. Callers get an instance from either inflate overload, or
 * from bind on an existing view. bind finds each child by id in turn and fails fast with a
 * NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout activity_voice_channel: one field per view with an id. */
public final class ActivityVoiceChannelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton hintButton;

  @NonNull
  public final Button firstOptionButton;

  @NonNull
  public final Button secondOptionButton;

  @NonNull
  public final Button thirdOptionButton;

  /**
   * Private; every argument was null-checked in bind before this runs.
   */
  private ActivityVoiceChannelBinding(@NonNull LinearLayout root, @NonNull ImageButton backButton, @NonNull ImageButton hintButton, @NonNull Button firstOptionButton, @NonNull Button secondOptionButton, @NonNull Button thirdOptionButton) {
    this.root = root;
    this.backButton = backButton;
    this.hintButton = hintButton;
    this.firstOptionButton = firstOptionButton;
    this.secondOptionButton = secondOptionButton;
    this.thirdOptionButton = thirdOptionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityVoiceChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is returned detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used only for layout params here; attaching is done by addView so the return value
    // stays the inflated root.
    View root = inflater.inflate(R.layout.activity_voice_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceChannelBinding bind(@NonNull View rootView) {
    int id;
    // The break target: id is reassigned before every lookup, so after a break it names the absent
    // view.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.hintButton;
      ImageButton hintButton = ViewBindings.findChildViewById(rootView, id);
      if (hintButton == null) {
        break missingId;
      }

      id = R.id.firstOptionButton;
      Button firstOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionButton == null) {
        break missingId;
      }

      id = R.id.secondOptionButton;
      Button secondOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionButton == null) {
        break missingId;
      }

      // Last lookup; if only thirdOptionButton is missing, the error names it after the four
      // earlier lookups succeeded.
      id = R.id.thirdOptionButton;
      Button thirdOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdOptionButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the missing-view error, if the layout's root is
      // not a LinearLayout.
      return new ActivityVoiceChannelBinding((LinearLayout) rootView, backButton, hintButton, firstOptionButton, secondOptionButton, thirdOptionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
