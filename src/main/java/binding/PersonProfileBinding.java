/*
 * Wraps an inflated person_profile view tree and exposes its views as final fields, including two
 * nested bindings for included sub-layouts. The inflate overloads build the tree and pass its root
 * to bind. bind looks up every required view by id in a fixed order, binds the two included roots
 * through their own bind methods, and then calls the private constructor with everything it found.
 * A missing id ends the lookup at once with a NullPointerException naming that id, so no partly
 * filled instance is produced. All fields are final and set once in the constructor.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.ui.binding.UserProfileBinding;
import com.dravenex.sl2.R;

/** View binding of layout person_profile: one field per view with an id. */
public final class PersonProfileBinding implements ViewBinding {
  /**
   * The layout's top view, which bind casts from the view it was given; getRoot returns this same
   * object.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ScrollView contentScroll;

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
  public final TextView customTonesHeader;

  @NonNull
  public final Button whatsappMessageActionBtn;

  @NonNull
  public final Button blockUnblockButton;

  @NonNull
  public final ScrollView categoriesScroll;

  @NonNull
  public final LinearLayout categoriesList;

  @NonNull
  public final TextView standardContactProviderValue;

  @NonNull
  public final Button viewProfileButton;

  @NonNull
  public final TextView statusValue;

  @NonNull
  public final TextView standardContactStatusValue;

  @NonNull
  public final TextView mediaCount;

  @NonNull
  public final TextView lastCallDate;

  @NonNull
  public final TextView lastCallTime;

  @NonNull
  public final TextView lastMessageDate;

  @NonNull
  public final TextView lastMessageTime;

  @NonNull
  public final LinearLayout addRemoveContactButtonContainer;

  @NonNull
  public final Button addRemoveContactButton;

  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final Button videoCallActionBtn;

  @NonNull
  public final Button callActionBtn;

  @NonNull
  public final Button messageActionBtn;

  @NonNull
  public final LinearLayout viewMediaContainer;

  @NonNull
  public final LinearLayout callHistoryContainer;

  @NonNull
  public final LinearLayout messageHistoryContainer;

  @NonNull
  public final LinearLayout customTonesContainer;

  @NonNull
  public final LinearLayout blockUnblockButtonContainer;

  @NonNull
  public final LinearLayout standardContactProvisionedChannelsContainer;

  @NonNull
  public final Button viewMediaButton;

  @NonNull
  public final Button messageHistoryButton;

  @NonNull
  public final LinearLayout profileDetailsSectionContent;

  /**
   * Binding of the included header sub-layout. It is built by
   * PersonProfileProfileHeaderBinding.bind from the view found under R.id.profileHeader, so that
   * layout's views are reached through this field.
   */
  @NonNull
  public final PersonProfileProfileHeaderBinding profileHeader;

  /**
   * Binding built by UserProfileBinding.bind from the view found under
   * R.id.contactDetailsContainer.
   */
  @NonNull
  public final UserProfileBinding contactDetailsContainer;

  /**
   * Private: instances only come from bind, after every lookup has passed. Arguments are
   * positional, so this list must match the call at the end of bind. Many parameters share a type
   * (TextView, Button, LinearLayout), so swapping two of them still compiles and fills a field
   * with the wrong view.
   */
  private PersonProfileBinding(@NonNull LinearLayout root, @NonNull ScrollView contentScroll, @NonNull TextView profileDetailsSectionHeader, @NonNull TextView statusHeader, @NonNull TextView categoriesHeader, @NonNull TextView actionsHeader, @NonNull TextView mediaHeader, @NonNull TextView callHistoryHeader, @NonNull TextView messageHistoryHeader, @NonNull TextView standardContactProviderHeader, @NonNull TextView standardContactStatusHeader, @NonNull TextView standardContactProvisionedChannelsHeader, @NonNull TextView customTonesHeader, @NonNull Button whatsappMessageActionBtn, @NonNull Button blockUnblockButton, @NonNull ScrollView categoriesScroll, @NonNull LinearLayout categoriesList, @NonNull TextView standardContactProviderValue, @NonNull Button viewProfileButton, @NonNull TextView statusValue, @NonNull TextView standardContactStatusValue, @NonNull TextView mediaCount, @NonNull TextView lastCallDate, @NonNull TextView lastCallTime, @NonNull TextView lastMessageDate, @NonNull TextView lastMessageTime, @NonNull LinearLayout addRemoveContactButtonContainer, @NonNull Button addRemoveContactButton, @NonNull LinearLayout actionsContainer, @NonNull Button videoCallActionBtn, @NonNull Button callActionBtn, @NonNull Button messageActionBtn, @NonNull LinearLayout viewMediaContainer, @NonNull LinearLayout callHistoryContainer, @NonNull LinearLayout messageHistoryContainer, @NonNull LinearLayout customTonesContainer, @NonNull LinearLayout blockUnblockButtonContainer, @NonNull LinearLayout standardContactProvisionedChannelsContainer, @NonNull Button viewMediaButton, @NonNull Button messageHistoryButton, @NonNull LinearLayout profileDetailsSectionContent, @NonNull PersonProfileProfileHeaderBinding profileHeader, @NonNull UserProfileBinding contactDetailsContainer) {
    this.root = root;
    this.contentScroll = contentScroll;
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
    this.customTonesHeader = customTonesHeader;
    this.whatsappMessageActionBtn = whatsappMessageActionBtn;
    this.blockUnblockButton = blockUnblockButton;
    this.categoriesScroll = categoriesScroll;
    this.categoriesList = categoriesList;
    this.standardContactProviderValue = standardContactProviderValue;
    this.viewProfileButton = viewProfileButton;
    this.statusValue = statusValue;
    this.standardContactStatusValue = standardContactStatusValue;
    this.mediaCount = mediaCount;
    this.lastCallDate = lastCallDate;
    this.lastCallTime = lastCallTime;
    this.lastMessageDate = lastMessageDate;
    this.lastMessageTime = lastMessageTime;
    this.addRemoveContactButtonContainer = addRemoveContactButtonContainer;
    this.addRemoveContactButton = addRemoveContactButton;
    this.actionsContainer = actionsContainer;
    this.videoCallActionBtn = videoCallActionBtn;
    this.callActionBtn = callActionBtn;
    this.messageActionBtn = messageActionBtn;
    this.viewMediaContainer = viewMediaContainer;
    this.callHistoryContainer = callHistoryContainer;
    this.messageHistoryContainer = messageHistoryContainer;
    this.customTonesContainer = customTonesContainer;
    this.blockUnblockButtonContainer = blockUnblockButtonContainer;
    this.standardContactProvisionedChannelsContainer = standardContactProvisionedChannelsContainer;
    this.viewMediaButton = viewMediaButton;
    this.messageHistoryButton = messageHistoryButton;
    this.profileDetailsSectionContent = profileDetailsSectionContent;
    this.profileHeader = profileHeader;
    this.contactDetailsContainer = contactDetailsContainer;
  }

  /**
   * Returns the object bind received as rootView, already cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the new root gets no layout params
   * from a parent.
   */
  @NonNull
  public static PersonProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is passed as false so the call returns the inflated root rather than parent;
    // parent, when given, still supplies layout params for it. Attaching happens by hand in the
    // next step, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.person_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static PersonProfileBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. It is reassigned before each search so that, on a break, it
    // names exactly the view that was not found.
    int id;
    // Labelled block: every failed lookup breaks out to the throw after it, while success returns
    // from inside. The code after the block therefore runs only for a missing view.
    missingId: {
      // Lookups go in this listed order, and only the first one that fails is reported. A layout
      // missing several views shows them one at a time across runs.
      id = R.id.contentScroll;
      // The generic result of findChildViewById is cast to the declared type at this assignment. A
      // view with this id but of another class throws ClassCastException here instead of the
      // missing-id error.
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      // The section headers from here through customTonesHeader are all TextViews, and each one is
      // required just like every other lookup.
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

      id = R.id.customTonesHeader;
      TextView customTonesHeader = ViewBindings.findChildViewById(rootView, id);
      if (customTonesHeader == null) {
        break missingId;
      }

      // findChildViewById searches every descendant of rootView, not only its direct children, so
      // these buttons and containers may sit at any depth of the layout.
      id = R.id.whatsappMessageActionBtn;
      Button whatsappMessageActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (whatsappMessageActionBtn == null) {
        break missingId;
      }

      id = R.id.blockUnblockButton;
      Button blockUnblockButton = ViewBindings.findChildViewById(rootView, id);
      if (blockUnblockButton == null) {
        break missingId;
      }

      id = R.id.categoriesScroll;
      ScrollView categoriesScroll = ViewBindings.findChildViewById(rootView, id);
      if (categoriesScroll == null) {
        break missingId;
      }

      // categoriesList is looked up independently of categoriesScroll; bind does not check that
      // one sits inside the other.
      id = R.id.categoriesList;
      LinearLayout categoriesList = ViewBindings.findChildViewById(rootView, id);
      if (categoriesList == null) {
        break missingId;
      }

      id = R.id.standardContactProviderValue;
      TextView standardContactProviderValue = ViewBindings.findChildViewById(rootView, id);
      if (standardContactProviderValue == null) {
        break missingId;
      }

      id = R.id.viewProfileButton;
      Button viewProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileButton == null) {
        break missingId;
      }

      id = R.id.statusValue;
      TextView statusValue = ViewBindings.findChildViewById(rootView, id);
      if (statusValue == null) {
        break missingId;
      }

      id = R.id.standardContactStatusValue;
      TextView standardContactStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (standardContactStatusValue == null) {
        break missingId;
      }

      id = R.id.mediaCount;
      TextView mediaCount = ViewBindings.findChildViewById(rootView, id);
      if (mediaCount == null) {
        break missingId;
      }

      id = R.id.lastCallDate;
      TextView lastCallDate = ViewBindings.findChildViewById(rootView, id);
      if (lastCallDate == null) {
        break missingId;
      }

      id = R.id.lastCallTime;
      TextView lastCallTime = ViewBindings.findChildViewById(rootView, id);
      if (lastCallTime == null) {
        break missingId;
      }

      id = R.id.lastMessageDate;
      TextView lastMessageDate = ViewBindings.findChildViewById(rootView, id);
      if (lastMessageDate == null) {
        break missingId;
      }

      id = R.id.lastMessageTime;
      TextView lastMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (lastMessageTime == null) {
        break missingId;
      }

      // The container and the button are found separately, so each field points at its own view
      // and neither is derived from the other.
      id = R.id.addRemoveContactButtonContainer;
      LinearLayout addRemoveContactButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (addRemoveContactButtonContainer == null) {
        break missingId;
      }

      id = R.id.addRemoveContactButton;
      Button addRemoveContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addRemoveContactButton == null) {
        break missingId;
      }

      id = R.id.actionsContainer;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      // Lookup order here (call, message, video call) differs from the constructor's order (video
      // call, call, message). The final call passes each by variable, so each still lands in the
      // matching field.
      id = R.id.callActionBtn;
      Button callActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (callActionBtn == null) {
        break missingId;
      }

      id = R.id.messageActionBtn;
      Button messageActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (messageActionBtn == null) {
        break missingId;
      }

      id = R.id.videoCallActionBtn;
      Button videoCallActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoCallActionBtn == null) {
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

      id = R.id.viewMediaButton;
      Button viewMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaButton == null) {
        break missingId;
      }

      id = R.id.messageHistoryButton;
      Button messageHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (messageHistoryButton == null) {
        break missingId;
      }

      // Last plain view; the two remaining ids are roots of included sub-layouts and get bound one
      // level deeper.
      id = R.id.profileDetailsSectionContent;
      LinearLayout profileDetailsSectionContent = ViewBindings.findChildViewById(rootView, id);
      if (profileDetailsSectionContent == null) {
        break missingId;
      }

      id = R.id.profileHeader;
      // Found as a plain View because its type is fixed by the nested binding, which does its own
      // casts.
      View profileHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileHeader == null) {
        break missingId;
      }
      // This nested bind searches only inside the header's subtree. If one of its views is missing
      // it throws its own NullPointerException, which leaves this method directly without passing
      // through the missingId block.
      PersonProfileProfileHeaderBinding binding_profileHeader = PersonProfileProfileHeaderBinding.bind(profileHeader);

      id = R.id.contactDetailsContainer;
      View contactDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailsContainer == null) {
        break missingId;
      }
      // Any exception thrown by UserProfileBinding.bind likewise leaves this method directly, and
      // its result is stored as returned.
      UserProfileBinding binding_contactDetailsContainer = UserProfileBinding.bind(contactDetailsContainer);

      // The root cast to LinearLayout fails with ClassCastException if the layout's top view is of
      // another type. It happens only after all lookups have passed.
      return new PersonProfileBinding((LinearLayout) rootView, contentScroll, profileDetailsSectionHeader, statusHeader, categoriesHeader, actionsHeader, mediaHeader, callHistoryHeader, messageHistoryHeader, standardContactProviderHeader, standardContactStatusHeader, standardContactProvisionedChannelsHeader, customTonesHeader, whatsappMessageActionBtn, blockUnblockButton, categoriesScroll, categoriesList, standardContactProviderValue, viewProfileButton, statusValue, standardContactStatusValue, mediaCount, lastCallDate, lastCallTime, lastMessageDate, lastMessageTime, addRemoveContactButtonContainer, addRemoveContactButton, actionsContainer, videoCallActionBtn, callActionBtn, messageActionBtn, viewMediaContainer, callHistoryContainer, messageHistoryContainer, customTonesContainer, blockUnblockButtonContainer, standardContactProvisionedChannelsContainer, viewMediaButton, messageHistoryButton, profileDetailsSectionContent, binding_profileHeader, binding_contactDetailsContainer);
    }
    // getResourceName maps the numeric id back to its full resource name, so the message is the
    // fixed prefix followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers of bind and inflate get either a fully filled
    // binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
