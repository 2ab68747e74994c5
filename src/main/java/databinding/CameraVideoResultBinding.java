/*
 * Binds camera_video_result's container, ExoPlayer StyledPlayerView and two buttons to typed final
 * fields. inflate builds the view tree and delegates to bind. bind requires the top view to be a
 * LinearLayout and all four child ids to be present. It returns the binding or throws for the
 * first missing id. The top view is stored twice, as root and rootView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout camera_video_result: one field per view with an id. */
public final class CameraVideoResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * The same object as root, since bind passes two casts of its one argument.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final com.google.android.exoplayer2.ui.StyledPlayerView playerView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button retakeButton;

  private CameraVideoResultBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootView, @NonNull LinearLayout topContainer, @NonNull com.google.android.exoplayer2.ui.StyledPlayerView playerView, @NonNull Button confirmButton, @NonNull Button retakeButton) {
    this.root = root;
    this.rootView = rootView;
    this.topContainer = topContainer;
    this.playerView = playerView;
    this.confirmButton = confirmButton;
    this.retakeButton = retakeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CameraVideoResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false, because addView is called on it
   * otherwise.
   */
  @NonNull
  public static CameraVideoResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.camera_video_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraVideoResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes first, so a top view of another class fails here before any child lookup.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.topContainer;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.playerView;
      // Declared with the full ExoPlayer class name. A view with this id of any other class fails
      // this assignment with a ClassCastException.
      com.google.android.exoplayer2.ui.StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.retakeButton;
      Button retakeButton = ViewBindings.findChildViewById(rootView, id);
      if (retakeButton == null) {
        break missingId;
      }

      return new CameraVideoResultBinding((LinearLayout) rootView, rootView_, topContainer, playerView, confirmButton, retakeButton);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
