/*
 * Binds the dashboard layout to typed fields. inflate builds the tree from R.layout.dashboard,
 * adds it to a parent only on request, and passes the root to bind. bind casts the root to
 * LinearLayout, looks up twenty-five child views by id in a fixed order, and stops at the first
 * one missing with an exception naming its id. When all are found, they go to the private
 * constructor together with the root. Each field is final and set once, so a binding always
 * matches the view tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.secureline.ui.view.dravenex.component.BadgedImageView;
import com.dravenex.sl2.R;

/** View binding of layout dashboard: one field per view with an id. */
public final class DashboardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Holds the same view as root. bind also names its parameter rootView, and inside bind that name
   * means the parameter, not this field.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView profileImageView;

  @NonNull
  public final ImageView avatarView;

  /**
   * The six fields of this class type are filled the same way as the others. findChildViewById
   * returns a generic type that is cast on assignment, so a view with this id but of another class
   * throws ClassCastException during bind.
   */
  @NonNull
  public final BadgedImageView groupsCardView;

  @NonNull
  public final BadgedImageView groupsIconView;

  @NonNull
  public final BadgedImageView favoritesBadgeView;

  @NonNull
  public final BadgedImageView favoritesIconView;

  @NonNull
  public final BadgedImageView callsBadgeView;

  @NonNull
  public final BadgedImageView callsIconView;

  /**
   * This field and voicemailBadgeView are LinearLayouts, unlike the badge fields typed above. If
   * the layout changes their view class, the field, the constructor parameter and the local in
   * bind must all change together.
   */
  @NonNull
  public final LinearLayout contactsBadgeView;

  @NonNull
  public final ImageView contactsIconView;

  @NonNull
  public final LinearLayout voicemailBadgeView;

  @NonNull
  public final ImageView voicemailIconView;

  @NonNull
  public final LinearLayout settingsView;

  @NonNull
  public final LinearLayout groupBadgeView;

  @NonNull
  public final LinearLayout actionButtonView;

  /**
   * The text fields here and below are only references. bind reads no text from them and sets
   * none.
   */
  @NonNull
  public final TextView profileNameView;

  @NonNull
  public final TextView orgUnitTextView;

  @NonNull
  public final TextView presenceTextView;

  @NonNull
  public final ImageView presenceIconView;

  @NonNull
  public final LinearLayout indicatorView;

  @NonNull
  public final LinearLayout leftLayoutView;

  @NonNull
  public final LinearLayout rightLayoutView;

  @NonNull
  public final TextView versionView;

  @NonNull
  public final LinearLayout footerView;

  @NonNull
  public final LinearLayout contentView;

  /**
   * The constructor takes many parameters of the same type in a row. Swapping two arguments in the
   * call in bind still compiles but binds the wrong views, so the call order must match this
   * parameter list.
   */
  private DashboardBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootView, @NonNull ImageView profileImageView, @NonNull ImageView avatarView, @NonNull BadgedImageView groupsCardView, @NonNull BadgedImageView groupsIconView, @NonNull BadgedImageView favoritesBadgeView, @NonNull BadgedImageView favoritesIconView, @NonNull BadgedImageView callsBadgeView, @NonNull BadgedImageView callsIconView, @NonNull LinearLayout contactsBadgeView, @NonNull ImageView contactsIconView, @NonNull LinearLayout voicemailBadgeView, @NonNull ImageView voicemailIconView, @NonNull LinearLayout settingsView, @NonNull LinearLayout groupBadgeView, @NonNull LinearLayout actionButtonView, @NonNull TextView profileNameView, @NonNull TextView orgUnitTextView, @NonNull TextView presenceTextView, @NonNull ImageView presenceIconView, @NonNull LinearLayout indicatorView, @NonNull LinearLayout leftLayoutView, @NonNull LinearLayout rightLayoutView, @NonNull TextView versionView, @NonNull LinearLayout footerView, @NonNull LinearLayout contentView) {
    this.root = root;
    this.rootView = rootView;
    this.profileImageView = profileImageView;
    this.avatarView = avatarView;
    this.groupsCardView = groupsCardView;
    this.groupsIconView = groupsIconView;
    this.favoritesBadgeView = favoritesBadgeView;
    this.favoritesIconView = favoritesIconView;
    this.callsBadgeView = callsBadgeView;
    this.callsIconView = callsIconView;
    this.contactsBadgeView = contactsBadgeView;
    this.contactsIconView = contactsIconView;
    this.voicemailBadgeView = voicemailBadgeView;
    this.voicemailIconView = voicemailIconView;
    this.settingsView = settingsView;
    this.groupBadgeView = groupBadgeView;
    this.actionButtonView = actionButtonView;
    this.profileNameView = profileNameView;
    this.orgUnitTextView = orgUnitTextView;
    this.presenceTextView = presenceTextView;
    this.presenceIconView = presenceIconView;
    this.indicatorView = indicatorView;
    this.leftLayoutView = leftLayoutView;
    this.rightLayoutView = rightLayoutView;
    this.versionView = versionView;
    this.footerView = footerView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with false gives the root layout params suited to that parent without
    // attaching it. inflate then returns the layout root itself, and bind needs that root.
    View root = inflater.inflate(R.layout.dashboard, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // After a break, id still holds the id whose lookup failed, and the error message is built
    // from it.
    int id;
    // Each null lookup leaves this labeled block early, which skips the return and reaches the
    // throw below.
    missingId: {
      // A root that is not a LinearLayout fails here with ClassCastException before any child is
      // looked up.
      LinearLayout rootView_ = (LinearLayout) rootView;

      // The lookups run in a fixed order, and only the first missing view is reported. If
      // profileImageView and contentView are both absent, the message names only profileImageView.
      id = R.id.profileImageView;
      ImageView profileImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileImageView == null) {
        break missingId;
      }

      id = R.id.avatarView;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // findChildViewById searches the views under rootView, so an id carried only by the root
      // itself is not found.
      id = R.id.groupsCardView;
      BadgedImageView groupsCardView = ViewBindings.findChildViewById(rootView, id);
      if (groupsCardView == null) {
        break missingId;
      }

      id = R.id.groupsIconView;
      BadgedImageView groupsIconView = ViewBindings.findChildViewById(rootView, id);
      if (groupsIconView == null) {
        break missingId;
      }

      id = R.id.favoritesBadgeView;
      BadgedImageView favoritesBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesBadgeView == null) {
        break missingId;
      }

      id = R.id.favoritesIconView;
      BadgedImageView favoritesIconView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesIconView == null) {
        break missingId;
      }

      id = R.id.callsBadgeView;
      BadgedImageView callsBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (callsBadgeView == null) {
        break missingId;
      }

      id = R.id.callsIconView;
      BadgedImageView callsIconView = ViewBindings.findChildViewById(rootView, id);
      if (callsIconView == null) {
        break missingId;
      }

      id = R.id.contactsBadgeView;
      LinearLayout contactsBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (contactsBadgeView == null) {
        break missingId;
      }

      id = R.id.contactsIconView;
      ImageView contactsIconView = ViewBindings.findChildViewById(rootView, id);
      if (contactsIconView == null) {
        break missingId;
      }

      id = R.id.voicemailBadgeView;
      LinearLayout voicemailBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (voicemailBadgeView == null) {
        break missingId;
      }

      id = R.id.voicemailIconView;
      ImageView voicemailIconView = ViewBindings.findChildViewById(rootView, id);
      if (voicemailIconView == null) {
        break missingId;
      }

      id = R.id.settingsView;
      LinearLayout settingsView = ViewBindings.findChildViewById(rootView, id);
      if (settingsView == null) {
        break missingId;
      }

      id = R.id.groupBadgeView;
      LinearLayout groupBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (groupBadgeView == null) {
        break missingId;
      }

      id = R.id.actionButtonView;
      LinearLayout actionButtonView = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonView == null) {
        break missingId;
      }

      id = R.id.profileNameView;
      TextView profileNameView = ViewBindings.findChildViewById(rootView, id);
      if (profileNameView == null) {
        break missingId;
      }

      id = R.id.orgUnitTextView;
      TextView orgUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (orgUnitTextView == null) {
        break missingId;
      }

      id = R.id.presenceTextView;
      TextView presenceTextView = ViewBindings.findChildViewById(rootView, id);
      if (presenceTextView == null) {
        break missingId;
      }

      id = R.id.presenceIconView;
      ImageView presenceIconView = ViewBindings.findChildViewById(rootView, id);
      if (presenceIconView == null) {
        break missingId;
      }

      id = R.id.indicatorView;
      LinearLayout indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.leftLayoutView;
      LinearLayout leftLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (leftLayoutView == null) {
        break missingId;
      }

      id = R.id.rightLayoutView;
      LinearLayout rightLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (rightLayoutView == null) {
        break missingId;
      }

      id = R.id.versionView;
      TextView versionView = ViewBindings.findChildViewById(rootView, id);
      if (versionView == null) {
        break missingId;
      }

      id = R.id.footerView;
      LinearLayout footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // rootView is cast a second time for root, so root and the rootView field hold the same
      // object.
      return new DashboardBinding((LinearLayout) rootView, rootView_, profileImageView, avatarView, groupsCardView, groupsIconView, favoritesBadgeView, favoritesIconView, callsBadgeView, callsIconView, contactsBadgeView, contactsIconView, voicemailBadgeView, voicemailIconView, settingsView, groupBadgeView, actionButtonView, profileNameView, orgUnitTextView, presenceTextView, presenceIconView, indicatorView, leftLayoutView, rightLayoutView, versionView, footerView, contentView);
    }
    // Turns the failing numeric id into its resource name, so the message shows a readable id
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
