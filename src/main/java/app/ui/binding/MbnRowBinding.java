/*
 * Binds the mbn_row layout: a root LinearLayout and twenty child-view fields covering number,
 * name, country, icon, flag and progress views. inflate creates the tree, and bind resolves each
 * field by id in declaration order before handing all twenty to the private constructor, throwing
 * on the first id not found. Two ids are looked up twice, so itemArea and mbnItemClickableArea
 * hold one view object, as do inProgress and mbnPrimaryFlag; a change made through either name of
 * a pair shows on the same widget.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout mbn_row: one field per view with an id. */
public final class MbnRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView numberText;

  @NonNull
  public final TextView countryText;

  @NonNull
  public final ImageView flagImage;

  @NonNull
  public final LinearLayout copyRow;

  @NonNull
  public final LinearLayout numberRow;

  @NonNull
  public final ImageView mbnMessageIcon;

  @NonNull
  public final ImageView mbnCallIcon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView icon;

  /** The change-primary screen's name for mbnItemClickableArea (it sets the row's number here). */
  @NonNull
  public final LinearLayout itemArea;

  /** The change-primary screen's name for mbnPrimaryFlag. */
  @NonNull
  public final ImageView inProgress;

  @NonNull
  public final ImageView messagingIcon;

  @NonNull
  public final ImageView voiceIcon;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView messageIcon;

  /**
   * Holds the same view object as itemArea, since bind resolves R.id.mbnItemClickableArea for
   * both. A click listener set through one field replaces one set through the other.
   */
  @NonNull
  public final LinearLayout mbnItemClickableArea;

  /**
   * Same ImageView instance as inProgress; both come from one id lookup result.
   */
  @NonNull
  public final ImageView mbnPrimaryFlag;

  @NonNull
  public final TextView mbnPhoneProvisionedChannels;

  /**
   * This is the binding's only ProgressBar; inProgress is an ImageView.
   */
  @NonNull
  public final ProgressBar itemInProgress;

  /**
   * Twenty-one parameters, many of identical type. The order must line up exactly with the
   * argument list in bind, because the compiler cannot catch swapped ImageView or TextView
   * arguments.
   */
  private MbnRowBinding(@NonNull LinearLayout root, @NonNull TextView numberText, @NonNull TextView countryText, @NonNull ImageView flagImage, @NonNull LinearLayout copyRow, @NonNull LinearLayout numberRow, @NonNull ImageView mbnMessageIcon, @NonNull ImageView mbnCallIcon, @NonNull TextView name, @NonNull ImageView icon, @NonNull LinearLayout itemArea, @NonNull ImageView inProgress, @NonNull ImageView messagingIcon, @NonNull ImageView voiceIcon, @NonNull TextView nameText, @NonNull ImageView avatarImage, @NonNull ImageView messageIcon, @NonNull LinearLayout mbnItemClickableArea, @NonNull ImageView mbnPrimaryFlag, @NonNull TextView mbnPhoneProvisionedChannels, @NonNull ProgressBar itemInProgress) {
    this.root = root;
    this.numberText = numberText;
    this.countryText = countryText;
    this.flagImage = flagImage;
    this.copyRow = copyRow;
    this.numberRow = numberRow;
    this.mbnMessageIcon = mbnMessageIcon;
    this.mbnCallIcon = mbnCallIcon;
    this.name = name;
    this.icon = icon;
    this.itemArea = itemArea;
    this.inProgress = inProgress;
    this.messagingIcon = messagingIcon;
    this.voiceIcon = voiceIcon;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.messageIcon = messageIcon;
    this.mbnItemClickableArea = mbnItemClickableArea;
    this.mbnPrimaryFlag = mbnPrimaryFlag;
    this.mbnPhoneProvisionedChannels = mbnPhoneProvisionedChannels;
    this.itemInProgress = itemInProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MbnRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MbnRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from that parent;
    // addView then uses them when attachToParent is true.
    View root = inflater.inflate(R.layout.mbn_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MbnRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow the field order, so the exception names the first absent id in that order;
      // for example, a missing numberText is reported before any later view.
      id = R.id.numberText;
      TextView numberText = ViewBindings.findChildViewById(rootView, id);
      if (numberText == null) {
        break missingId;
      }

      id = R.id.countryText;
      TextView countryText = ViewBindings.findChildViewById(rootView, id);
      if (countryText == null) {
        break missingId;
      }

      id = R.id.flagImage;
      ImageView flagImage = ViewBindings.findChildViewById(rootView, id);
      if (flagImage == null) {
        break missingId;
      }

      id = R.id.copyRow;
      LinearLayout copyRow = ViewBindings.findChildViewById(rootView, id);
      if (copyRow == null) {
        break missingId;
      }

      id = R.id.numberRow;
      LinearLayout numberRow = ViewBindings.findChildViewById(rootView, id);
      if (numberRow == null) {
        break missingId;
      }

      id = R.id.mbnMessageIcon;
      ImageView mbnMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (mbnMessageIcon == null) {
        break missingId;
      }

      id = R.id.mbnCallIcon;
      ImageView mbnCallIcon = ViewBindings.findChildViewById(rootView, id);
      if (mbnCallIcon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mbnItemClickableArea;
      // This lookup and the one for mbnItemClickableArea further down use the same id. A layout
      // without that id breaks out here at the earlier check, and the later check can only be
      // reached once this one passed.
      LinearLayout itemArea = ViewBindings.findChildViewById(rootView, id);
      if (itemArea == null) {
        break missingId;
      }

      id = R.id.mbnPrimaryFlag;
      // The mbnPrimaryFlag view is fetched here into an ImageView local; the later lookup repeats
      // the id, so it returns this same view.
      ImageView inProgress = ViewBindings.findChildViewById(rootView, id);
      if (inProgress == null) {
        break missingId;
      }

      id = R.id.messagingIcon;
      ImageView messagingIcon = ViewBindings.findChildViewById(rootView, id);
      if (messagingIcon == null) {
        break missingId;
      }

      id = R.id.voiceIcon;
      ImageView voiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceIcon == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.messageIcon;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      id = R.id.mbnItemClickableArea;
      LinearLayout mbnItemClickableArea = ViewBindings.findChildViewById(rootView, id);
      if (mbnItemClickableArea == null) {
        break missingId;
      }

      id = R.id.mbnPrimaryFlag;
      ImageView mbnPrimaryFlag = ViewBindings.findChildViewById(rootView, id);
      if (mbnPrimaryFlag == null) {
        break missingId;
      }

      id = R.id.mbnPhoneProvisionedChannels;
      TextView mbnPhoneProvisionedChannels = ViewBindings.findChildViewById(rootView, id);
      if (mbnPhoneProvisionedChannels == null) {
        break missingId;
      }

      id = R.id.itemInProgress;
      // The declared ProgressBar type is enforced at this assignment: a view with id
      // itemInProgress that is not a ProgressBar throws ClassCastException.
      ProgressBar itemInProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemInProgress == null) {
        break missingId;
      }

      // itemArea and mbnItemClickableArea, and likewise inProgress and mbnPrimaryFlag, receive the
      // same objects here, so the binding has twenty child fields but eighteen distinct child
      // views.
      return new MbnRowBinding((LinearLayout) rootView, numberText, countryText, flagImage, copyRow, numberRow, mbnMessageIcon, mbnCallIcon, name, icon, itemArea, inProgress, messagingIcon, voiceIcon, nameText, avatarImage, messageIcon, mbnItemClickableArea, mbnPrimaryFlag, mbnPhoneProvisionedChannels, itemInProgress);
    }
    // id still holds the last id tried, which is the missing one; the message carries its resource
    // name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
