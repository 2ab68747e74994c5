/*
 * Binds the bottom_dialog_select_audio_device layout: a LinearLayout root with two inner
 * LinearLayouts, loadingView and deviceContainer. bind looks up loadingView, then deviceContainer,
 * and throws a NullPointerException naming the first absent one. Both inflate overloads finish by
 * calling bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout bottom_dialog_select_audio_device: one field per view with an id. */
public final class BottomDialogSelectAudioDeviceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final LinearLayout deviceContainer;

  /**
   * Private; only bind calls it, after both lookups succeed.
   */
  private BottomDialogSelectAudioDeviceBinding(@NonNull LinearLayout root, @NonNull LinearLayout loadingView, @NonNull LinearLayout deviceContainer) {
    this.root = root;
    this.loadingView = loadingView;
    this.deviceContainer = deviceContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BottomDialogSelectAudioDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomDialogSelectAudioDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the returned view is the new root that bind needs; attaching, when
    // asked, happens through addView.
    View root = inflater.inflate(R.layout.bottom_dialog_select_audio_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDialogSelectAudioDeviceBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id currently being looked up, so the error after a break names the missing
    // view.
    missingId: {
      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.deviceContainer;
      LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a LinearLayout.
      return new BottomDialogSelectAudioDeviceBinding((LinearLayout) rootView, loadingView, deviceContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
