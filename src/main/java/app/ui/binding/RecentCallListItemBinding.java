/*
 * Binds the recent_call_list_item layout, whose root is a LinearLayout, to typed fields for its
 * text views, icons, barriers, checkbox and containers. inflate builds the tree and passes the
 * root to bind, which resolves each required child by ID and either constructs the binding or
 * throws, naming the first ID it could not find. The three-argument inflate with attachToParent
 * false returns a root carrying LayoutParams from parent but not yet added to it, leaving
 * attachment to the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

public final class RecentCallListItemBinding implements ViewBinding {
  /**
   * The view handed to bind; every other field is a descendant of it.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SecureTextView callDate;

  @NonNull
  public final SecureTextView callDescription;

  @NonNull
  public final ConstraintLayout callItemArea;

  @NonNull
  public final SecureTextView callName;

  @NonNull
  public final ImageView callTypeIcon;

  @NonNull
  public final Barrier dateSectionBarrier;

  @NonNull
  public final ImageView isCallSecureIcon;

  @NonNull
  public final Barrier lockIconBarrier;

  @NonNull
  public final SecureTextView myMbn;

  @NonNull
  public final ImageView numberBlockedBadge;

  @NonNull
  public final SecureTextView phoneTypeStandard;

  /**
   * Required like every other child, so the layout must contain it even when it is hidden, since
   * ID lookup finds views regardless of visibility.
   */
  @NonNull
  public final CheckBox removeCheckBox;

  /**
   * Typed FrameLayout, so the element with this ID in the layout must be a FrameLayout or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout voiceMailButton;

  /**
   * Keeps the references without checks; bind has already confirmed each one before calling this,
   * and rootLayout is the same view bind received.
   */
  public RecentCallListItemBinding(@NonNull LinearLayout rootLayout,
      @NonNull SecureTextView callDate, @NonNull SecureTextView callDescription,
      @NonNull ConstraintLayout callItemArea, @NonNull SecureTextView callName,
      @NonNull ImageView callTypeIcon, @NonNull Barrier dateSectionBarrier,
      @NonNull ImageView isCallSecureIcon, @NonNull Barrier lockIconBarrier,
      @NonNull SecureTextView myMbn, @NonNull ImageView numberBlockedBadge,
      @NonNull SecureTextView phoneTypeStandard, @NonNull CheckBox removeCheckBox,
      @NonNull FrameLayout voiceMailButton) {
    this.rootLayout = rootLayout;
    this.callDate = callDate;
    this.callDescription = callDescription;
    this.callItemArea = callItemArea;
    this.callName = callName;
    this.callTypeIcon = callTypeIcon;
    this.dateSectionBarrier = dateSectionBarrier;
    this.isCallSecureIcon = isCallSecureIcon;
    this.lockIconBarrier = lockIconBarrier;
    this.myMbn = myMbn;
    this.numberBlockedBadge = numberBlockedBadge;
    this.phoneTypeStandard = phoneTypeStandard;
    this.removeCheckBox = removeCheckBox;
    this.voiceMailButton = voiceMailButton;
  }

  /**
   * Same object as getRoot, typed as LinearLayout so no cast is needed.
   */
  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RecentCallListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentCallListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the item's own LinearLayout root rather than parent;
    // attaching happens explicitly below only when asked.
    View root = inflater.inflate(R.layout.recent_call_list_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentCallListItemBinding bind(@NonNull View rootView) {
    // Look up every required child; the first one missing is reported by its ID.
    int id;
    // A missing child breaks out of this block with id still holding that child's ID. For example,
    // a layout without removeCheckBox passes the first eleven lookups, id becomes
    // R.id.removeCheckBox, and voiceMailButton is never looked up.
    missingId: {
      id = R.id.callDate;
      SecureTextView callDate = ViewBindings.findChildViewById(rootView, id);
      if (callDate == null) {
        break missingId;
      }

      id = R.id.callDescription;
      SecureTextView callDescription = ViewBindings.findChildViewById(rootView, id);
      if (callDescription == null) {
        break missingId;
      }

      id = R.id.callItemArea;
      ConstraintLayout callItemArea = ViewBindings.findChildViewById(rootView, id);
      if (callItemArea == null) {
        break missingId;
      }

      id = R.id.callName;
      SecureTextView callName = ViewBindings.findChildViewById(rootView, id);
      if (callName == null) {
        break missingId;
      }

      id = R.id.callTypeIcon;
      ImageView callTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (callTypeIcon == null) {
        break missingId;
      }

      id = R.id.dateSectionBarrier;
      Barrier dateSectionBarrier = ViewBindings.findChildViewById(rootView, id);
      if (dateSectionBarrier == null) {
        break missingId;
      }

      id = R.id.isCallSecureIcon;
      ImageView isCallSecureIcon = ViewBindings.findChildViewById(rootView, id);
      if (isCallSecureIcon == null) {
        break missingId;
      }

      id = R.id.lockIconBarrier;
      Barrier lockIconBarrier = ViewBindings.findChildViewById(rootView, id);
      if (lockIconBarrier == null) {
        break missingId;
      }

      id = R.id.myMbn;
      SecureTextView myMbn = ViewBindings.findChildViewById(rootView, id);
      if (myMbn == null) {
        break missingId;
      }

      id = R.id.numberBlockedBadge;
      ImageView numberBlockedBadge = ViewBindings.findChildViewById(rootView, id);
      if (numberBlockedBadge == null) {
        break missingId;
      }

      id = R.id.phoneTypeStandard;
      SecureTextView phoneTypeStandard = ViewBindings.findChildViewById(rootView, id);
      if (phoneTypeStandard == null) {
        break missingId;
      }

      id = R.id.removeCheckBox;
      CheckBox removeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (removeCheckBox == null) {
        break missingId;
      }

      id = R.id.voiceMailButton;
      FrameLayout voiceMailButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceMailButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups, so a root of another class
      // surfaces as ClassCastException only when every child was found.
      return new RecentCallListItemBinding((LinearLayout) rootView, callDate, callDescription,
          callItemArea, callName, callTypeIcon, dateSectionBarrier, isCallSecureIcon,
          lockIconBarrier, myMbn, numberBlockedBadge, phoneTypeStandard, removeCheckBox,
          voiceMailButton);
    }
    // Converts the last attempted ID into its resource name, so the exception text identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
