/*
 * Gives typed access to the views of an inflated more_main layout: a LinearLayout root plus 36
 * required children of several widget types. inflate builds the view tree and hands it to bind.
 * bind looks each id up in a fixed order inside a labeled block and stops at the first one that is
 * absent, turning its id into a readable name for the exception. Otherwise it passes every view to
 * the private constructor, so once an instance exists none of its fields is null, and nothing in
 * it changes afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;
import com.google.android.material.imageview.ShapeableImageView;

/** View binding of layout more_main: one field per view with an id. */
public final class MoreMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout permissionsWarning;

  @NonNull
  public final ImageView companyImage;

  @NonNull
  public final ImageView profileAvatar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final Button copyEmailButton;

  @NonNull
  public final TextView buildInfoText;

  /**
   * scheduledMessages and the item fields after it down to feedbackItem are all FrameLayouts;
   * their order here, in the constructor and in the call inside bind must match, since the
   * compiler cannot tell same-typed arguments apart.
   */
  @NonNull
  public final FrameLayout scheduledMessages;

  @NonNull
  public final FrameLayout accountSettingsItem;

  @NonNull
  public final FrameLayout helpCenterItem;

  @NonNull
  public final FrameLayout profileItem;

  @NonNull
  public final FrameLayout aboutItem;

  @NonNull
  public final FrameLayout supportCenterItem;

  @NonNull
  public final FrameLayout termsItem;

  @NonNull
  public final FrameLayout deviceSettingsItem;

  @NonNull
  public final FrameLayout billingItem;

  @NonNull
  public final FrameLayout legalItem;

  @NonNull
  public final FrameLayout mbnSettingsItem;

  @NonNull
  public final FrameLayout privacySettingsItem;

  @NonNull
  public final FrameLayout devicesItem;

  @NonNull
  public final FrameLayout securityItem;

  @NonNull
  public final FrameLayout notificationsItem;

  @NonNull
  public final FrameLayout helpItem;

  @NonNull
  public final FrameLayout feedbackItem;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView statusIndicator;

  @NonNull
  public final LinearLayout mbn1Container;

  @NonNull
  public final LinearLayout mbn2Container;

  @NonNull
  public final ImageView mbn1Icon;

  @NonNull
  public final ImageView mbn2Icon;

  @NonNull
  public final LinearLayout memberKeyView;

  /**
   * ShapeableImageView comes from the Material Components library and extends ImageView, so the
   * view with this id must be that class or a subclass of it.
   */
  @NonNull
  public final ShapeableImageView companyImageContainer;

  @NonNull
  public final TextView mbn1Value;

  @NonNull
  public final TextView mbn2Value;

  /**
   * copyMbn1Button and copyMbn2Button are ImageButtons, which extend ImageView rather than Button,
   * unlike copyEmailButton; a layout that swaps one kind for the other fails the typed lookup.
   */
  @NonNull
  public final ImageButton copyMbn1Button;

  @NonNull
  public final ImageButton copyMbn2Button;

  private MoreMainBinding(@NonNull LinearLayout root, @NonNull FrameLayout permissionsWarning, @NonNull ImageView companyImage, @NonNull ImageView profileAvatar, @NonNull TextView nameText, @NonNull TextView emailText, @NonNull Button copyEmailButton, @NonNull TextView buildInfoText, @NonNull FrameLayout scheduledMessages, @NonNull FrameLayout accountSettingsItem, @NonNull FrameLayout helpCenterItem, @NonNull FrameLayout profileItem, @NonNull FrameLayout aboutItem, @NonNull FrameLayout supportCenterItem, @NonNull FrameLayout termsItem, @NonNull FrameLayout deviceSettingsItem, @NonNull FrameLayout billingItem, @NonNull FrameLayout legalItem, @NonNull FrameLayout mbnSettingsItem, @NonNull FrameLayout privacySettingsItem, @NonNull FrameLayout devicesItem, @NonNull FrameLayout securityItem, @NonNull FrameLayout notificationsItem, @NonNull FrameLayout helpItem, @NonNull FrameLayout feedbackItem, @NonNull TextView statusText, @NonNull ImageView statusIndicator, @NonNull LinearLayout mbn1Container, @NonNull LinearLayout mbn2Container, @NonNull ImageView mbn1Icon, @NonNull ImageView mbn2Icon, @NonNull LinearLayout memberKeyView, @NonNull ShapeableImageView companyImageContainer, @NonNull TextView mbn1Value, @NonNull TextView mbn2Value, @NonNull ImageButton copyMbn1Button, @NonNull ImageButton copyMbn2Button) {
    this.root = root;
    this.permissionsWarning = permissionsWarning;
    this.companyImage = companyImage;
    this.profileAvatar = profileAvatar;
    this.nameText = nameText;
    this.emailText = emailText;
    this.copyEmailButton = copyEmailButton;
    this.buildInfoText = buildInfoText;
    this.scheduledMessages = scheduledMessages;
    this.accountSettingsItem = accountSettingsItem;
    this.helpCenterItem = helpCenterItem;
    this.profileItem = profileItem;
    this.aboutItem = aboutItem;
    this.supportCenterItem = supportCenterItem;
    this.termsItem = termsItem;
    this.deviceSettingsItem = deviceSettingsItem;
    this.billingItem = billingItem;
    this.legalItem = legalItem;
    this.mbnSettingsItem = mbnSettingsItem;
    this.privacySettingsItem = privacySettingsItem;
    this.devicesItem = devicesItem;
    this.securityItem = securityItem;
    this.notificationsItem = notificationsItem;
    this.helpItem = helpItem;
    this.feedbackItem = feedbackItem;
    this.statusText = statusText;
    this.statusIndicator = statusIndicator;
    this.mbn1Container = mbn1Container;
    this.mbn2Container = mbn2Container;
    this.mbn1Icon = mbn1Icon;
    this.mbn2Icon = mbn2Icon;
    this.memberKeyView = memberKeyView;
    this.companyImageContainer = companyImageContainer;
    this.mbn1Value = mbn1Value;
    this.mbn2Value = mbn2Value;
    this.copyMbn1Button = copyMbn1Button;
    this.copyMbn2Button = copyMbn2Button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, typed more narrowly than the View that
    // ViewBinding declares.
    return root;
  }

  @NonNull
  public static MoreMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached
    // anywhere; the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params that fit
    // parent without adding the view; the branch below then attaches it, which requires parent to
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.more_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a layout missing a required view throws only after the root
    // has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static MoreMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes the id it is about to search into id before the lookup. Breaking out of
    // this labeled block therefore leaves id holding the first absent view and skips every later
    // lookup. For example, if both nameText and emailText were missing, id would still be
    // R.id.nameText at the break, and only that name would be reported.
    missingId: {
      id = R.id.permissionsWarning;
      // The generic lookup is cast to FrameLayout at this assignment: a view of an unrelated class
      // under this id throws ClassCastException instead of yielding null.
      FrameLayout permissionsWarning = ViewBindings.findChildViewById(rootView, id);
      if (permissionsWarning == null) {
        break missingId;
      }

      id = R.id.companyImage;
      ImageView companyImage = ViewBindings.findChildViewById(rootView, id);
      if (companyImage == null) {
        break missingId;
      }

      id = R.id.profileAvatar;
      ImageView profileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.copyEmailButton;
      // copyEmailButton must be a Button or a subclass such as MaterialButton; an ImageButton here
      // fails the cast because it does not extend Button.
      Button copyEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (copyEmailButton == null) {
        break missingId;
      }

      id = R.id.buildInfoText;
      TextView buildInfoText = ViewBindings.findChildViewById(rootView, id);
      if (buildInfoText == null) {
        break missingId;
      }

      id = R.id.scheduledMessages;
      // The item lookups from here to feedbackItem do not depend on each other. Each one is
      // required, so removing any of these ids from the layout makes bind throw even when the rest
      // are present.
      FrameLayout scheduledMessages = ViewBindings.findChildViewById(rootView, id);
      if (scheduledMessages == null) {
        break missingId;
      }

      id = R.id.accountSettingsItem;
      FrameLayout accountSettingsItem = ViewBindings.findChildViewById(rootView, id);
      if (accountSettingsItem == null) {
        break missingId;
      }

      id = R.id.helpCenterItem;
      FrameLayout helpCenterItem = ViewBindings.findChildViewById(rootView, id);
      if (helpCenterItem == null) {
        break missingId;
      }

      id = R.id.profileItem;
      FrameLayout profileItem = ViewBindings.findChildViewById(rootView, id);
      if (profileItem == null) {
        break missingId;
      }

      id = R.id.aboutItem;
      FrameLayout aboutItem = ViewBindings.findChildViewById(rootView, id);
      if (aboutItem == null) {
        break missingId;
      }

      id = R.id.supportCenterItem;
      FrameLayout supportCenterItem = ViewBindings.findChildViewById(rootView, id);
      if (supportCenterItem == null) {
        break missingId;
      }

      id = R.id.termsItem;
      FrameLayout termsItem = ViewBindings.findChildViewById(rootView, id);
      if (termsItem == null) {
        break missingId;
      }

      id = R.id.deviceSettingsItem;
      FrameLayout deviceSettingsItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceSettingsItem == null) {
        break missingId;
      }

      id = R.id.billingItem;
      FrameLayout billingItem = ViewBindings.findChildViewById(rootView, id);
      if (billingItem == null) {
        break missingId;
      }

      id = R.id.legalItem;
      FrameLayout legalItem = ViewBindings.findChildViewById(rootView, id);
      if (legalItem == null) {
        break missingId;
      }

      id = R.id.mbnSettingsItem;
      FrameLayout mbnSettingsItem = ViewBindings.findChildViewById(rootView, id);
      if (mbnSettingsItem == null) {
        break missingId;
      }

      id = R.id.privacySettingsItem;
      FrameLayout privacySettingsItem = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsItem == null) {
        break missingId;
      }

      id = R.id.devicesItem;
      FrameLayout devicesItem = ViewBindings.findChildViewById(rootView, id);
      if (devicesItem == null) {
        break missingId;
      }

      id = R.id.securityItem;
      FrameLayout securityItem = ViewBindings.findChildViewById(rootView, id);
      if (securityItem == null) {
        break missingId;
      }

      id = R.id.notificationsItem;
      FrameLayout notificationsItem = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItem == null) {
        break missingId;
      }

      id = R.id.helpItem;
      FrameLayout helpItem = ViewBindings.findChildViewById(rootView, id);
      if (helpItem == null) {
        break missingId;
      }

      id = R.id.feedbackItem;
      FrameLayout feedbackItem = ViewBindings.findChildViewById(rootView, id);
      if (feedbackItem == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.statusIndicator;
      // The view under statusIndicator must be an ImageView, so a plain View with that id would be
      // rejected even though statusText beside it is found.
      ImageView statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.mbn1Container;
      // Each member of the numbered pairs is required on its own; a layout with only the first
      // container, icon or value still fails at the second.
      LinearLayout mbn1Container = ViewBindings.findChildViewById(rootView, id);
      if (mbn1Container == null) {
        break missingId;
      }

      id = R.id.mbn2Container;
      LinearLayout mbn2Container = ViewBindings.findChildViewById(rootView, id);
      if (mbn2Container == null) {
        break missingId;
      }

      id = R.id.mbn1Icon;
      ImageView mbn1Icon = ViewBindings.findChildViewById(rootView, id);
      if (mbn1Icon == null) {
        break missingId;
      }

      id = R.id.mbn2Icon;
      ImageView mbn2Icon = ViewBindings.findChildViewById(rootView, id);
      if (mbn2Icon == null) {
        break missingId;
      }

      id = R.id.memberKeyView;
      LinearLayout memberKeyView = ViewBindings.findChildViewById(rootView, id);
      if (memberKeyView == null) {
        break missingId;
      }

      id = R.id.companyImageContainer;
      // Typed as ShapeableImageView, not ImageView, so a plain ImageView under this id fails the
      // cast even though the companyImage lookup above accepts one.
      ShapeableImageView companyImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyImageContainer == null) {
        break missingId;
      }

      id = R.id.mbn1Value;
      TextView mbn1Value = ViewBindings.findChildViewById(rootView, id);
      if (mbn1Value == null) {
        break missingId;
      }

      id = R.id.mbn2Value;
      TextView mbn2Value = ViewBindings.findChildViewById(rootView, id);
      if (mbn2Value == null) {
        break missingId;
      }

      id = R.id.copyMbn1Button;
      // A Button, including MaterialButton, under these ids throws ClassCastException, because
      // neither Button nor ImageButton extends the other.
      ImageButton copyMbn1Button = ViewBindings.findChildViewById(rootView, id);
      if (copyMbn1Button == null) {
        break missingId;
      }

      id = R.id.copyMbn2Button;
      ImageButton copyMbn2Button = ViewBindings.findChildViewById(rootView, id);
      if (copyMbn2Button == null) {
        break missingId;
      }

      // Reached only after all 36 lookups succeed. The cast of rootView comes last, so a missing
      // child is reported before a root that is not a LinearLayout would throw ClassCastException.
      return new MoreMainBinding((LinearLayout) rootView, permissionsWarning, companyImage, profileAvatar, nameText, emailText, copyEmailButton, buildInfoText, scheduledMessages, accountSettingsItem, helpCenterItem, profileItem, aboutItem, supportCenterItem, termsItem, deviceSettingsItem, billingItem, legalItem, mbnSettingsItem, privacySettingsItem, devicesItem, securityItem, notificationsItem, helpItem, feedbackItem, statusText, statusIndicator, mbn1Container, mbn2Container, mbn1Icon, mbn2Icon, memberKeyView, companyImageContainer, mbn1Value, mbn2Value, copyMbn1Button, copyMbn2Button);
    }
    // Only a break reaches this line. getResourceName maps the numeric id to its
    // package:type/entry name, such as one ending in id/permissionsWarning, so the message names
    // the view rather than a number. If the id has no resource entry, it throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
