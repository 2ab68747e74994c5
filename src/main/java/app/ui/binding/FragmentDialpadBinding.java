/*
 * Wraps the fragment_dialpad layout's LinearLayout root and twenty-two child views found directly
 * by id. These include two BadgedImageView views and one ToggleButtonRelativeLayout view, plus an
 * included keypad wrapped in a DialPadBinding. inflate inflates without attaching, adds the result
 * to the parent only on request and then calls bind. bind resolves each child in a fixed order and
 * fails fast with a NullPointerException naming the first missing id. Only after every direct
 * lookup succeeds does it bind the keypad sub-layout and build the instance, so holders of a
 * binding need no null checks on its fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.secureline.ui.view.dravenex.component.BadgedImageView;
import com.dravenex.secureline.ui.view.dravenex.component.ToggleButtonRelativeLayout;
import com.dravenex.sl2.R;

/** View binding of layout fragment_dialpad: one field per view with an id. */
public final class FragmentDialpadBinding implements ViewBinding {
  /**
   * The view given to bind, which must be a LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final EditText dialInput;

  @NonNull
  public final FrameLayout permissionBanner;

  @NonNull
  public final ImageView networkQualityIcon;

  @NonNull
  public final TextView simNumberHint;

  @NonNull
  public final ImageView callButton;

  @NonNull
  public final Button backspaceButton;

  @NonNull
  public final LinearLayout voicemailFrame;

  @NonNull
  public final LinearLayout recentFrame;

  @NonNull
  public final LinearLayout contactsFrame;

  @NonNull
  public final LinearLayout lastCallContainer;

  @NonNull
  public final TextView callRecipient;

  /**
   * Declared with its own view class; bind requires the view with this id to be of that class, or
   * the assignment there throws ClassCastException.
   */
  @NonNull
  public final ToggleButtonRelativeLayout allaRioSwitch;

  @NonNull
  public final ProgressBar allaRioProgress;

  @NonNull
  public final ImageView voicemailIndicator;

  @NonNull
  public final TextView allaRioLabel;

  @NonNull
  public final ImageView secureBadge;

  @NonNull
  public final ImageView standardBadge;

  @NonNull
  public final TextView hintText;

  /**
   * BadgedImageView fields are filled the same way as plain views, by id lookup under the root.
   */
  @NonNull
  public final BadgedImageView voicemailBadge;

  @NonNull
  public final BadgedImageView missedBadge;

  @NonNull
  public final TextView lastCallName;

  @NonNull
  public final ImageView lastCallAvatar;

  /**
   * A nested binding for the included keypad layout; its views are reached through it, not through
   * fields of this class.
   */
  @NonNull
  public final DialPadBinding keypad;

  /**
   * Private, with twenty-four parameters stored one to one. Several share a type, six ImageView
   * and five TextView, so bind's argument order must match this list exactly, because a swapped
   * pair would still compile.
   */
  private FragmentDialpadBinding(@NonNull LinearLayout root, @NonNull EditText dialInput, @NonNull FrameLayout permissionBanner, @NonNull ImageView networkQualityIcon, @NonNull TextView simNumberHint, @NonNull ImageView callButton, @NonNull Button backspaceButton, @NonNull LinearLayout voicemailFrame, @NonNull LinearLayout recentFrame, @NonNull LinearLayout contactsFrame, @NonNull LinearLayout lastCallContainer, @NonNull TextView callRecipient, @NonNull ToggleButtonRelativeLayout allaRioSwitch, @NonNull ProgressBar allaRioProgress, @NonNull ImageView voicemailIndicator, @NonNull TextView allaRioLabel, @NonNull ImageView secureBadge, @NonNull ImageView standardBadge, @NonNull TextView hintText, @NonNull BadgedImageView voicemailBadge, @NonNull BadgedImageView missedBadge, @NonNull TextView lastCallName, @NonNull ImageView lastCallAvatar, @NonNull DialPadBinding keypad) {
    this.root = root;
    this.dialInput = dialInput;
    this.permissionBanner = permissionBanner;
    this.networkQualityIcon = networkQualityIcon;
    this.simNumberHint = simNumberHint;
    this.callButton = callButton;
    this.backspaceButton = backspaceButton;
    this.voicemailFrame = voicemailFrame;
    this.recentFrame = recentFrame;
    this.contactsFrame = contactsFrame;
    this.lastCallContainer = lastCallContainer;
    this.callRecipient = callRecipient;
    this.allaRioSwitch = allaRioSwitch;
    this.allaRioProgress = allaRioProgress;
    this.voicemailIndicator = voicemailIndicator;
    this.allaRioLabel = allaRioLabel;
    this.secureBadge = secureBadge;
    this.standardBadge = standardBadge;
    this.hintText = hintText;
    this.voicemailBadge = voicemailBadge;
    this.missedBadge = missedBadge;
    this.lastCallName = lastCallName;
    this.lastCallAvatar = lastCallAvatar;
    this.keypad = keypad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentDialpadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes are not applied while inflating.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialpadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passed unattached so the parent only supplies layout params. The attaching below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialpad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialpadBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the labeled block can report which
    // one failed.
    int id;
    missingId: {
      id = R.id.dialInput;
      // Searches only the root's descendants. A view with this id that is not an EditText throws
      // ClassCastException here instead of taking the missing-view path.
      EditText dialInput = ViewBindings.findChildViewById(rootView, id);
      if (dialInput == null) {
        break missingId;
      }

      id = R.id.permissionBanner;
      FrameLayout permissionBanner = ViewBindings.findChildViewById(rootView, id);
      if (permissionBanner == null) {
        break missingId;
      }

      id = R.id.networkQualityIcon;
      ImageView networkQualityIcon = ViewBindings.findChildViewById(rootView, id);
      if (networkQualityIcon == null) {
        break missingId;
      }

      id = R.id.simNumberHint;
      TextView simNumberHint = ViewBindings.findChildViewById(rootView, id);
      if (simNumberHint == null) {
        break missingId;
      }

      id = R.id.callButton;
      // Held as an ImageView, so the view with id callButton must be an ImageView or a subclass of
      // it.
      ImageView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.backspaceButton;
      // Unlike callButton, this one must be a Button, so changing either view's class in the
      // layout means changing its type here too.
      Button backspaceButton = ViewBindings.findChildViewById(rootView, id);
      if (backspaceButton == null) {
        break missingId;
      }

      id = R.id.voicemailFrame;
      LinearLayout voicemailFrame = ViewBindings.findChildViewById(rootView, id);
      if (voicemailFrame == null) {
        break missingId;
      }

      id = R.id.recentFrame;
      LinearLayout recentFrame = ViewBindings.findChildViewById(rootView, id);
      if (recentFrame == null) {
        break missingId;
      }

      id = R.id.contactsFrame;
      LinearLayout contactsFrame = ViewBindings.findChildViewById(rootView, id);
      if (contactsFrame == null) {
        break missingId;
      }

      id = R.id.lastCallContainer;
      LinearLayout lastCallContainer = ViewBindings.findChildViewById(rootView, id);
      if (lastCallContainer == null) {
        break missingId;
      }

      id = R.id.callRecipient;
      TextView callRecipient = ViewBindings.findChildViewById(rootView, id);
      if (callRecipient == null) {
        break missingId;
      }

      id = R.id.allaRioSwitch;
      // The custom view is looked up by id like the others; only the assignment's class check
      // depends on its type.
      ToggleButtonRelativeLayout allaRioSwitch = ViewBindings.findChildViewById(rootView, id);
      if (allaRioSwitch == null) {
        break missingId;
      }

      id = R.id.allaRioProgress;
      ProgressBar allaRioProgress = ViewBindings.findChildViewById(rootView, id);
      if (allaRioProgress == null) {
        break missingId;
      }

      id = R.id.voicemailIndicator;
      ImageView voicemailIndicator = ViewBindings.findChildViewById(rootView, id);
      if (voicemailIndicator == null) {
        break missingId;
      }

      id = R.id.allaRioLabel;
      TextView allaRioLabel = ViewBindings.findChildViewById(rootView, id);
      if (allaRioLabel == null) {
        break missingId;
      }

      id = R.id.secureBadge;
      ImageView secureBadge = ViewBindings.findChildViewById(rootView, id);
      if (secureBadge == null) {
        break missingId;
      }

      id = R.id.standardBadge;
      ImageView standardBadge = ViewBindings.findChildViewById(rootView, id);
      if (standardBadge == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.voicemailBadge;
      // Both BadgedImageView lookups, this one and missedBadge, must succeed before the keypad is
      // bound.
      BadgedImageView voicemailBadge = ViewBindings.findChildViewById(rootView, id);
      if (voicemailBadge == null) {
        break missingId;
      }

      id = R.id.missedBadge;
      BadgedImageView missedBadge = ViewBindings.findChildViewById(rootView, id);
      if (missedBadge == null) {
        break missingId;
      }

      id = R.id.lastCallName;
      TextView lastCallName = ViewBindings.findChildViewById(rootView, id);
      if (lastCallName == null) {
        break missingId;
      }

      id = R.id.lastCallAvatar;
      ImageView lastCallAvatar = ViewBindings.findChildViewById(rootView, id);
      if (lastCallAvatar == null) {
        break missingId;
      }

      id = R.id.keypad;
      // Typed as View, since only the id is checked here; the keypad's own children are resolved
      // by DialPadBinding.bind.
      View keypad = ViewBindings.findChildViewById(rootView, id);
      if (keypad == null) {
        break missingId;
      }
      // Runs only after every direct lookup has passed, so a missing plain view is reported before
      // any work is done on the keypad. Anything DialPadBinding.bind throws leaves this method
      // directly, bypassing the message below.
      DialPadBinding binding_keypad = DialPadBinding.bind(keypad);

      // rootView must be a LinearLayout, or this cast throws ClassCastException after all the
      // lookups have already run.
      return new FragmentDialpadBinding((LinearLayout) rootView, dialInput, permissionBanner, networkQualityIcon, simNumberHint, callButton, backspaceButton, voicemailFrame, recentFrame, contactsFrame, lastCallContainer, callRecipient, allaRioSwitch, allaRioProgress, voicemailIndicator, allaRioLabel, secureBadge, standardBadge, hintText, voicemailBadge, missedBadge, lastCallName, lastCallAvatar, binding_keypad);
    }
    // Reached only by a break. If, say, allaRioProgress is the first absent view, the message ends
    // in ":id/allaRioProgress" and none of the later lookups or the keypad binding run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
