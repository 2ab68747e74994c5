/*
 * Holds the views of the camera_permission layout: the two settings buttons, the granted and
 * denied containers, the two denied rows and the denied message. bind casts the root first, then
 * looks up each child by id and throws with that id's name at the first one missing. inflate only
 * makes the view tree and passes it to bind.
 */
package binding;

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

/** View binding of layout camera_permission: one field per view with an id. */
public final class CameraPermissionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * The same view object as root, kept in a second field.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button systemSettingsButton;

  @NonNull
  public final Button appSettingsButton;

  @NonNull
  public final LinearLayout grantedContainer;

  @NonNull
  public final LinearLayout deniedContainer;

  @NonNull
  public final LinearLayout cameraDeniedRow;

  @NonNull
  public final LinearLayout micDeniedRow;

  @NonNull
  public final TextView deniedMessage;

  /**
   * Private: bind builds it only once all seven children are found.
   */
  private CameraPermissionBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootView, @NonNull Button systemSettingsButton, @NonNull Button appSettingsButton, @NonNull LinearLayout grantedContainer, @NonNull LinearLayout deniedContainer, @NonNull LinearLayout cameraDeniedRow, @NonNull LinearLayout micDeniedRow, @NonNull TextView deniedMessage) {
    this.root = root;
    this.rootView = rootView;
    this.systemSettingsButton = systemSettingsButton;
    this.appSettingsButton = appSettingsButton;
    this.grantedContainer = grantedContainer;
    this.deniedContainer = deniedContainer;
    this.cameraDeniedRow = cameraDeniedRow;
    this.micDeniedRow = micDeniedRow;
    this.deniedMessage = deniedMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CameraPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false even with a parent, so the parent only lends layout params and bind receives
    // the layout's root rather than the parent. A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.camera_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPermissionBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks to the throw after this block, with id left at that view's id, so the
    // lookup order decides which id is reported.
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout fails with ClassCastException
      // rather than a missing-id error.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.systemSettingsButton;
      // findChildViewById searches the views under rootView, not rootView itself, so each of these
      // ids must belong to a descendant.
      Button systemSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingsButton == null) {
        break missingId;
      }

      id = R.id.appSettingsButton;
      Button appSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsButton == null) {
        break missingId;
      }

      id = R.id.grantedContainer;
      LinearLayout grantedContainer = ViewBindings.findChildViewById(rootView, id);
      if (grantedContainer == null) {
        break missingId;
      }

      id = R.id.deniedContainer;
      LinearLayout deniedContainer = ViewBindings.findChildViewById(rootView, id);
      if (deniedContainer == null) {
        break missingId;
      }

      id = R.id.cameraDeniedRow;
      LinearLayout cameraDeniedRow = ViewBindings.findChildViewById(rootView, id);
      if (cameraDeniedRow == null) {
        break missingId;
      }

      id = R.id.micDeniedRow;
      LinearLayout micDeniedRow = ViewBindings.findChildViewById(rootView, id);
      if (micDeniedRow == null) {
        break missingId;
      }

      id = R.id.deniedMessage;
      TextView deniedMessage = ViewBindings.findChildViewById(rootView, id);
      if (deniedMessage == null) {
        break missingId;
      }

      return new CameraPermissionBinding((LinearLayout) rootView, rootView_, systemSettingsButton, appSettingsButton, grantedContainer, deniedContainer, cameraDeniedRow, micDeniedRow, deniedMessage);
    }
    // For example, a layout lacking deniedMessage gives a resource name ending in
    // id/deniedMessage, appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
