/*
 * Gives typed access to the views of the activity_outgoing_call layout, so callers reach them
 * without repeated id lookups. A caller either inflates the layout through inflate, which hands
 * the new root to bind, or passes an already inflated root straight to bind. bind looks up each
 * required view by id in a fixed order and wraps the roots of included layouts in their own
 * ButtonBinding or DialPadBinding. It throws at the first id it cannot find. Once built, all
 * fields are final, so the object is a fixed map from names to views.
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

import com.dravenex.sl2.R;
import com.dravenex.secureline.ui.view.dravenex.component.EditTextEmoji;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * When built by bind, no field is null, because bind reaches the constructor only after every
 * lookup has returned a view. Fields are final and set once, so a binding always reflects the view
 * tree it was bound to; after a new inflation the caller needs a new binding instead of reusing an
 * old one.
 */
public final class ActivityOutgoingCallBinding implements ViewBinding {
  /**
   * The root of the bound tree, returned by getRoot and getRootLayout. bind stores the same object
   * in contentLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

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
   * Not a view but a nested binding over an included layout's root, made by ButtonBinding.bind
   * during bind; reach the included layout's inner views through it. The same pattern holds for
   * buttonHold, buttonKeypad, buttonMore, buttonMute and buttonVideoCall.
   */
  @NonNull
  public final ButtonBinding buttonAudio;

  @NonNull
  public final ImageView buttonCloseKeypad;

  /**
   * Typed as FrameLayout, not a button: bind's lookup assigns the found view to this type, so the
   * layout must keep a FrameLayout under this id or the assignment fails with a
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout buttonHangUp;

  @NonNull
  public final ButtonBinding buttonHold;

  @NonNull
  public final ButtonBinding buttonKeypad;

  @NonNull
  public final ButtonBinding buttonMore;

  @NonNull
  public final ButtonBinding buttonMute;

  @NonNull
  public final ButtonBinding buttonVideoCall;

  @NonNull
  public final ImageView callControlsBackground;

  @NonNull
  public final ConstraintLayout callControlsContainer;

  @NonNull
  public final ConstraintLayout callControlsGroup;

  @NonNull
  public final ConstraintLayout callInfoContainer;

  @NonNull
  public final ConstraintLayout callStatsContainer;

  /**
   * Two separate Chronometer instances exist, this one and callTimerVideoCall. Starting, stopping
   * or setting the base of one does not touch the other, so a caller that shows both must drive
   * each one.
   */
  @NonNull
  public final Chronometer callTimer;

  @NonNull
  public final Chronometer callTimerVideoCall;

  @NonNull
  public final ConstraintLayout conferenceParticipantsContainer;

  @NonNull
  public final RecyclerView conferenceParticipantsList;

  /**
   * Bound from the id dialpad_backspace_button; the field name and id differ in case style, so
   * renaming the id in the layout means changing the lookup in bind, not this field.
   */
  @NonNull
  public final ImageButton dialpadBackspaceButton;

  @NonNull
  public final ConstraintLayout dialpadContainer;

  /**
   * Bound from the id dialpad_input_field and typed as EditTextEmoji, so the layout must declare
   * exactly that view class under this id.
   */
  @NonNull
  public final EditTextEmoji dialpadInputField;

  @NonNull
  public final ImageView expandParticipantsListButton;

  @NonNull
  public final View expandParticipantsListButtonBackground;

  @NonNull
  public final View expandParticipantsListButtonDumbView;

  @NonNull
  public final ConstraintLayout headerContainer;

  /**
   * A nested binding made by DialPadBinding.bind from the view with id include_dial_pad. The dial
   * pad's own inner views are reached through this object rather than through fields of this
   * class.
   */
  @NonNull
  public final DialPadBinding includeDialPad;

  @NonNull
  public final ImageView lockIconCalling;

  @NonNull
  public final LinearLayout multiplyActiveCallsContainer;

  @NonNull
  public final SecureTextView multiplyActiveCallsTitle;

  @NonNull
  public final SecureTextView myPhoneNumber;

  @NonNull
  public final LinearLayout netQualityContainer;

  @NonNull
  public final SecureTextView netQualityLabel;

  @NonNull
  public final ImageView networkQualityIconVideoCall;

  @NonNull
  public final ImageView participantsScrollLeft;

  @NonNull
  public final ImageView participantsScrollRight;

  @NonNull
  public final ImageView presenceStatus;

  /**
   * Set by bind to the root view itself, cast to ConstraintLayout, rather than to a looked-up
   * child. It therefore always refers to the same object as rootView when built by bind.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Looked up under the id rowBarrier1 while the field is named rowBarrier. A Barrier is a
   * ConstraintLayout helper that positions other views and draws nothing of its own.
   */
  @NonNull
  public final Barrier rowBarrier;

  @NonNull
  public final ImageView speakingParticipantAvatar;

  @NonNull
  public final ImageView speakingParticipantAvatarBlueCircle;

  @NonNull
  public final ConstraintLayout speakingParticipantContainer;

  @NonNull
  public final TextView speakingParticipantName;

  @NonNull
  public final SecureTextView standardContactType;

  @NonNull
  public final SecureTextView textCalling;

  @NonNull
  public final SecureTextView textNetQuality;

  @NonNull
  public final AppBarLayout topBar;

  @NonNull
  public final ConstraintLayout topBarContainer;

  @NonNull
  public final ConstraintLayout topBarVideoCall;

  @NonNull
  public final ConstraintLayout topBarVideoCallContainer;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final SecureTextView userName;

  @NonNull
  public final SecureTextView userNameVideoCall;

  @NonNull
  public final SecureTextView userPhone;

  @NonNull
  public final FragmentContainerView videoFragmentContainer;

  /**
   * Only stores the given references; it performs no lookup or check. bind is the path that
   * guarantees each argument was actually found. Direct callers must pass the views in this exact
   * positional order, which matches the field order.
   */
  public ActivityOutgoingCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageView badNetworkClose,
      @NonNull ImageView badNetworkIcon, @NonNull CardView badNetworkPopup,
      @NonNull SecureTextView badNetworkText, @NonNull SecureTextView badNetworkTitle,
      @NonNull ButtonBinding buttonAudio, @NonNull ImageView buttonCloseKeypad,
      @NonNull FrameLayout buttonHangUp, @NonNull ButtonBinding buttonHold,
      @NonNull ButtonBinding buttonKeypad, @NonNull ButtonBinding buttonMore,
      @NonNull ButtonBinding buttonMute, @NonNull ButtonBinding buttonVideoCall,
      @NonNull ImageView callControlsBackground,
      @NonNull ConstraintLayout callControlsContainer,
      @NonNull ConstraintLayout callControlsGroup, @NonNull ConstraintLayout callInfoContainer,
      @NonNull ConstraintLayout callStatsContainer, @NonNull Chronometer callTimer,
      @NonNull Chronometer callTimerVideoCall,
      @NonNull ConstraintLayout conferenceParticipantsContainer,
      @NonNull RecyclerView conferenceParticipantsList,
      @NonNull ImageButton dialpadBackspaceButton, @NonNull ConstraintLayout dialpadContainer,
      @NonNull EditTextEmoji dialpadInputField, @NonNull ImageView expandParticipantsListButton,
      @NonNull View expandParticipantsListButtonBackground,
      @NonNull View expandParticipantsListButtonDumbView,
      @NonNull ConstraintLayout headerContainer, @NonNull DialPadBinding includeDialPad,
      @NonNull ImageView lockIconCalling,
      @NonNull LinearLayout multiplyActiveCallsContainer,
      @NonNull SecureTextView multiplyActiveCallsTitle, @NonNull SecureTextView myPhoneNumber,
      @NonNull LinearLayout netQualityContainer, @NonNull SecureTextView netQualityLabel,
      @NonNull ImageView networkQualityIconVideoCall,
      @NonNull ImageView participantsScrollLeft, @NonNull ImageView participantsScrollRight,
      @NonNull ImageView presenceStatus, @NonNull ConstraintLayout contentLayout,
      @NonNull Barrier rowBarrier, @NonNull ImageView speakingParticipantAvatar,
      @NonNull ImageView speakingParticipantAvatarBlueCircle,
      @NonNull ConstraintLayout speakingParticipantContainer,
      @NonNull TextView speakingParticipantName, @NonNull SecureTextView standardContactType,
      @NonNull SecureTextView textCalling, @NonNull SecureTextView textNetQuality,
      @NonNull AppBarLayout topBar, @NonNull ConstraintLayout topBarContainer,
      @NonNull ConstraintLayout topBarVideoCall,
      @NonNull ConstraintLayout topBarVideoCallContainer, @NonNull ImageView userAvatar,
      @NonNull SecureTextView userName, @NonNull SecureTextView userNameVideoCall,
      @NonNull SecureTextView userPhone,
      @NonNull FragmentContainerView videoFragmentContainer) {
    // Plain assignments in declaration order; since every field is final, each must be set exactly
    // once here or the class will not compile.
    this.rootView = rootView;
    this.backButton = backButton;
    this.badNetworkClose = badNetworkClose;
    this.badNetworkIcon = badNetworkIcon;
    this.badNetworkPopup = badNetworkPopup;
    this.badNetworkText = badNetworkText;
    this.badNetworkTitle = badNetworkTitle;
    this.buttonAudio = buttonAudio;
    this.buttonCloseKeypad = buttonCloseKeypad;
    this.buttonHangUp = buttonHangUp;
    this.buttonHold = buttonHold;
    this.buttonKeypad = buttonKeypad;
    this.buttonMore = buttonMore;
    this.buttonMute = buttonMute;
    this.buttonVideoCall = buttonVideoCall;
    this.callControlsBackground = callControlsBackground;
    this.callControlsContainer = callControlsContainer;
    this.callControlsGroup = callControlsGroup;
    this.callInfoContainer = callInfoContainer;
    this.callStatsContainer = callStatsContainer;
    this.callTimer = callTimer;
    this.callTimerVideoCall = callTimerVideoCall;
    this.conferenceParticipantsContainer = conferenceParticipantsContainer;
    this.conferenceParticipantsList = conferenceParticipantsList;
    this.dialpadBackspaceButton = dialpadBackspaceButton;
    this.dialpadContainer = dialpadContainer;
    this.dialpadInputField = dialpadInputField;
    this.expandParticipantsListButton = expandParticipantsListButton;
    this.expandParticipantsListButtonBackground = expandParticipantsListButtonBackground;
    this.expandParticipantsListButtonDumbView = expandParticipantsListButtonDumbView;
    this.headerContainer = headerContainer;
    this.includeDialPad = includeDialPad;
    this.lockIconCalling = lockIconCalling;
    this.multiplyActiveCallsContainer = multiplyActiveCallsContainer;
    this.multiplyActiveCallsTitle = multiplyActiveCallsTitle;
    this.myPhoneNumber = myPhoneNumber;
    this.netQualityContainer = netQualityContainer;
    this.netQualityLabel = netQualityLabel;
    this.networkQualityIconVideoCall = networkQualityIconVideoCall;
    this.participantsScrollLeft = participantsScrollLeft;
    this.participantsScrollRight = participantsScrollRight;
    this.presenceStatus = presenceStatus;
    this.contentLayout = contentLayout;
    this.rowBarrier = rowBarrier;
    this.speakingParticipantAvatar = speakingParticipantAvatar;
    this.speakingParticipantAvatarBlueCircle = speakingParticipantAvatarBlueCircle;
    this.speakingParticipantContainer = speakingParticipantContainer;
    this.speakingParticipantName = speakingParticipantName;
    this.standardContactType = standardContactType;
    this.textCalling = textCalling;
    this.textNetQuality = textNetQuality;
    this.topBar = topBar;
    this.topBarContainer = topBarContainer;
    this.topBarVideoCall = topBarVideoCall;
    this.topBarVideoCallContainer = topBarVideoCallContainer;
    this.userAvatar = userAvatar;
    this.userName = userName;
    this.userNameVideoCall = userNameVideoCall;
    this.userPhone = userPhone;
    this.videoFragmentContainer = videoFragmentContainer;
  }

  /**
   * Returns the same object as getRoot but typed as ConstraintLayout, sparing callers a cast when
   * they need layout-specific methods.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Satisfies the ViewBinding contract; an activity would typically pass this to setContentView
   * after inflate.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false. Example: inflate(inflater) becomes
   * inflate(inflater, null, false). The root is built with no parent to derive layout parameters
   * from, and nothing is attached.
   */
  @NonNull
  public static ActivityOutgoingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, and then binds. When attachToParent is true, parent must be
   * non-null, because parent.addView would throw a NullPointerException on null.
   */
  @NonNull
  public static ActivityOutgoingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach (false), even when attachToParent is true. A
    // non-null parent still supplies layout parameters for the root, and the attach is done by
    // hand below. This keeps root the inflated layout's own root instead of the parent that
    // inflate would return when attaching.
    View root = inflater.inflate(R.layout.activity_outgoing_call, parent, false);
    // Attaching after inflation puts the root into parent before any view lookup happens. If the
    // layout lacks a required id, bind will still throw after the view has already been added to
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding works on the freshly inflated root, so the same lookup rules and failure behaviour
    // apply whether the caller inflates here or binds an existing view.
    return bind(root);
  }

  /**
   * Builds a binding from an already inflated tree. rootView must be a ConstraintLayout, and each
   * required id must be present among its descendants. The result holds references into that tree
   * and does not copy or detach any view.
   */
  @NonNull
  public static ActivityOutgoingCallBinding bind(@NonNull View rootView) {
    // Records the id of the current lookup. When a lookup fails, the block is left by break and
    // this still holds the failing id, which the error message below turns into a resource name.
    int id;
    // A labeled block acts as a single exit for every failed lookup. Each check jumps out with
    // break missingId, and only a run where all lookups succeed reaches the return inside the
    // block.
    missingId: {
      id = R.id.backButton;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when nothing matches. The generic return type makes
      // the assignment an unchecked cast, so a view of the wrong class under this id surfaces as a
      // ClassCastException rather than a null.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed order and stop at the first null. Example: if both badNetworkIcon
      // and userName are absent, the method exits here at badNetworkIcon and the error names only
      // that id.
      if (backButton == null) {
        break missingId;
      }

      id = R.id.badNetworkClose;
      ImageView badNetworkClose = ViewBindings.findChildViewById(rootView, id);
      if (badNetworkClose == null) {
        break missingId;
      }

      id = R.id.badNetworkIcon;
      ImageView badNetworkIcon = ViewBindings.findChildViewById(rootView, id);
      if (badNetworkIcon == null) {
        break missingId;
      }

      id = R.id.badNetworkPopup;
      CardView badNetworkPopup = ViewBindings.findChildViewById(rootView, id);
      if (badNetworkPopup == null) {
        break missingId;
      }

      id = R.id.badNetworkText;
      SecureTextView badNetworkText = ViewBindings.findChildViewById(rootView, id);
      if (badNetworkText == null) {
        break missingId;
      }

      id = R.id.badNetworkTitle;
      SecureTextView badNetworkTitle = ViewBindings.findChildViewById(rootView, id);
      if (badNetworkTitle == null) {
        break missingId;
      }

      id = R.id.buttonAudio;
      // Found as a plain View because it is the root of an included layout. The typed binding is
      // built from it on the next line, after the null check, so ButtonBinding.bind never receives
      // null.
      View buttonAudio = ViewBindings.findChildViewById(rootView, id);
      if (buttonAudio == null) {
        break missingId;
      }
      // The nested binding is created here, in the middle of the lookups. Any exception from
      // ButtonBinding.bind therefore interrupts bind before the later ids are checked.
      ButtonBinding binding_buttonAudio = ButtonBinding.bind(buttonAudio);

      id = R.id.buttonCloseKeypad;
      ImageView buttonCloseKeypad = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloseKeypad == null) {
        break missingId;
      }

      id = R.id.buttonHangUp;
      FrameLayout buttonHangUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonHangUp == null) {
        break missingId;
      }

      // The same find-check-wrap sequence as buttonAudio; only the nested ButtonBinding, not the
      // raw view, is kept for the constructor.
      id = R.id.buttonHold;
      View buttonHold = ViewBindings.findChildViewById(rootView, id);
      if (buttonHold == null) {
        break missingId;
      }
      ButtonBinding binding_buttonHold = ButtonBinding.bind(buttonHold);

      id = R.id.buttonKeypad;
      View buttonKeypad = ViewBindings.findChildViewById(rootView, id);
      if (buttonKeypad == null) {
        break missingId;
      }
      ButtonBinding binding_buttonKeypad = ButtonBinding.bind(buttonKeypad);

      id = R.id.buttonMore;
      View buttonMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }
      ButtonBinding binding_buttonMore = ButtonBinding.bind(buttonMore);

      id = R.id.buttonMute;
      View buttonMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonMute == null) {
        break missingId;
      }
      ButtonBinding binding_buttonMute = ButtonBinding.bind(buttonMute);

      id = R.id.buttonVideoCall;
      View buttonVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (buttonVideoCall == null) {
        break missingId;
      }
      ButtonBinding binding_buttonVideoCall = ButtonBinding.bind(buttonVideoCall);

      id = R.id.callControlsBackground;
      ImageView callControlsBackground = ViewBindings.findChildViewById(rootView, id);
      if (callControlsBackground == null) {
        break missingId;
      }

      id = R.id.callControlsContainer;
      ConstraintLayout callControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (callControlsContainer == null) {
        break missingId;
      }

      id = R.id.callControlsGroup;
      ConstraintLayout callControlsGroup = ViewBindings.findChildViewById(rootView, id);
      if (callControlsGroup == null) {
        break missingId;
      }

      id = R.id.callInfoContainer;
      ConstraintLayout callInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (callInfoContainer == null) {
        break missingId;
      }

      id = R.id.callStatsContainer;
      ConstraintLayout callStatsContainer = ViewBindings.findChildViewById(rootView, id);
      if (callStatsContainer == null) {
        break missingId;
      }

      id = R.id.callTimer;
      Chronometer callTimer = ViewBindings.findChildViewById(rootView, id);
      if (callTimer == null) {
        break missingId;
      }

      id = R.id.callTimerVideoCall;
      Chronometer callTimerVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (callTimerVideoCall == null) {
        break missingId;
      }

      id = R.id.conferenceParticipantsContainer;
      ConstraintLayout conferenceParticipantsContainer = ViewBindings.findChildViewById(rootView, id);
      if (conferenceParticipantsContainer == null) {
        break missingId;
      }

      id = R.id.conferenceParticipantsList;
      RecyclerView conferenceParticipantsList = ViewBindings.findChildViewById(rootView, id);
      if (conferenceParticipantsList == null) {
        break missingId;
      }

      // The layout id uses underscores while the local and the field use camel case; the id
      // constant is what must match the layout.
      id = R.id.dialpad_backspace_button;
      ImageButton dialpadBackspaceButton = ViewBindings.findChildViewById(rootView, id);
      if (dialpadBackspaceButton == null) {
        break missingId;
      }

      id = R.id.dialpadContainer;
      ConstraintLayout dialpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialpadContainer == null) {
        break missingId;
      }

      id = R.id.dialpad_input_field;
      EditTextEmoji dialpadInputField = ViewBindings.findChildViewById(rootView, id);
      if (dialpadInputField == null) {
        break missingId;
      }

      id = R.id.expandParticipantsListButton;
      ImageView expandParticipantsListButton = ViewBindings.findChildViewById(rootView, id);
      if (expandParticipantsListButton == null) {
        break missingId;
      }

      id = R.id.expandParticipantsListButtonBackground;
      View expandParticipantsListButtonBackground = ViewBindings.findChildViewById(rootView, id);
      if (expandParticipantsListButtonBackground == null) {
        break missingId;
      }

      id = R.id.expandParticipantsListButtonDumbView;
      View expandParticipantsListButtonDumbView = ViewBindings.findChildViewById(rootView, id);
      if (expandParticipantsListButtonDumbView == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // include_dial_pad names the root of an included layout. It is fetched as a View and checked
      // for null before DialPadBinding.bind wraps it.
      id = R.id.include_dial_pad;
      View includeDialPad = ViewBindings.findChildViewById(rootView, id);
      if (includeDialPad == null) {
        break missingId;
      }
      // As with the ButtonBinding cases, this nested bind runs before the remaining lookups. A
      // failure inside it aborts the whole bind even if the later ids exist.
      DialPadBinding binding_includeDialPad = DialPadBinding.bind(includeDialPad);

      id = R.id.lockIconCalling;
      ImageView lockIconCalling = ViewBindings.findChildViewById(rootView, id);
      if (lockIconCalling == null) {
        break missingId;
      }

      id = R.id.multiplyActiveCallsContainer;
      LinearLayout multiplyActiveCallsContainer = ViewBindings.findChildViewById(rootView, id);
      if (multiplyActiveCallsContainer == null) {
        break missingId;
      }

      id = R.id.multiplyActiveCallsTitle;
      SecureTextView multiplyActiveCallsTitle = ViewBindings.findChildViewById(rootView, id);
      if (multiplyActiveCallsTitle == null) {
        break missingId;
      }

      id = R.id.myPhoneNumber;
      SecureTextView myPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (myPhoneNumber == null) {
        break missingId;
      }

      id = R.id.netQualityContainer;
      LinearLayout netQualityContainer = ViewBindings.findChildViewById(rootView, id);
      if (netQualityContainer == null) {
        break missingId;
      }

      id = R.id.netQualityLabel;
      SecureTextView netQualityLabel = ViewBindings.findChildViewById(rootView, id);
      if (netQualityLabel == null) {
        break missingId;
      }

      id = R.id.networkQualityIconVideoCall;
      ImageView networkQualityIconVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (networkQualityIconVideoCall == null) {
        break missingId;
      }

      id = R.id.participantsScrollLeft;
      ImageView participantsScrollLeft = ViewBindings.findChildViewById(rootView, id);
      if (participantsScrollLeft == null) {
        break missingId;
      }

      id = R.id.participantsScrollRight;
      ImageView participantsScrollRight = ViewBindings.findChildViewById(rootView, id);
      if (participantsScrollRight == null) {
        break missingId;
      }

      id = R.id.presenceStatus;
      ImageView presenceStatus = ViewBindings.findChildViewById(rootView, id);
      if (presenceStatus == null) {
        break missingId;
      }

      // The root is cast without a lookup or null check. A root that is not a ConstraintLayout
      // throws a ClassCastException here, after all earlier lookups have already passed, instead
      // of the missing-id exception below.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The id constant is rowBarrier1; its value is stored under the shorter name rowBarrier.
      id = R.id.rowBarrier1;
      Barrier rowBarrier = ViewBindings.findChildViewById(rootView, id);
      if (rowBarrier == null) {
        break missingId;
      }

      id = R.id.speakingParticipantAvatar;
      ImageView speakingParticipantAvatar = ViewBindings.findChildViewById(rootView, id);
      if (speakingParticipantAvatar == null) {
        break missingId;
      }

      id = R.id.speakingParticipantAvatarBlueCircle;
      ImageView speakingParticipantAvatarBlueCircle = ViewBindings.findChildViewById(rootView, id);
      if (speakingParticipantAvatarBlueCircle == null) {
        break missingId;
      }

      id = R.id.speakingParticipantContainer;
      ConstraintLayout speakingParticipantContainer = ViewBindings.findChildViewById(rootView, id);
      if (speakingParticipantContainer == null) {
        break missingId;
      }

      id = R.id.speakingParticipantName;
      TextView speakingParticipantName = ViewBindings.findChildViewById(rootView, id);
      if (speakingParticipantName == null) {
        break missingId;
      }

      id = R.id.standardContactType;
      SecureTextView standardContactType = ViewBindings.findChildViewById(rootView, id);
      if (standardContactType == null) {
        break missingId;
      }

      id = R.id.textCalling;
      SecureTextView textCalling = ViewBindings.findChildViewById(rootView, id);
      if (textCalling == null) {
        break missingId;
      }

      id = R.id.textNetQuality;
      SecureTextView textNetQuality = ViewBindings.findChildViewById(rootView, id);
      if (textNetQuality == null) {
        break missingId;
      }

      id = R.id.topBar;
      AppBarLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topBarContainer;
      ConstraintLayout topBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarContainer == null) {
        break missingId;
      }

      id = R.id.topBarVideoCall;
      ConstraintLayout topBarVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (topBarVideoCall == null) {
        break missingId;
      }

      id = R.id.topBarVideoCallContainer;
      ConstraintLayout topBarVideoCallContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarVideoCallContainer == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userName;
      SecureTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userNameVideoCall;
      SecureTextView userNameVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (userNameVideoCall == null) {
        break missingId;
      }

      id = R.id.userPhone;
      SecureTextView userPhone = ViewBindings.findChildViewById(rootView, id);
      if (userPhone == null) {
        break missingId;
      }

      // videoFragmentContainer is the last lookup. Passing its check means every required id was
      // found and the return below is reached.
      id = R.id.videoFragmentContainer;
      FragmentContainerView videoFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoFragmentContainer == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout again for the rootView field, and the same object was
      // already stored as contentLayout. Nested bindings are passed in place of the raw
      // included-layout views, in the constructor's positional order.
      return new ActivityOutgoingCallBinding((ConstraintLayout) rootView, backButton,
          badNetworkClose, badNetworkIcon, badNetworkPopup, badNetworkText, badNetworkTitle,
          binding_buttonAudio, buttonCloseKeypad, buttonHangUp, binding_buttonHold,
          binding_buttonKeypad, binding_buttonMore, binding_buttonMute, binding_buttonVideoCall,
          callControlsBackground, callControlsContainer, callControlsGroup, callInfoContainer,
          callStatsContainer, callTimer, callTimerVideoCall, conferenceParticipantsContainer,
          conferenceParticipantsList, dialpadBackspaceButton, dialpadContainer, dialpadInputField,
          expandParticipantsListButton, expandParticipantsListButtonBackground,
          expandParticipantsListButtonDumbView, headerContainer, binding_includeDialPad,
          lockIconCalling, multiplyActiveCallsContainer, multiplyActiveCallsTitle, myPhoneNumber,
          netQualityContainer, netQualityLabel, networkQualityIconVideoCall, participantsScrollLeft,
          participantsScrollRight, presenceStatus, contentLayout, rowBarrier,
          speakingParticipantAvatar, speakingParticipantAvatarBlueCircle,
          speakingParticipantContainer, speakingParticipantName, standardContactType, textCalling,
          textNetQuality, topBar, topBarContainer, topBarVideoCall, topBarVideoCallContainer,
          userAvatar, userName, userNameVideoCall, userPhone, videoFragmentContainer);
    }
    // Reached only through break missingId, so id holds the lookup that returned null.
    // getResourceName turns the numeric id into its full resource name, such as
    // package:id/userPhone when userPhone is absent. For an id unknown to these resources it would
    // itself throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing-view failure surfaces as this one exception type, with the resource name
    // appended by concat. Example: a missing callTimer yields the message "Missing required view
    // with ID: " followed by the full resource name of callTimer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
