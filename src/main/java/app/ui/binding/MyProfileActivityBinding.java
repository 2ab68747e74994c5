/*
 * Gives typed access to an inflated my_profile_activity layout: a LinearLayout root, 29 directly
 * typed children and four included views, each wrapped in its own binding class. inflate builds
 * the tree and hands it to bind. bind looks up the plain children first, then finds each included
 * view and passes it to that view's binding class. Only after all of these return does it build
 * the instance through the private constructor. A missing child or included view produces a
 * NullPointerException naming its id, while anything thrown by a nested bind leaves this method as
 * thrown.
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
import androidx.appcompat.widget.Toolbar;

/** View binding of layout my_profile_activity: one field per view with an id. */
public final class MyProfileActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * The AppCompat Toolbar from AndroidX; a framework android.widget.Toolbar under this id would
   * fail the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * The header fields from here through qrCodeHeader are all TextViews in an unbroken run of the
   * constructor, so their relative order in the call inside bind is not checked by the compiler.
   */
  @NonNull
  public final TextView profileDetailsSectionHeader;

  @NonNull
  public final TextView statusHeader;

  @NonNull
  public final TextView categoriesHeader;

  @NonNull
  public final TextView actionsHeader;

  @NonNull
  public final TextView mediaHeader;

  @NonNull
  public final TextView callHistoryHeader;

  @NonNull
  public final TextView messageHistoryHeader;

  @NonNull
  public final TextView standardContactProviderHeader;

  @NonNull
  public final TextView standardContactStatusHeader;

  @NonNull
  public final TextView standardContactProvisionedChannelsHeader;

  @NonNull
  public final TextView qrCodeHeader;

  @NonNull
  public final LinearLayout profileDetailsSectionContent;

  @NonNull
  public final TextView statusValue;

  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final LinearLayout viewMediaContainer;

  @NonNull
  public final LinearLayout callHistoryContainer;

  @NonNull
  public final LinearLayout messageHistoryContainer;

  @NonNull
  public final LinearLayout customTonesContainer;

  @NonNull
  public final TextView standardContactProviderValue;

  @NonNull
  public final LinearLayout addRemoveContactButtonContainer;

  @NonNull
  public final LinearLayout blockUnblockButtonContainer;

  @NonNull
  public final LinearLayout standardContactProvisionedChannelsContainer;

  @NonNull
  public final TextView standardContactStatusValue;

  @NonNull
  public final Button allaRioButton;

  @NonNull
  public final ImageView presenceIcon;

  @NonNull
  public final TextView onlineStatusLabel;

  /**
   * memberOnlineStatusArrow is typed as a LinearLayout, so the view with that id has to be a
   * container of that class, not an ImageView.
   */
  @NonNull
  public final LinearLayout memberOnlineStatusArrow;

  @NonNull
  public final ProgressBar memberOnlineStatusProgress;

  /**
   * The last four fields are binding objects rather than views; each wraps the included view found
   * under the matching id, as returned by that binding class's own bind.
   */
  @NonNull
  public final MyProfileActivityHeaderBinding header;

  @NonNull
  public final UserProfileBinding contactDetailsContainer;

  /**
   * phoneRow and emailRow share MyProfileActivityPhoneRowBinding, so both included views go
   * through the same bind and expose the same set of fields.
   */
  @NonNull
  public final MyProfileActivityPhoneRowBinding phoneRow;

  @NonNull
  public final MyProfileActivityPhoneRowBinding emailRow;

  /**
   * Private and called only from bind, after every view and nested binding has been obtained, so
   * none of the arguments is null.
   */
  private MyProfileActivityBinding(@NonNull LinearLayout root, @NonNull Toolbar toolbar, @NonNull TextView profileDetailsSectionHeader, @NonNull TextView statusHeader, @NonNull TextView categoriesHeader, @NonNull TextView actionsHeader, @NonNull TextView mediaHeader, @NonNull TextView callHistoryHeader, @NonNull TextView messageHistoryHeader, @NonNull TextView standardContactProviderHeader, @NonNull TextView standardContactStatusHeader, @NonNull TextView standardContactProvisionedChannelsHeader, @NonNull TextView qrCodeHeader, @NonNull LinearLayout profileDetailsSectionContent, @NonNull TextView statusValue, @NonNull LinearLayout actionsContainer, @NonNull LinearLayout viewMediaContainer, @NonNull LinearLayout callHistoryContainer, @NonNull LinearLayout messageHistoryContainer, @NonNull LinearLayout customTonesContainer, @NonNull TextView standardContactProviderValue, @NonNull LinearLayout addRemoveContactButtonContainer, @NonNull LinearLayout blockUnblockButtonContainer, @NonNull LinearLayout standardContactProvisionedChannelsContainer, @NonNull TextView standardContactStatusValue, @NonNull Button allaRioButton, @NonNull ImageView presenceIcon, @NonNull TextView onlineStatusLabel, @NonNull LinearLayout memberOnlineStatusArrow, @NonNull ProgressBar memberOnlineStatusProgress, @NonNull MyProfileActivityHeaderBinding header, @NonNull UserProfileBinding contactDetailsContainer, @NonNull MyProfileActivityPhoneRowBinding phoneRow, @NonNull MyProfileActivityPhoneRowBinding emailRow) {
    this.root = root;
    this.toolbar = toolbar;
    this.profileDetailsSectionHeader = profileDetailsSectionHeader;
    this.statusHeader = statusHeader;
    this.categoriesHeader = categoriesHeader;
    this.actionsHeader = actionsHeader;
    this.mediaHeader = mediaHeader;
    this.callHistoryHeader = callHistoryHeader;
    this.messageHistoryHeader = messageHistoryHeader;
    this.standardContactProviderHeader = standardContactProviderHeader;
    this.standardContactStatusHeader = standardContactStatusHeader;
    this.standardContactProvisionedChannelsHeader = standardContactProvisionedChannelsHeader;
    this.qrCodeHeader = qrCodeHeader;
    this.profileDetailsSectionContent = profileDetailsSectionContent;
    this.statusValue = statusValue;
    this.actionsContainer = actionsContainer;
    this.viewMediaContainer = viewMediaContainer;
    this.callHistoryContainer = callHistoryContainer;
    this.messageHistoryContainer = messageHistoryContainer;
    this.customTonesContainer = customTonesContainer;
    this.standardContactProviderValue = standardContactProviderValue;
    this.addRemoveContactButtonContainer = addRemoveContactButtonContainer;
    this.blockUnblockButtonContainer = blockUnblockButtonContainer;
    this.standardContactProvisionedChannelsContainer = standardContactProvisionedChannelsContainer;
    this.standardContactStatusValue = standardContactStatusValue;
    this.allaRioButton = allaRioButton;
    this.presenceIcon = presenceIcon;
    this.onlineStatusLabel = onlineStatusLabel;
    this.memberOnlineStatusArrow = memberOnlineStatusArrow;
    this.memberOnlineStatusProgress = memberOnlineStatusProgress;
    this.header = header;
    this.contactDetailsContainer = contactDetailsContainer;
    this.phoneRow = phoneRow;
    this.emailRow = emailRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MyProfileActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyProfileActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params; the view is attached on the next lines, which need a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.my_profile_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a layout that fails a check still leaves the root added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static MyProfileActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break leaves id at the first view not found. For
    // example, if statusHeader is absent it is the one reported, even when later views are missing
    // too. No later lookup or nested bind runs after a break.
    missingId: {
      id = R.id.toolbar;
      // Casts to the AppCompat Toolbar at assignment; a framework Toolbar or any other class under
      // this id throws ClassCastException here, before the remaining ids are checked.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.profileDetailsSectionHeader;
      TextView profileDetailsSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileDetailsSectionHeader == null) {
        break missingId;
      }

      id = R.id.statusHeader;
      TextView statusHeader = ViewBindings.findChildViewById(rootView, id);
      if (statusHeader == null) {
        break missingId;
      }

      id = R.id.categoriesHeader;
      TextView categoriesHeader = ViewBindings.findChildViewById(rootView, id);
      if (categoriesHeader == null) {
        break missingId;
      }

      id = R.id.actionsHeader;
      TextView actionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (actionsHeader == null) {
        break missingId;
      }

      id = R.id.mediaHeader;
      TextView mediaHeader = ViewBindings.findChildViewById(rootView, id);
      if (mediaHeader == null) {
        break missingId;
      }

      id = R.id.callHistoryHeader;
      TextView callHistoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (callHistoryHeader == null) {
        break missingId;
      }

      id = R.id.messageHistoryHeader;
      TextView messageHistoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (messageHistoryHeader == null) {
        break missingId;
      }

      id = R.id.standardContactProviderHeader;
      TextView standardContactProviderHeader = ViewBindings.findChildViewById(rootView, id);
      if (standardContactProviderHeader == null) {
        break missingId;
      }

      id = R.id.standardContactStatusHeader;
      TextView standardContactStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (standardContactStatusHeader == null) {
        break missingId;
      }

      id = R.id.standardContactProvisionedChannelsHeader;
      TextView standardContactProvisionedChannelsHeader = ViewBindings.findChildViewById(rootView, id);
      if (standardContactProvisionedChannelsHeader == null) {
        break missingId;
      }

      id = R.id.qrCodeHeader;
      TextView qrCodeHeader = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeHeader == null) {
        break missingId;
      }

      id = R.id.profileDetailsSectionContent;
      LinearLayout profileDetailsSectionContent = ViewBindings.findChildViewById(rootView, id);
      if (profileDetailsSectionContent == null) {
        break missingId;
      }

      id = R.id.statusValue;
      TextView statusValue = ViewBindings.findChildViewById(rootView, id);
      if (statusValue == null) {
        break missingId;
      }

      id = R.id.actionsContainer;
      // The container lookups that follow expect LinearLayout; a FrameLayout or other ViewGroup
      // under one of these ids fails the cast even though it is a container.
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.viewMediaContainer;
      LinearLayout viewMediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaContainer == null) {
        break missingId;
      }

      id = R.id.callHistoryContainer;
      LinearLayout callHistoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (callHistoryContainer == null) {
        break missingId;
      }

      id = R.id.messageHistoryContainer;
      LinearLayout messageHistoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageHistoryContainer == null) {
        break missingId;
      }

      id = R.id.customTonesContainer;
      LinearLayout customTonesContainer = ViewBindings.findChildViewById(rootView, id);
      if (customTonesContainer == null) {
        break missingId;
      }

      id = R.id.standardContactProviderValue;
      TextView standardContactProviderValue = ViewBindings.findChildViewById(rootView, id);
      if (standardContactProviderValue == null) {
        break missingId;
      }

      id = R.id.addRemoveContactButtonContainer;
      LinearLayout addRemoveContactButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (addRemoveContactButtonContainer == null) {
        break missingId;
      }

      id = R.id.blockUnblockButtonContainer;
      LinearLayout blockUnblockButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (blockUnblockButtonContainer == null) {
        break missingId;
      }

      id = R.id.standardContactProvisionedChannelsContainer;
      LinearLayout standardContactProvisionedChannelsContainer = ViewBindings.findChildViewById(rootView, id);
      if (standardContactProvisionedChannelsContainer == null) {
        break missingId;
      }

      id = R.id.standardContactStatusValue;
      TextView standardContactStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (standardContactStatusValue == null) {
        break missingId;
      }

      id = R.id.allaRioButton;
      // Typed as Button, so an ImageButton under allaRioButton fails the cast, while a Button
      // subclass passes.
      Button allaRioButton = ViewBindings.findChildViewById(rootView, id);
      if (allaRioButton == null) {
        break missingId;
      }

      id = R.id.presenceIcon;
      ImageView presenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (presenceIcon == null) {
        break missingId;
      }

      id = R.id.onlineStatusLabel;
      TextView onlineStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatusLabel == null) {
        break missingId;
      }

      id = R.id.memberOnlineStatusArrow;
      LinearLayout memberOnlineStatusArrow = ViewBindings.findChildViewById(rootView, id);
      if (memberOnlineStatusArrow == null) {
        break missingId;
      }

      id = R.id.memberOnlineStatusProgress;
      // memberOnlineStatusProgress must be a ProgressBar; this is the last directly typed lookup
      // before the included views are handled.
      ProgressBar memberOnlineStatusProgress = ViewBindings.findChildViewById(rootView, id);
      if (memberOnlineStatusProgress == null) {
        break missingId;
      }

      id = R.id.header;
      // Looked up as a plain View; only its presence is checked here, and the result is handed to
      // MyProfileActivityHeaderBinding.bind.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // This nested bind runs before contactDetailsContainer, phoneRow and emailRow are even
      // looked up; anything it throws propagates straight out of this method, skipping the
      // missing-id message below.
      MyProfileActivityHeaderBinding binding_header = MyProfileActivityHeaderBinding.bind(header);

      id = R.id.contactDetailsContainer;
      View contactDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailsContainer == null) {
        break missingId;
      }
      // The binding class here is UserProfileBinding even though the id is
      // contactDetailsContainer, so the field exposes that binding's members rather than views
      // typed in this file.
      UserProfileBinding binding_contactDetailsContainer = UserProfileBinding.bind(contactDetailsContainer);

      id = R.id.phoneRow;
      View phoneRow = ViewBindings.findChildViewById(rootView, id);
      if (phoneRow == null) {
        break missingId;
      }
      // phoneRow and emailRow are bound in that order by the same class, so an exception from
      // phoneRow's binding surfaces before emailRow is looked up.
      MyProfileActivityPhoneRowBinding binding_phoneRow = MyProfileActivityPhoneRowBinding.bind(phoneRow);

      id = R.id.emailRow;
      View emailRow = ViewBindings.findChildViewById(rootView, id);
      if (emailRow == null) {
        break missingId;
      }
      MyProfileActivityPhoneRowBinding binding_emailRow = MyProfileActivityPhoneRowBinding.bind(emailRow);

      // Reached only when every lookup and all four nested binds have returned; the root cast
      // comes last, so missing children are reported before a root of the wrong type.
      return new MyProfileActivityBinding((LinearLayout) rootView, toolbar, profileDetailsSectionHeader, statusHeader, categoriesHeader, actionsHeader, mediaHeader, callHistoryHeader, messageHistoryHeader, standardContactProviderHeader, standardContactStatusHeader, standardContactProvisionedChannelsHeader, qrCodeHeader, profileDetailsSectionContent, statusValue, actionsContainer, viewMediaContainer, callHistoryContainer, messageHistoryContainer, customTonesContainer, standardContactProviderValue, addRemoveContactButtonContainer, blockUnblockButtonContainer, standardContactProvisionedChannelsContainer, standardContactStatusValue, allaRioButton, presenceIcon, onlineStatusLabel, memberOnlineStatusArrow, memberOnlineStatusProgress, binding_header, binding_contactDetailsContainer, binding_phoneRow, binding_emailRow);
    }
    // Only the break paths arrive here. getResourceName converts the numeric id into its
    // package:type/entry name for the message, and it throws Resources.NotFoundException instead
    // if the id has no entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
