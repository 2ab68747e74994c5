/*
 * Binds the provisioned_channel layout: a LinearLayout root, a NumberPicker and two buttons.
 * inflate creates the tree and passes it to bind; bind finds the three child ids in order, builds
 * an instance only when all are present, and otherwise throws an exception that names the first
 * missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout provisioned_channel: one field per view with an id. */
public final class ProvisionedChannelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final NumberPicker channelPicker;

  @NonNull
  public final Button okButton;

  @NonNull
  public final Button cancelButton;

  /**
   * Only bind builds instances, after each of the three views has been found, so no field is null.
   */
  private ProvisionedChannelBinding(@NonNull LinearLayout root, @NonNull NumberPicker channelPicker, @NonNull Button okButton, @NonNull Button cancelButton) {
    this.root = root;
    this.channelPicker = channelPicker;
    this.okButton = okButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProvisionedChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProvisionedChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; any attach happens
    // through addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.provisioned_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProvisionedChannelBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path can name the view that was missing.
    int id;
    missingId: {
      id = R.id.channelPicker;
      // The generic lookup is cast to NumberPicker here; a view of another class under this id
      // throws ClassCastException.
      NumberPicker channelPicker = ViewBindings.findChildViewById(rootView, id);
      if (channelPicker == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The root cast succeeds only if the layout root is a LinearLayout.
      return new ProvisionedChannelBinding((LinearLayout) rootView, channelPicker, okButton, cancelButton);
    }
    // Reached only by a break; id holds the first missing view's id, which is converted to its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
