/*
 * Collects typed handles to the views of activity_set_bluetooth_devices. These are a RecyclerView
 * for devices, a SwipeRefreshLayout, a permission Button, a back ImageButton and two LinearLayout
 * containers. inflate inflates the layout and delegates to bind. bind looks each id up in turn and
 * throws on the first absent one, so a returned binding has every field set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout activity_set_bluetooth_devices: one field per view with an id. */
public final class ActivitySetBluetoothDevicesBinding implements ViewBinding {
  /**
   * Holds rootView after the cast in bind, so the layout's root element must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView devicesList;

  @NonNull
  public final Button permissionButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout nearbyDevicesPermissionContainer;

  @NonNull
  public final LinearLayout noBtDevicesContainer;

  /**
   * Only bind calls this, passing views it has already checked for null.
   */
  private ActivitySetBluetoothDevicesBinding(@NonNull LinearLayout root, @NonNull RecyclerView devicesList, @NonNull Button permissionButton, @NonNull ImageButton backButton, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout nearbyDevicesPermissionContainer, @NonNull LinearLayout noBtDevicesContainer) {
    this.root = root;
    this.devicesList = devicesList;
    this.permissionButton = permissionButton;
    this.backButton = backButton;
    this.swipeRefresh = swipeRefresh;
    this.nearbyDevicesPermissionContainer = nearbyDevicesPermissionContainer;
    this.noBtDevicesContainer = noBtDevicesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivitySetBluetoothDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetBluetoothDevicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root itself. The addView below then
    // attaches it when requested.
    View root = inflater.inflate(R.layout.activity_set_bluetooth_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetBluetoothDevicesBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to that lookup's id, and the
    // message below names it.
    missingId: {
      id = R.id.devicesList;
      RecyclerView devicesList = ViewBindings.findChildViewById(rootView, id);
      if (devicesList == null) {
        break missingId;
      }

      id = R.id.permissionButton;
      Button permissionButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // swipeRefresh is checked after backButton, so if both are absent the error names only
      // backButton.
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.nearbyDevicesPermissionContainer;
      LinearLayout nearbyDevicesPermissionContainer = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDevicesPermissionContainer == null) {
        break missingId;
      }

      id = R.id.noBtDevicesContainer;
      LinearLayout noBtDevicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (noBtDevicesContainer == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view.
      return new ActivitySetBluetoothDevicesBinding((LinearLayout) rootView, devicesList, permissionButton, backButton, swipeRefresh, nearbyDevicesPermissionContainer, noBtDevicesContainer);
    }
    // The message carries the full resource name; for example, it ends in :id/devicesList when the
    // list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
