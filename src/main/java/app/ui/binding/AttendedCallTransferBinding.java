/*
 * Binds the attended_call_transfer layout under a LinearLayout root. It holds four action Buttons
 * (complete and disconnect, complete and stay, swap, cancel), four ProgressBars whose names match
 * those actions, and an icon and label each for swap and cancel. The binding only stores the
 * views; it adds no behaviour and sets up no links between them. bind looks the twelve ids up in
 * declaration order and stops at the first absent one with a NullPointerException naming it.
 * Otherwise it builds the instance.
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

/** View binding of layout attended_call_transfer: one field per view with an id. */
public final class AttendedCallTransferBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button completeAndDisconnectButton;

  @NonNull
  public final Button completeAndStayButton;

  @NonNull
  public final Button swapParticipantButton;

  @NonNull
  public final Button cancelTransferButton;

  /**
   * One of four ProgressBars whose ids echo the four buttons; they are kept as separate fields,
   * with no relation set between them.
   */
  @NonNull
  public final ProgressBar completeAndDisconnectCommandProgressBar;

  @NonNull
  public final ProgressBar completeAndStayCommandProgressBar;

  @NonNull
  public final ProgressBar swapCommandProgressBar;

  @NonNull
  public final ProgressBar cancelCommandProgressBar;

  /**
   * The swap and cancel icons and labels are views separate from swapParticipantButton and
   * cancelTransferButton, and the binding does not link them.
   */
  @NonNull
  public final ImageView swapIcon;

  @NonNull
  public final TextView swapLabel;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final TextView cancelLabel;

  /**
   * Private; bind calls it only after all twelve lookups have returned non-null views.
   */
  private AttendedCallTransferBinding(@NonNull LinearLayout root, @NonNull Button completeAndDisconnectButton, @NonNull Button completeAndStayButton, @NonNull Button swapParticipantButton, @NonNull Button cancelTransferButton, @NonNull ProgressBar completeAndDisconnectCommandProgressBar, @NonNull ProgressBar completeAndStayCommandProgressBar, @NonNull ProgressBar swapCommandProgressBar, @NonNull ProgressBar cancelCommandProgressBar, @NonNull ImageView swapIcon, @NonNull TextView swapLabel, @NonNull ImageView cancelIcon, @NonNull TextView cancelLabel) {
    this.root = root;
    this.completeAndDisconnectButton = completeAndDisconnectButton;
    this.completeAndStayButton = completeAndStayButton;
    this.swapParticipantButton = swapParticipantButton;
    this.cancelTransferButton = cancelTransferButton;
    this.completeAndDisconnectCommandProgressBar = completeAndDisconnectCommandProgressBar;
    this.completeAndStayCommandProgressBar = completeAndStayCommandProgressBar;
    this.swapCommandProgressBar = swapCommandProgressBar;
    this.cancelCommandProgressBar = cancelCommandProgressBar;
    this.swapIcon = swapIcon;
    this.swapLabel = swapLabel;
    this.cancelIcon = cancelIcon;
    this.cancelLabel = cancelLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AttendedCallTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttendedCallTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching makes the call return the new root; passing parent still lets
    // its layout params be generated for that root.
    View root = inflater.inflate(R.layout.attended_call_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttendedCallTransferBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each lookup sets id before searching, so a break leaves id naming the view
    // that was absent.
    missingId: {
      id = R.id.completeAndDisconnectButton;
      Button completeAndDisconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (completeAndDisconnectButton == null) {
        break missingId;
      }

      id = R.id.completeAndStayButton;
      Button completeAndStayButton = ViewBindings.findChildViewById(rootView, id);
      if (completeAndStayButton == null) {
        break missingId;
      }

      id = R.id.swapParticipantButton;
      Button swapParticipantButton = ViewBindings.findChildViewById(rootView, id);
      if (swapParticipantButton == null) {
        break missingId;
      }

      id = R.id.cancelTransferButton;
      Button cancelTransferButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelTransferButton == null) {
        break missingId;
      }

      // The progress bars are checked only after all four buttons, so a layout missing both
      // cancelTransferButton and a progress bar reports cancelTransferButton.
      id = R.id.completeAndDisconnectCommandProgressBar;
      ProgressBar completeAndDisconnectCommandProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (completeAndDisconnectCommandProgressBar == null) {
        break missingId;
      }

      id = R.id.completeAndStayCommandProgressBar;
      ProgressBar completeAndStayCommandProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (completeAndStayCommandProgressBar == null) {
        break missingId;
      }

      id = R.id.swapCommandProgressBar;
      ProgressBar swapCommandProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (swapCommandProgressBar == null) {
        break missingId;
      }

      id = R.id.cancelCommandProgressBar;
      ProgressBar cancelCommandProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (cancelCommandProgressBar == null) {
        break missingId;
      }

      // The icon and label checks come last, in the order swap icon, swap label, cancel icon,
      // cancel label.
      id = R.id.swapIcon;
      ImageView swapIcon = ViewBindings.findChildViewById(rootView, id);
      if (swapIcon == null) {
        break missingId;
      }

      id = R.id.swapLabel;
      TextView swapLabel = ViewBindings.findChildViewById(rootView, id);
      if (swapLabel == null) {
        break missingId;
      }

      id = R.id.cancelIcon;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.cancelLabel;
      TextView cancelLabel = ViewBindings.findChildViewById(rootView, id);
      if (cancelLabel == null) {
        break missingId;
      }

      // Reached only when all twelve were found; the cast fails with ClassCastException if the
      // root element is not a LinearLayout.
      return new AttendedCallTransferBinding((LinearLayout) rootView, completeAndDisconnectButton, completeAndStayButton, swapParticipantButton, cancelTransferButton, completeAndDisconnectCommandProgressBar, completeAndStayCommandProgressBar, swapCommandProgressBar, cancelCommandProgressBar, swapIcon, swapLabel, cancelIcon, cancelLabel);
    }
    // getResourceName yields a package:id/name string, so a missing cancelLabel produces a message
    // ending in :id/cancelLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
