/*
 * Maps the set_notification layout to eleven typed fields: the root, six SwitchCompat toggles,
 * three FrameLayout containers and a close control that is also a FrameLayout. inflate creates the
 * tree and defers to bind, which resolves the ten children in declaration order and either builds
 * the binding or throws with the first unresolved id. The binding holds references only; reading
 * switch state and wiring listeners happen in callers through the public fields. Every field is
 * final, so a binding never points at views from a second inflation.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout set_notification: one field per view with an id. */
public final class SetNotificationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final SwitchCompat switchNotificationContent;

  @NonNull
  public final SwitchCompat switchNotificationSounds;

  @NonNull
  public final SwitchCompat switchBadgeCount;

  @NonNull
  public final SwitchCompat switchGeneralNotification;

  @NonNull
  public final SwitchCompat switchBubbleNotification;

  @NonNull
  public final SwitchCompat switchNotificationCensored;

  @NonNull
  public final FrameLayout layoutBadgeCount;

  @NonNull
  public final FrameLayout layoutBubbleNotification;

  @NonNull
  public final FrameLayout layoutNotificationOptions;

  /**
   * Typed as FrameLayout rather than a button class, so the element with id btnClose must be a
   * FrameLayout or subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout btnClose;

  /**
   * Parameter order must match the argument order in bind's return statement; six parameters share
   * the SwitchCompat type, so swapping two of them would compile and bind the wrong toggle to a
   * field.
   */
  private SetNotificationBinding(@NonNull LinearLayout root, @NonNull SwitchCompat switchNotificationContent, @NonNull SwitchCompat switchNotificationSounds, @NonNull SwitchCompat switchBadgeCount, @NonNull SwitchCompat switchGeneralNotification, @NonNull SwitchCompat switchBubbleNotification, @NonNull SwitchCompat switchNotificationCensored, @NonNull FrameLayout layoutBadgeCount, @NonNull FrameLayout layoutBubbleNotification, @NonNull FrameLayout layoutNotificationOptions, @NonNull FrameLayout btnClose) {
    this.root = root;
    this.switchNotificationContent = switchNotificationContent;
    this.switchNotificationSounds = switchNotificationSounds;
    this.switchBadgeCount = switchBadgeCount;
    this.switchGeneralNotification = switchGeneralNotification;
    this.switchBubbleNotification = switchBubbleNotification;
    this.switchNotificationCensored = switchNotificationCensored;
    this.layoutBadgeCount = layoutBadgeCount;
    this.layoutBubbleNotification = layoutBubbleNotification;
    this.layoutNotificationOptions = layoutNotificationOptions;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to generate layout params from, so the root's
    // layout_ attributes from XML are not applied until the caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.set_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups run in sequence; with switchBadgeCount and btnClose both absent, the third check
    // breaks first, so the message names switchBadgeCount and btnClose is never looked up.
    missingId: {
      id = R.id.switchNotificationContent;
      SwitchCompat switchNotificationContent = ViewBindings.findChildViewById(rootView, id);
      if (switchNotificationContent == null) {
        break missingId;
      }

      id = R.id.switchNotificationSounds;
      SwitchCompat switchNotificationSounds = ViewBindings.findChildViewById(rootView, id);
      if (switchNotificationSounds == null) {
        break missingId;
      }

      id = R.id.switchBadgeCount;
      SwitchCompat switchBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (switchBadgeCount == null) {
        break missingId;
      }

      id = R.id.switchGeneralNotification;
      SwitchCompat switchGeneralNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchGeneralNotification == null) {
        break missingId;
      }

      id = R.id.switchBubbleNotification;
      SwitchCompat switchBubbleNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchBubbleNotification == null) {
        break missingId;
      }

      id = R.id.switchNotificationCensored;
      SwitchCompat switchNotificationCensored = ViewBindings.findChildViewById(rootView, id);
      if (switchNotificationCensored == null) {
        break missingId;
      }

      id = R.id.layoutBadgeCount;
      FrameLayout layoutBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutBadgeCount == null) {
        break missingId;
      }

      id = R.id.layoutBubbleNotification;
      FrameLayout layoutBubbleNotification = ViewBindings.findChildViewById(rootView, id);
      if (layoutBubbleNotification == null) {
        break missingId;
      }

      id = R.id.layoutNotificationOptions;
      FrameLayout layoutNotificationOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotificationOptions == null) {
        break missingId;
      }

      id = R.id.btnClose;
      FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      return new SetNotificationBinding((LinearLayout) rootView, switchNotificationContent, switchNotificationSounds, switchBadgeCount, switchGeneralNotification, switchBubbleNotification, switchNotificationCensored, layoutBadgeCount, layoutBubbleNotification, layoutNotificationOptions, btnClose);
    }
    // Reached only through a break, so id always holds the id whose lookup returned null;
    // resolving it to a resource name makes the message readable instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
