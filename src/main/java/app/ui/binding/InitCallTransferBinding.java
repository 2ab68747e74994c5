/*
 * Gives typed access to the fifteen views of the init_call_transfer layout: six buttons, two
 * progress bars, three image views and three text views under a LinearLayout root. inflate builds
 * the tree and passes it to bind, which resolves the fourteen required children in the order the
 * fields are declared. The binding is constructed only when every one was found. The first absent
 * id stops the search and becomes an exception, so a layout that lacks any of these ids fails at
 * bind time, not later at first use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout init_call_transfer: one field per view with an id. */
public final class InitCallTransferBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button blindTransferButton;

  @NonNull
  public final Button attendedTransferButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button selectContactButton;

  @NonNull
  public final Button changeContactButton;

  @NonNull
  public final ProgressBar blindTransferProgressBar;

  @NonNull
  public final ProgressBar attendedTransferProgressBar;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView selectContactIcon;

  @NonNull
  public final TextView selectContactLabel;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView cancelLabel;

  /**
   * Private and reached only from bind, which hands over fourteen children already checked for
   * null.
   */
  private InitCallTransferBinding(@NonNull LinearLayout root, @NonNull Button cancelButton, @NonNull Button blindTransferButton, @NonNull Button attendedTransferButton, @NonNull Button confirmButton, @NonNull Button selectContactButton, @NonNull Button changeContactButton, @NonNull ProgressBar blindTransferProgressBar, @NonNull ProgressBar attendedTransferProgressBar, @NonNull ImageView contactAvatar, @NonNull TextView contactName, @NonNull ImageView selectContactIcon, @NonNull TextView selectContactLabel, @NonNull ImageView contactIcon, @NonNull TextView cancelLabel) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.blindTransferButton = blindTransferButton;
    this.attendedTransferButton = attendedTransferButton;
    this.confirmButton = confirmButton;
    this.selectContactButton = selectContactButton;
    this.changeContactButton = changeContactButton;
    this.blindTransferProgressBar = blindTransferProgressBar;
    this.attendedTransferProgressBar = attendedTransferProgressBar;
    this.contactAvatar = contactAvatar;
    this.contactName = contactName;
    this.selectContactIcon = selectContactIcon;
    this.selectContactLabel = selectContactLabel;
    this.contactIcon = contactIcon;
    this.cancelLabel = cancelLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static InitCallTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitCallTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is passed as false so the parent shapes layout params only; adding to it is the
    // explicit step below.
    View root = inflater.inflate(R.layout.init_call_transfer, parent, false);
    if (attachToParent) {
      // Runs only for attachToParent true, when parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitCallTransferBinding bind(@NonNull View rootView) {
    // Set before each of the fourteen lookups, so when the block is left by break it holds the id
    // that failed.
    int id;
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.blindTransferButton;
      Button blindTransferButton = ViewBindings.findChildViewById(rootView, id);
      if (blindTransferButton == null) {
        break missingId;
      }

      id = R.id.attendedTransferButton;
      Button attendedTransferButton = ViewBindings.findChildViewById(rootView, id);
      if (attendedTransferButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.selectContactButton;
      Button selectContactButton = ViewBindings.findChildViewById(rootView, id);
      if (selectContactButton == null) {
        break missingId;
      }

      id = R.id.changeContactButton;
      Button changeContactButton = ViewBindings.findChildViewById(rootView, id);
      if (changeContactButton == null) {
        break missingId;
      }

      id = R.id.blindTransferProgressBar;
      // A view at this id that is not a ProgressBar throws ClassCastException on this assignment
      // rather than being reported as missing; the same holds for every typed lookup here.
      ProgressBar blindTransferProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (blindTransferProgressBar == null) {
        break missingId;
      }

      id = R.id.attendedTransferProgressBar;
      ProgressBar attendedTransferProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (attendedTransferProgressBar == null) {
        break missingId;
      }

      id = R.id.contactAvatar;
      ImageView contactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.selectContactIcon;
      ImageView selectContactIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectContactIcon == null) {
        break missingId;
      }

      id = R.id.selectContactLabel;
      TextView selectContactLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectContactLabel == null) {
        break missingId;
      }

      id = R.id.contactIcon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.cancelLabel;
      TextView cancelLabel = ViewBindings.findChildViewById(rootView, id);
      if (cancelLabel == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout and stored as root; any other root type throws
      // ClassCastException.
      return new InitCallTransferBinding((LinearLayout) rootView, cancelButton, blindTransferButton, attendedTransferButton, confirmButton, selectContactButton, changeContactButton, blindTransferProgressBar, attendedTransferProgressBar, contactAvatar, contactName, selectContactIcon, selectContactLabel, contactIcon, cancelLabel);
    }
    // Example: the first seven lookups succeed and R.id.attendedTransferProgressBar is absent; id
    // still holds it, the six later lookups are skipped, and getResourceName supplies the name in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
