/*
 * Gathers typed references to the views of the ct_outgoing_call layout so callers can reach them
 * by field instead of repeated lookups. inflate builds the view tree from that layout and passes
 * its root to bind. bind looks up each child by resource ID and throws NullPointerException naming
 * the first required ID it cannot find. It wraps some found views in ButtonBinding or
 * DialPadBinding and hands everything to the constructor. Four references are optional and may be
 * null, and because every field is final, one binding describes exactly one inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.component.EditTextEmoji;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Implements ViewBinding so generic code can call getRoot(). Instances normally come from inflate
 * or bind, which validate the tree, while the public constructor stores its arguments without any
 * check.
 */
public final class OutgoingCallBinding implements ViewBinding {

  /**
   * Root of the inflated tree; it is the same object as rootConstraintLayout2, because bind passes
   * the single cast root view for both constructor parameters.
   */
  @NonNull
  public final ConstraintLayout rootConstraintLayout;

  /**
   * Required: bind throws if no view with the avatarContainer ID exists below the root, so code
   * using this field may skip null checks.
   */
  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageView badNetworkClose;

  @NonNull
  public final ImageView badNetworkIcon;

  @NonNull
  public final CardView badNetworkPopup;

  @NonNull
  public final SecureTextView badNetworkText;

  @NonNull
  public final SecureTextView badNetworkTitle;

  /**
   * Typed as ButtonBinding rather than View: bind finds the view with this ID and wraps it with
   * ButtonBinding.bind, so anything inside it is reached through that nested binding.
   */
  @NonNull
  public final ButtonBinding buttonAddParticipant;

  @NonNull
  public final FrameLayout buttonArrows;

  @NonNull
  public final ButtonBinding buttonAudio;

  @NonNull
  public final LinearLayout buttonCloseKeypad;

  @NonNull
  public final FrameLayout buttonHangUp;

  @NonNull
  public final ButtonBinding buttonHold;

  @NonNull
  public final ButtonBinding buttonKeypad;

  @NonNull
  public final ButtonBinding buttonMessageConference;

  @NonNull
  public final ButtonBinding buttonMute;

  @NonNull
  public final ButtonBinding buttonStub;

  @NonNull
  public final ButtonBinding buttonTransfer;

  @NonNull
  public final ConstraintLayout callControlsContainer;

  /**
   * Nullable: bind looks up call_controlls_sub_container without a presence check, so this holds
   * null when the inflated tree lacks that ID, and callers must test it before use.
   */
  @Nullable
  public final ConstraintLayout callControlsSubContainer;

  @NonNull
  public final SecureTextView callRecipient;

  /**
   * Declared as plain View, so only View methods are available without a cast; bind requires the
   * view to exist but accepts any View subclass.
   */
  @NonNull
  public final View callStatsContainer;

  /**
   * The binding only stores this Chronometer; setting its base and starting or stopping it is left
   * to the callers.
   */
  @NonNull
  public final Chronometer callTimer;

  /**
   * bind stores this RecyclerView without giving it an adapter or layout manager, so callers must
   * attach both before it shows anything.
   */
  @NonNull
  public final RecyclerView conferenceParticipantsList;

  @NonNull
  public final ImageButton dialpadBackspaceButton;

  /**
   * Typed as EditTextEmoji, so the view under dialpad_input_field must be assignable to that type
   * or bind fails with a ClassCastException.
   */
  @NonNull
  public final EditTextEmoji dialpadInputField;

  @NonNull
  public final ImageView expandParticipantsListButton;

  @NonNull
  public final View expandParticipantsListButtonBackground;

  /**
   * A FrameLayout found under the fragmentContainer ID, distinct from videoFragmentContainer
   * below, which is a FragmentContainerView with its own ID.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RelativeLayout headerContainer;

  /**
   * Holds the DialPadBinding built from the view found under include_dial_pad, so anything inside
   * that view is reached through this nested binding rather than through fields here.
   */
  @NonNull
  public final DialPadBinding includeDialPad;

  @NonNull
  public final LinearLayout keypadContainer;

  /**
   * Nullable like callControlsSubContainer: found under keypad_scroll_container with no check, so
   * an absent ID leaves null here.
   */
  @Nullable
  public final ScrollView keypadScrollContainer;

  @NonNull
  public final ImageView lockIconCalling;

  @NonNull
  public final LinearLayout multiplyActiveCallsContainer;

  @NonNull
  public final SecureTextView multiplyActiveCallsTitle;

  @NonNull
  public final SecureTextView myPhoneNumber;

  @NonNull
  public final SecureTextView netQualityLabel;

  /**
   * Nullable ConstraintLayout Barrier; bind stores whatever the lookup returns, including null.
   */
  @Nullable
  public final Barrier participantsAndKeypadBottomBarrier;

  @NonNull
  public final ImageView participantsScrollLeft;

  @NonNull
  public final ImageView participantsScrollRight;

  @NonNull
  public final ImageView presenceStatus;

  /**
   * Same instance as rootConstraintLayout; bind obtains it by casting rootView, so both fields and
   * both getters refer to one object.
   */
  @NonNull
  public final ConstraintLayout rootConstraintLayout2;

  /**
   * Nullable, with the same unchecked lookup as participantsAndKeypadBottomBarrier.
   */
  @Nullable
  public final Barrier rowBarrier1;

  @NonNull
  public final ImageView secureCallLock;

  @NonNull
  public final ImageView secureCallUnlock;

  @NonNull
  public final ImageView speakingParticipantAvatar;

  @NonNull
  public final ImageView speakingParticipantAvatarBlueCircle;

  @NonNull
  public final View speakingParticipantContainer;

  @NonNull
  public final TextView speakingParticipantName;

  @NonNull
  public final SecureTextView standardContactType;

  @NonNull
  public final SecureTextView textCalling;

  @NonNull
  public final SecureTextView textNetQuality;

  @NonNull
  public final ImageButton toolbarStubButton;

  /**
   * AppBarLayout from the Material Components library; bind treats it like any other required
   * child.
   */
  @NonNull
  public final AppBarLayout topBar;

  @NonNull
  public final ConstraintLayout topBarContainer;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final LinearLayout userInfoContainer;

  @NonNull
  public final SecureTextView userName;

  @NonNull
  public final SecureTextView userName2;

  @NonNull
  public final SecureTextView userPhone;

  /**
   * Named without the button prefix but handled like the other ButtonBinding fields: bind checks
   * the view exists, then wraps it with ButtonBinding.bind.
   */
  @NonNull
  public final ButtonBinding videoCallButton;

  /**
   * A FragmentContainerView, the view type the AndroidX fragment library offers for hosting
   * fragments; the binding only stores the reference.
   */
  @NonNull
  public final FragmentContainerView videoFragmentContainer;

  public OutgoingCallBinding(
      @NonNull final ConstraintLayout rootConstraintLayout,
      @NonNull final FrameLayout avatarContainer,
      @NonNull final ImageButton backButton,
      @NonNull final ImageView badNetworkClose,
      @NonNull final ImageView badNetworkIcon,
      @NonNull final CardView badNetworkPopup,
      @NonNull final SecureTextView badNetworkText,
      @NonNull final SecureTextView badNetworkTitle,
      @NonNull final ButtonBinding buttonAddParticipant,
      @NonNull final FrameLayout buttonArrows,
      @NonNull final ButtonBinding buttonAudio,
      @NonNull final LinearLayout buttonCloseKeypad,
      @NonNull final FrameLayout buttonHangUp,
      @NonNull final ButtonBinding buttonHold,
      @NonNull final ButtonBinding buttonKeypad,
      @NonNull final ButtonBinding buttonMessageConference,
      @NonNull final ButtonBinding buttonMute,
      @NonNull final ButtonBinding buttonStub,
      @NonNull final ButtonBinding buttonTransfer,
      @NonNull final ConstraintLayout callControlsContainer,
      @Nullable final ConstraintLayout callControlsSubContainer,
      @NonNull final SecureTextView callRecipient,
      @NonNull final View callStatsContainer,
      @NonNull final Chronometer callTimer,
      @NonNull final RecyclerView conferenceParticipantsList,
      @NonNull final ImageButton dialpadBackspaceButton,
      @NonNull final EditTextEmoji dialpadInputField,
      @NonNull final ImageView expandParticipantsListButton,
      @NonNull final View expandParticipantsListButtonBackground,
      @NonNull final FrameLayout fragmentContainer,
      @NonNull final RelativeLayout headerContainer,
      @NonNull final DialPadBinding includeDialPad,
      @NonNull final LinearLayout keypadContainer,
      @Nullable final ScrollView keypadScrollContainer,
      @NonNull final ImageView lockIconCalling,
      @NonNull final LinearLayout multiplyActiveCallsContainer,
      @NonNull final SecureTextView multiplyActiveCallsTitle,
      @NonNull final SecureTextView myPhoneNumber,
      @NonNull final SecureTextView netQualityLabel,
      @Nullable final Barrier participantsAndKeypadBottomBarrier,
      @NonNull final ImageView participantsScrollLeft,
      @NonNull final ImageView participantsScrollRight,
      @NonNull final ImageView presenceStatus,
      @NonNull final ConstraintLayout rootConstraintLayout2,
      @Nullable final Barrier rowBarrier1,
      @NonNull final ImageView secureCallLock,
      @NonNull final ImageView secureCallUnlock,
      @NonNull final ImageView speakingParticipantAvatar,
      @NonNull final ImageView speakingParticipantAvatarBlueCircle,
      @NonNull final View speakingParticipantContainer,
      @NonNull final TextView speakingParticipantName,
      @NonNull final SecureTextView standardContactType,
      @NonNull final SecureTextView textCalling,
      @NonNull final SecureTextView textNetQuality,
      @NonNull final ImageButton toolbarStubButton,
      @NonNull final AppBarLayout topBar,
      @NonNull final ConstraintLayout topBarContainer,
      @NonNull final ImageView userAvatar,
      @NonNull final LinearLayout userInfoContainer,
      @NonNull final SecureTextView userName,
      @NonNull final SecureTextView userName2,
      @NonNull final SecureTextView userPhone,
      @NonNull final ButtonBinding videoCallButton,
      @NonNull final FragmentContainerView videoFragmentContainer) {
    // When called from bind, the first parameter and rootConstraintLayout2 receive the same root
    // object; the argument order in bind's return statement must match this parameter list
    // exactly.
    this.rootConstraintLayout = rootConstraintLayout;
    this.avatarContainer = avatarContainer;
    this.backButton = backButton;
    this.badNetworkClose = badNetworkClose;
    this.badNetworkIcon = badNetworkIcon;
    this.badNetworkPopup = badNetworkPopup;
    this.badNetworkText = badNetworkText;
    this.badNetworkTitle = badNetworkTitle;
    this.buttonAddParticipant = buttonAddParticipant;
    this.buttonArrows = buttonArrows;
    this.buttonAudio = buttonAudio;
    this.buttonCloseKeypad = buttonCloseKeypad;
    this.buttonHangUp = buttonHangUp;
    this.buttonHold = buttonHold;
    this.buttonKeypad = buttonKeypad;
    this.buttonMessageConference = buttonMessageConference;
    this.buttonMute = buttonMute;
    this.buttonStub = buttonStub;
    this.buttonTransfer = buttonTransfer;
    this.callControlsContainer = callControlsContainer;
    this.callControlsSubContainer = callControlsSubContainer;
    this.callRecipient = callRecipient;
    this.callStatsContainer = callStatsContainer;
    this.callTimer = callTimer;
    this.conferenceParticipantsList = conferenceParticipantsList;
    this.dialpadBackspaceButton = dialpadBackspaceButton;
    this.dialpadInputField = dialpadInputField;
    this.expandParticipantsListButton = expandParticipantsListButton;
    this.expandParticipantsListButtonBackground = expandParticipantsListButtonBackground;
    this.fragmentContainer = fragmentContainer;
    this.headerContainer = headerContainer;
    this.includeDialPad = includeDialPad;
    this.keypadContainer = keypadContainer;
    this.keypadScrollContainer = keypadScrollContainer;
    this.lockIconCalling = lockIconCalling;
    this.multiplyActiveCallsContainer = multiplyActiveCallsContainer;
    this.multiplyActiveCallsTitle = multiplyActiveCallsTitle;
    this.myPhoneNumber = myPhoneNumber;
    this.netQualityLabel = netQualityLabel;
    this.participantsAndKeypadBottomBarrier = participantsAndKeypadBottomBarrier;
    this.participantsScrollLeft = participantsScrollLeft;
    this.participantsScrollRight = participantsScrollRight;
    this.presenceStatus = presenceStatus;
    // Assignments follow parameter order one to one. Many parameters share a type (SecureTextView,
    // ImageView, ButtonBinding), so a swapped argument still compiles and silently binds the wrong
    // view.
    this.rootConstraintLayout2 = rootConstraintLayout2;
    this.rowBarrier1 = rowBarrier1;
    this.secureCallLock = secureCallLock;
    this.secureCallUnlock = secureCallUnlock;
    this.speakingParticipantAvatar = speakingParticipantAvatar;
    this.speakingParticipantAvatarBlueCircle = speakingParticipantAvatarBlueCircle;
    this.speakingParticipantContainer = speakingParticipantContainer;
    this.speakingParticipantName = speakingParticipantName;
    this.standardContactType = standardContactType;
    this.textCalling = textCalling;
    this.textNetQuality = textNetQuality;
    this.toolbarStubButton = toolbarStubButton;
    this.topBar = topBar;
    this.topBarContainer = topBarContainer;
    this.userAvatar = userAvatar;
    this.userInfoContainer = userInfoContainer;
    this.userName = userName;
    this.userName2 = userName2;
    this.userPhone = userPhone;
    this.videoCallButton = videoCallButton;
    this.videoFragmentContainer = videoFragmentContainer;
  }

  /**
   * Returns the root typed as ConstraintLayout, so callers can use ConstraintLayout methods
   * without a cast; getRoot returns the same object widened to View.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootConstraintLayout;
  }

  /**
   * Required by ViewBinding; returns the same object as getRootLayout, typed as View as the
   * interface demands.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootConstraintLayout;
  }

  /**
   * Inflates with no parent and without attaching. The inflater then builds no LayoutParams from
   * the root's layout attributes, so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static OutgoingCallBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches by hand afterwards, so bind receives the
   * layout's own root rather than the parent. When attachToParent is true, the caller must pass a
   * non-null parent.
   */
  @NonNull
  public static OutgoingCallBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent lets the inflater create LayoutParams for the root from its XML attributes
    // even though the view is not attached yet. With attachToRoot true, LayoutInflater would
    // return the parent instead.
    final View root = inflater.inflate(R.layout.ct_outgoing_call, parent, false);
    if (attachToParent) {
      // Adding the view here, rather than through the inflater flag, keeps root pointing at the
      // inflated layout's root view, which bind needs to cast to ConstraintLayout.
      parent.addView(root);
    }
    // bind searches only below rootView, so it works the same whether or not the root was just
    // added to a parent.
    return bind(root);
  }

  /**
   * Checks children in a fixed order, alphabetical by field name. The first missing required ID
   * ends the call with NullPointerException, so later problems stay hidden until that one is
   * resolved. Four IDs are optional and yield null. A found view of an unexpected type throws
   * ClassCastException, because findChildViewById returns a generic type inferred from the
   * assignment. The same happens if rootView is not a ConstraintLayout.
   */
  @NonNull
  public static OutgoingCallBinding bind(@NonNull final View rootView) {
    // viewId is reused for every required lookup, so the error path can name the exact ID that
    // failed. For example, if avatarContainer is absent, the message ends with getResourceName's
    // package:type/entry form of that ID.
    int viewId = R.id.avatarContainer;
    final FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(avatarContainer == null) {
      // An unchecked exception, so callers need no throws clause. The resource name is resolved
      // only on this failure path, which keeps the normal path free of string work.
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.backButton;
    final ImageButton backButton = ViewBindings.findChildViewById(rootView, viewId);
    if(backButton == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.badNetworkClose;
    final ImageView badNetworkClose = ViewBindings.findChildViewById(rootView, viewId);
    if(badNetworkClose == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.badNetworkIcon;
    final ImageView badNetworkIcon = ViewBindings.findChildViewById(rootView, viewId);
    if(badNetworkIcon == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.badNetworkPopup;
    final CardView badNetworkPopup = ViewBindings.findChildViewById(rootView, viewId);
    if(badNetworkPopup == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.badNetworkText;
    final SecureTextView badNetworkText = ViewBindings.findChildViewById(rootView, viewId);
    if(badNetworkText == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.badNetworkTitle;
    final SecureTextView badNetworkTitle = ViewBindings.findChildViewById(rootView, viewId);
    if(badNetworkTitle == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // Looked up as plain View because only the nested binding needs the concrete type; the null
    // check runs before ButtonBinding.bind receives the view.
    viewId = R.id.buttonAddParticipant;
    final View buttonAddParticipant = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonAddParticipant == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }
    // The suffix 2 separates the wrapper from the raw View found above; only the wrapper is passed
    // to the constructor.
    final ButtonBinding buttonAddParticipant2 = ButtonBinding.bind(buttonAddParticipant);

    viewId = R.id.buttonArrows;
    final FrameLayout buttonArrows = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonArrows == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.buttonAudio;
    final View buttonAudio = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonAudio == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }
    final ButtonBinding buttonAudio2 = ButtonBinding.bind(buttonAudio);

    viewId = R.id.buttonCloseKeypad;
    final LinearLayout buttonCloseKeypad = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonCloseKeypad == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.buttonHangUp;
    final FrameLayout buttonHangUp = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonHangUp == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.buttonHold;
    final View buttonHold = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonHold == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }
    final ButtonBinding buttonHold2 = ButtonBinding.bind(buttonHold);

    viewId = R.id.buttonKeypad;
    final View buttonKeypad = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonKeypad == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }
    final ButtonBinding buttonKeypad2 = ButtonBinding.bind(buttonKeypad);

    viewId = R.id.buttonMessageConference;
    final View buttonMessageConference = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonMessageConference == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }
    final ButtonBinding buttonMessageConference2 = ButtonBinding.bind(buttonMessageConference);

    viewId = R.id.buttonMute;
    final View buttonMute = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonMute == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }
    final ButtonBinding buttonMute2 = ButtonBinding.bind(buttonMute);

    viewId = R.id.buttonStub;
    final View buttonStub = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonStub == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }
    final ButtonBinding buttonStub2 = ButtonBinding.bind(buttonStub);

    viewId = R.id.buttonTransfer;
    final View buttonTransfer = ViewBindings.findChildViewById(rootView, viewId);
    if(buttonTransfer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }
    final ButtonBinding buttonTransfer2 = ButtonBinding.bind(buttonTransfer);

    // The resource ID call_controlls_container maps to the field callControlsContainer. Field
    // names and resource IDs differ in spelling and case, so match them by ID when editing the
    // layout.
    viewId = R.id.call_controlls_container;
    final ConstraintLayout callControlsContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(callControlsContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // Optional lookup with no viewId update and no null check, so a missing
    // call_controlls_sub_container leaves the field null instead of failing. viewId still holds
    // call_controlls_container at this point, and the next line overwrites it before any check
    // reads it.
    final ConstraintLayout callControlsSubContainer = ViewBindings.findChildViewById(rootView, R.id.call_controlls_sub_container);
    viewId = R.id.call_recipient;
    final SecureTextView callRecipient = ViewBindings.findChildViewById(rootView, viewId);
    if(callRecipient == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.callStatsContainer;
    final View callStatsContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(callStatsContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.callTimer;
    final Chronometer callTimer = ViewBindings.findChildViewById(rootView, viewId);
    if(callTimer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.conferenceParticipantsList;
    final RecyclerView conferenceParticipantsList = ViewBindings.findChildViewById(rootView, viewId);
    if(conferenceParticipantsList == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.dialpad_backspace_button;
    final ImageButton dialpadBackspaceButton = ViewBindings.findChildViewById(rootView, viewId);
    if(dialpadBackspaceButton == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // The found view must be assignable to EditTextEmoji; a view of another class under this ID
    // passes the null check but fails the implicit cast.
    viewId = R.id.dialpad_input_field;
    final EditTextEmoji dialpadInputField = ViewBindings.findChildViewById(rootView, viewId);
    if(dialpadInputField == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.expandParticipantsListButton;
    final ImageView expandParticipantsListButton = ViewBindings.findChildViewById(rootView, viewId);
    if(expandParticipantsListButton == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.expandParticipantsListButtonBackground;
    final View expandParticipantsListButtonBackground = ViewBindings.findChildViewById(rootView, viewId);
    if(expandParticipantsListButtonBackground == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.fragmentContainer;
    final FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(fragmentContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.headerContainer;
    final RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(headerContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // Looked up as View and wrapped below. The null check guards DialPadBinding.bind, which
    // receives the found view directly.
    viewId = R.id.include_dial_pad;
    final View includeDialPad = ViewBindings.findChildViewById(rootView, viewId);
    if(includeDialPad == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }
    // Only the DialPadBinding wrapper reaches the constructor; the raw View is not kept.
    final DialPadBinding includeDialPad2 = DialPadBinding.bind(includeDialPad);

    viewId = R.id.keypad_container;
    final LinearLayout keypadContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(keypadContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // Second optional lookup, handled like call_controlls_sub_container: a missing
    // keypad_scroll_container gives null.
    final ScrollView keypadScrollContainer = ViewBindings.findChildViewById(rootView, R.id.keypad_scroll_container);
    viewId = R.id.lockIconCalling;
    final ImageView lockIconCalling = ViewBindings.findChildViewById(rootView, viewId);
    if(lockIconCalling == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.multiplyActiveCallsContainer;
    final LinearLayout multiplyActiveCallsContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(multiplyActiveCallsContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.multiplyActiveCallsTitle;
    final SecureTextView multiplyActiveCallsTitle = ViewBindings.findChildViewById(rootView, viewId);
    if(multiplyActiveCallsTitle == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.myPhoneNumber;
    final SecureTextView myPhoneNumber = ViewBindings.findChildViewById(rootView, viewId);
    if(myPhoneNumber == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.netQualityLabel;
    final SecureTextView netQualityLabel = ViewBindings.findChildViewById(rootView, viewId);
    if(netQualityLabel == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // Third optional lookup. A Barrier is a ConstraintLayout helper view, so lookup by ID works
    // the same as for ordinary children.
    final Barrier participantsAndKeypadBottomBarrier = ViewBindings.findChildViewById(rootView, R.id.participantsAndKeypadBottomBarrier);
    viewId = R.id.participantsScrollLeft;
    final ImageView participantsScrollLeft = ViewBindings.findChildViewById(rootView, viewId);
    if(participantsScrollLeft == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.participantsScrollRight;
    final ImageView participantsScrollRight = ViewBindings.findChildViewById(rootView, viewId);
    if(participantsScrollRight == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.presenceStatus;
    final ImageView presenceStatus = ViewBindings.findChildViewById(rootView, viewId);
    if(presenceStatus == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // The cast comes after the earlier required lookups, so a missing view above is reported
    // before a wrong root type. Both rootConstraintLayout and rootConstraintLayout2 come from this
    // single cast.
    final ConstraintLayout rootConstraintLayout2 = (ConstraintLayout) rootView;
    // Fourth and last optional lookup; every lookup after this one is required.
    final Barrier rowBarrier1 = ViewBindings.findChildViewById(rootView, R.id.rowBarrier1);
    viewId = R.id.secure_call_lock;
    final ImageView secureCallLock = ViewBindings.findChildViewById(rootView, viewId);
    if(secureCallLock == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.secure_call_unlock;
    final ImageView secureCallUnlock = ViewBindings.findChildViewById(rootView, viewId);
    if(secureCallUnlock == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.speakingParticipantAvatar;
    final ImageView speakingParticipantAvatar = ViewBindings.findChildViewById(rootView, viewId);
    if(speakingParticipantAvatar == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.speakingParticipantAvatarBlueCircle;
    final ImageView speakingParticipantAvatarBlueCircle = ViewBindings.findChildViewById(rootView, viewId);
    if(speakingParticipantAvatarBlueCircle == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // Stored as plain View, so any View subclass under this ID passes, and only absence fails.
    viewId = R.id.speakingParticipantContainer;
    final View speakingParticipantContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(speakingParticipantContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // Plain TextView here, unlike the neighbouring labels typed as SecureTextView, so the found
    // view only needs to be assignable to TextView.
    viewId = R.id.speakingParticipantName;
    final TextView speakingParticipantName = ViewBindings.findChildViewById(rootView, viewId);
    if(speakingParticipantName == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.standardContactType;
    final SecureTextView standardContactType = ViewBindings.findChildViewById(rootView, viewId);
    if(standardContactType == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.textCalling;
    final SecureTextView textCalling = ViewBindings.findChildViewById(rootView, viewId);
    if(textCalling == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.textNetQuality;
    final SecureTextView textNetQuality = ViewBindings.findChildViewById(rootView, viewId);
    if(textNetQuality == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.toolbarStubButton;
    final ImageButton toolbarStubButton = ViewBindings.findChildViewById(rootView, viewId);
    if(toolbarStubButton == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.topBar;
    final AppBarLayout topBar = ViewBindings.findChildViewById(rootView, viewId);
    if(topBar == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.topBarContainer;
    final ConstraintLayout topBarContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(topBarContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.userAvatar;
    final ImageView userAvatar = ViewBindings.findChildViewById(rootView, viewId);
    if(userAvatar == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.userInfoContainer;
    final LinearLayout userInfoContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(userInfoContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // userName and userName2 are separate IDs, each checked on its own, so both must exist for
    // bind to succeed.
    viewId = R.id.userName;
    final SecureTextView userName = ViewBindings.findChildViewById(rootView, viewId);
    if(userName == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.userName2;
    final SecureTextView userName2 = ViewBindings.findChildViewById(rootView, viewId);
    if(userName2 == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    viewId = R.id.userPhone;
    final SecureTextView userPhone = ViewBindings.findChildViewById(rootView, viewId);
    if(userPhone == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // Gets the same check-then-wrap treatment as the button entries above; the raw View is
    // replaced by videoCallButton2 in the constructor call.
    viewId = R.id.videoCallButton;
    final View videoCallButton = ViewBindings.findChildViewById(rootView, viewId);
    if(videoCallButton == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }
    final ButtonBinding videoCallButton2 = ButtonBinding.bind(videoCallButton);

    // Last required lookup; if it passes, every required view has been found and the binding can
    // be built.
    viewId = R.id.videoFragmentContainer;
    final FragmentContainerView videoFragmentContainer = ViewBindings.findChildViewById(rootView, viewId);
    if(videoFragmentContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(viewId)));
    }

    // Arguments are positional and must follow the constructor's parameter order.
    // rootConstraintLayout2 appears twice, filling both root fields with the same object, and the
    // wrappers with suffix 2 replace the raw views found above.
    return new OutgoingCallBinding(rootConstraintLayout2, avatarContainer, backButton,
        badNetworkClose, badNetworkIcon, badNetworkPopup, badNetworkText, badNetworkTitle,
        buttonAddParticipant2, buttonArrows, buttonAudio2, buttonCloseKeypad, buttonHangUp,
        buttonHold2, buttonKeypad2, buttonMessageConference2, buttonMute2, buttonStub2,
        buttonTransfer2, callControlsContainer, callControlsSubContainer, callRecipient,
        callStatsContainer, callTimer, conferenceParticipantsList, dialpadBackspaceButton,
        dialpadInputField, expandParticipantsListButton, expandParticipantsListButtonBackground,
        fragmentContainer, headerContainer, includeDialPad2, keypadContainer, keypadScrollContainer,
        lockIconCalling, multiplyActiveCallsContainer, multiplyActiveCallsTitle, myPhoneNumber,
        netQualityLabel, participantsAndKeypadBottomBarrier, participantsScrollLeft,
        participantsScrollRight, presenceStatus, rootConstraintLayout2, rowBarrier1, secureCallLock,
        secureCallUnlock, speakingParticipantAvatar, speakingParticipantAvatarBlueCircle,
        speakingParticipantContainer, speakingParticipantName, standardContactType, textCalling,
        textNetQuality, toolbarStubButton, topBar, topBarContainer, userAvatar, userInfoContainer,
        userName, userName2, userPhone, videoCallButton2, videoFragmentContainer);
  }
}
