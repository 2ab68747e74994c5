/*
 * Gives typed access to the q_r_code_profile layout: a LinearLayout root with text views, a
 * progress bar, a data container, buttons and two image views. inflate creates the tree from the
 * resource and passes it to bind, which callers may also use on a tree they inflated themselves.
 * bind looks up the twelve child ids in a fixed order and constructs the instance only when all
 * are found. Otherwise it throws a NullPointerException naming the first absent id, so a returned
 * binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout q_r_code_profile: one field per view with an id. */
public final class QRCodeProfileBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactTitle;

  @NonNull
  public final ProgressBar qrLoadingProgress;

  @NonNull
  public final LinearLayout qrCodeDataContainer;

  @NonNull
  public final Button selectDataButton;

  /**
   * Typed as ImageButton while the other buttons here are Button; bind casts each lookup to its
   * field's type, so the layout classes must match these declarations.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final Button saveToContainerButton;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final ImageView qrCodeLogo;

  @NonNull
  public final TextView scanQrHint;

  /**
   * Private, so only bind creates instances; arguments follow the field order.
   */
  private QRCodeProfileBinding(@NonNull LinearLayout root, @NonNull TextView contactName, @NonNull TextView contactTitle, @NonNull ProgressBar qrLoadingProgress, @NonNull LinearLayout qrCodeDataContainer, @NonNull Button selectDataButton, @NonNull ImageButton backButton, @NonNull Button shareButton, @NonNull Button downloadButton, @NonNull Button saveToContainerButton, @NonNull ImageView qrCodeImage, @NonNull ImageView qrCodeLogo, @NonNull TextView scanQrHint) {
    this.root = root;
    this.contactName = contactName;
    this.contactTitle = contactTitle;
    this.qrLoadingProgress = qrLoadingProgress;
    this.qrCodeDataContainer = qrCodeDataContainer;
    this.selectDataButton = selectDataButton;
    this.backButton = backButton;
    this.shareButton = shareButton;
    this.downloadButton = downloadButton;
    this.saveToContainerButton = saveToContainerButton;
    this.qrCodeImage = qrCodeImage;
    this.qrCodeLogo = qrCodeLogo;
    this.scanQrHint = scanQrHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static QRCodeProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root is returned unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QRCodeProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false so the inflater returns the layout root; the parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.q_r_code_profile, parent, false);
    if (attachToParent) {
      // Attaching by hand requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QRCodeProfileBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it holds the id that was not found.
    int id;
    // Any failed lookup breaks to the throw below. The order of checks decides which id is
    // reported: with both contactName and scanQrHint missing, the message names contactName
    // because it is checked first.
    missingId: {
      id = R.id.contactName;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactTitle;
      TextView contactTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactTitle == null) {
        break missingId;
      }

      id = R.id.qrLoadingProgress;
      ProgressBar qrLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (qrLoadingProgress == null) {
        break missingId;
      }

      id = R.id.qrCodeDataContainer;
      LinearLayout qrCodeDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeDataContainer == null) {
        break missingId;
      }

      id = R.id.selectDataButton;
      Button selectDataButton = ViewBindings.findChildViewById(rootView, id);
      if (selectDataButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      // Cast to ImageButton on assignment; a plain Button with this id throws ClassCastException
      // rather than breaking out.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      Button downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.saveToContainerButton;
      Button saveToContainerButton = ViewBindings.findChildViewById(rootView, id);
      if (saveToContainerButton == null) {
        break missingId;
      }

      id = R.id.qrCodeImage;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.qrCodeLogo;
      ImageView qrCodeLogo = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeLogo == null) {
        break missingId;
      }

      id = R.id.scanQrHint;
      TextView scanQrHint = ViewBindings.findChildViewById(rootView, id);
      if (scanQrHint == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new QRCodeProfileBinding((LinearLayout) rootView, contactName, contactTitle, qrLoadingProgress, qrCodeDataContainer, selectDataButton, backButton, shareButton, downloadButton, saveToContainerButton, qrCodeImage, qrCodeLogo, scanQrHint);
    }
    // Turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, never as a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
