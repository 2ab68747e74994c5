/*
 * Gives typed access to the views of the voice settings screen layout so callers use fields
 * instead of repeated id lookups. The inflate methods create the layout and pass its root to bind,
 * and bind can also be called on a tree already inflated from that layout. bind looks up each of
 * its twenty-seven required children in a fixed order and stops at the first absent one with a
 * NullPointerException naming its id. Only when every child is found does it cast the root and
 * build the binding, which then holds final references and does no later lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; all fields are final
 * and set once in the constructor.
 */
public final class SetVoiceScreenBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind stores the cast root view here, and both getRoot and
   * getRootLayout return it.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RelativeLayout audioCodec;

  @NonNull
  public final ImageView audioCodecArrow;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RelativeLayout bluetoothDevices;

  @NonNull
  public final ImageView bluetoothDevicesArrow;

  @NonNull
  public final ConstraintLayout echoCancellationContainer;

  @NonNull
  public final SecureTextView echoCancellationDescr;

  @NonNull
  public final SecureTextView echoCancellationTitle;

  @NonNull
  public final SwitchCompat echoCancellationToggle;

  @NonNull
  public final ConstraintLayout echoCancellerCalibrationContainer;

  @NonNull
  public final SecureTextView echoCancellerCalibrationDescr;

  @NonNull
  public final ProgressBar echoCancellerCalibrationProgress;

  @NonNull
  public final SecureTextView echoCancellerCalibrationTitle;

  /**
   * Filled from the view with id enable_logging_switch; the field name and the id are spelled
   * differently, so trace it in the layout by the id.
   */
  @NonNull
  public final SwitchCompat enableLoggingSwitch;

  @NonNull
  public final RelativeLayout incomingCallRingTone;

  @NonNull
  public final ImageView incomingCallRingToneArrow;

  @NonNull
  public final SecureTextView ipAddressText;

  @NonNull
  public final SecureTextView ipAddressTextLabel;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SecureTextView serverText;

  @NonNull
  public final SecureTextView serverTextLabel;

  /**
   * Filled from the view with id top_part, not an id spelled like the field.
   */
  @NonNull
  public final AppBarLayout topPart;

  @NonNull
  public final ImageView voiceActiveIndicator;

  /**
   * Filled from the view with id voice_push_notification_switch; the field name does not follow
   * that id, so renaming one leaves the other unchanged.
   */
  @NonNull
  public final SwitchCompat beldeRioNotificationSwitch;

  /**
   * Filled from voice_registration_button, and voiceSettingsContainer from
   * voice_settings_container; both ids differ in spelling from their fields.
   */
  @NonNull
  public final ImageView voiceRegistrationButton;

  @NonNull
  public final LinearLayout voiceSettingsContainer;

  @NonNull
  public final SwitchCompat wifiOnlyToggle;

  /**
   * Only stores references and does no lookups or checks, so code that calls it directly instead
   * of bind must supply views from the matching layout itself.
   */
  public SetVoiceScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout audioCodec, @NonNull ImageView audioCodecArrow,
      @NonNull ImageButton backButton, @NonNull RelativeLayout bluetoothDevices,
      @NonNull ImageView bluetoothDevicesArrow,
      @NonNull ConstraintLayout echoCancellationContainer,
      @NonNull SecureTextView echoCancellationDescr,
      @NonNull SecureTextView echoCancellationTitle,
      @NonNull SwitchCompat echoCancellationToggle,
      @NonNull ConstraintLayout echoCancellerCalibrationContainer,
      @NonNull SecureTextView echoCancellerCalibrationDescr,
      @NonNull ProgressBar echoCancellerCalibrationProgress,
      @NonNull SecureTextView echoCancellerCalibrationTitle,
      @NonNull SwitchCompat enableLoggingSwitch,
      @NonNull RelativeLayout incomingCallRingTone,
      @NonNull ImageView incomingCallRingToneArrow,
      @NonNull SecureTextView ipAddressText,
      @NonNull SecureTextView ipAddressTextLabel,
      @NonNull ScrollView scrollView, @NonNull SecureTextView serverText,
      @NonNull SecureTextView serverTextLabel, @NonNull AppBarLayout topPart,
      @NonNull ImageView voiceActiveIndicator,
      @NonNull SwitchCompat beldeRioNotificationSwitch,
      @NonNull ImageView voiceRegistrationButton,
      @NonNull LinearLayout voiceSettingsContainer,
      @NonNull SwitchCompat wifiOnlyToggle) {
    this.root = rootView;
    this.audioCodec = audioCodec;
    this.audioCodecArrow = audioCodecArrow;
    this.backButton = backButton;
    this.bluetoothDevices = bluetoothDevices;
    this.bluetoothDevicesArrow = bluetoothDevicesArrow;
    this.echoCancellationContainer = echoCancellationContainer;
    this.echoCancellationDescr = echoCancellationDescr;
    this.echoCancellationTitle = echoCancellationTitle;
    this.echoCancellationToggle = echoCancellationToggle;
    this.echoCancellerCalibrationContainer = echoCancellerCalibrationContainer;
    this.echoCancellerCalibrationDescr = echoCancellerCalibrationDescr;
    this.echoCancellerCalibrationProgress = echoCancellerCalibrationProgress;
    this.echoCancellerCalibrationTitle = echoCancellerCalibrationTitle;
    this.enableLoggingSwitch = enableLoggingSwitch;
    this.incomingCallRingTone = incomingCallRingTone;
    this.incomingCallRingToneArrow = incomingCallRingToneArrow;
    this.ipAddressText = ipAddressText;
    this.ipAddressTextLabel = ipAddressTextLabel;
    this.scrollView = scrollView;
    this.serverText = serverText;
    this.serverTextLabel = serverTextLabel;
    this.topPart = topPart;
    this.voiceActiveIndicator = voiceActiveIndicator;
    this.beldeRioNotificationSwitch = beldeRioNotificationSwitch;
    this.voiceRegistrationButton = voiceRegistrationButton;
    this.voiceSettingsContainer = voiceSettingsContainer;
    this.wifiOnlyToggle = wifiOnlyToggle;
  }

  /**
   * Returns the root with its concrete RelativeLayout type, so callers need not cast the result of
   * getRoot.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    return root;
  }

  /**
   * Required by ViewBinding; same object as getRootLayout, typed as a plain View.
   */
  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * Passes a null parent, and LayoutInflater ignores the root element's layout parameters when
   * there is no parent, so whoever adds this root to a container must supply parameters.
   */
  @NonNull
  public static SetVoiceScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true needs a non-null parent, because parent.addView is then called
   * on it directly.
   */
  @NonNull
  public static SetVoiceScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a given parent supply layout parameters, but
    // returns the inflated root itself, which is what bind needs.
    View root = inflater.inflate(R.layout.set_voice_screen, parent, false);
    // Attaching by hand after inflation keeps root, not parent, as the value passed on to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root is already a child of
    // parent.
    return bind(root);
  }

  /**
   * Expects the root of the voice settings layout; an absent child raises NullPointerException,
   * and a root that is not a RelativeLayout raises ClassCastException, but only once all lookups
   * have passed.
   */
  @NonNull
  public static SetVoiceScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the failing id,
    // while full success returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.audioCodec;
      // findChildViewById searches the views under rootView and returns null when nothing matches;
      // the result is cast to the declared type, so a view with the right id but another class
      // throws ClassCastException rather than reaching the missing-view report.
      RelativeLayout audioCodec = ViewBindings.findChildViewById(rootView, id);
      if (audioCodec == null) {
        break missingId;
      }

      id = R.id.audioCodecArrow;
      ImageView audioCodecArrow = ViewBindings.findChildViewById(rootView, id);
      if (audioCodecArrow == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bluetoothDevices;
      RelativeLayout bluetoothDevices = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothDevices == null) {
        break missingId;
      }

      id = R.id.bluetoothDevicesArrow;
      ImageView bluetoothDevicesArrow = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothDevicesArrow == null) {
        break missingId;
      }

      id = R.id.echoCancellationContainer;
      ConstraintLayout echoCancellationContainer = ViewBindings.findChildViewById(rootView, id);
      if (echoCancellationContainer == null) {
        break missingId;
      }

      id = R.id.echoCancellationDescr;
      SecureTextView echoCancellationDescr = ViewBindings.findChildViewById(rootView, id);
      if (echoCancellationDescr == null) {
        break missingId;
      }

      id = R.id.echoCancellationTitle;
      SecureTextView echoCancellationTitle = ViewBindings.findChildViewById(rootView, id);
      if (echoCancellationTitle == null) {
        break missingId;
      }

      id = R.id.echoCancellationToggle;
      SwitchCompat echoCancellationToggle = ViewBindings.findChildViewById(rootView, id);
      if (echoCancellationToggle == null) {
        break missingId;
      }

      id = R.id.echoCancellerCalibrationContainer;
      ConstraintLayout echoCancellerCalibrationContainer = ViewBindings.findChildViewById(rootView, id);
      if (echoCancellerCalibrationContainer == null) {
        break missingId;
      }

      id = R.id.echoCancellerCalibrationDescr;
      SecureTextView echoCancellerCalibrationDescr = ViewBindings.findChildViewById(rootView, id);
      if (echoCancellerCalibrationDescr == null) {
        break missingId;
      }

      id = R.id.echoCancellerCalibrationProgress;
      // The progress view must be a ProgressBar or a subclass, or the assignment's cast fails even
      // though the id is present.
      ProgressBar echoCancellerCalibrationProgress = ViewBindings.findChildViewById(rootView, id);
      if (echoCancellerCalibrationProgress == null) {
        break missingId;
      }

      id = R.id.echoCancellerCalibrationTitle;
      SecureTextView echoCancellerCalibrationTitle = ViewBindings.findChildViewById(rootView, id);
      if (echoCancellerCalibrationTitle == null) {
        break missingId;
      }

      // From here several ids use underscores while the fields use camel case, so the id recorded
      // on failure is the one to look for in the layout.
      id = R.id.enable_logging_switch;
      SwitchCompat enableLoggingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableLoggingSwitch == null) {
        break missingId;
      }

      id = R.id.incomingCallRingTone;
      RelativeLayout incomingCallRingTone = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallRingTone == null) {
        break missingId;
      }

      id = R.id.incomingCallRingToneArrow;
      ImageView incomingCallRingToneArrow = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallRingToneArrow == null) {
        break missingId;
      }

      id = R.id.ipAddressText;
      SecureTextView ipAddressText = ViewBindings.findChildViewById(rootView, id);
      if (ipAddressText == null) {
        break missingId;
      }

      id = R.id.ipAddressTextLabel;
      SecureTextView ipAddressTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (ipAddressTextLabel == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.serverText;
      SecureTextView serverText = ViewBindings.findChildViewById(rootView, id);
      if (serverText == null) {
        break missingId;
      }

      id = R.id.serverTextLabel;
      SecureTextView serverTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (serverTextLabel == null) {
        break missingId;
      }

      id = R.id.top_part;
      AppBarLayout topPart = ViewBindings.findChildViewById(rootView, id);
      if (topPart == null) {
        break missingId;
      }

      id = R.id.voiceActiveIndicator;
      ImageView voiceActiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (voiceActiveIndicator == null) {
        break missingId;
      }

      // The id recorded here, not the field name, is what a failure message will show.
      id = R.id.voice_push_notification_switch;
      SwitchCompat beldeRioNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (beldeRioNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.voice_registration_button;
      ImageView voiceRegistrationButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceRegistrationButton == null) {
        break missingId;
      }

      id = R.id.voice_settings_container;
      LinearLayout voiceSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceSettingsContainer == null) {
        break missingId;
      }

      id = R.id.wifiOnlyToggle;
      SwitchCompat wifiOnlyToggle = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlyToggle == null) {
        break missingId;
      }

      // Reached only when all twenty-seven lookups succeeded; the root is cast only at this point,
      // so a wrong root type is reported after every child check has passed.
      return new SetVoiceScreenBinding((RelativeLayout) rootView, audioCodec, audioCodecArrow,
          backButton, bluetoothDevices, bluetoothDevicesArrow, echoCancellationContainer,
          echoCancellationDescr, echoCancellationTitle, echoCancellationToggle,
          echoCancellerCalibrationContainer, echoCancellerCalibrationDescr,
          echoCancellerCalibrationProgress, echoCancellerCalibrationTitle, enableLoggingSwitch,
          incomingCallRingTone, incomingCallRingToneArrow, ipAddressText, ipAddressTextLabel,
          scrollView, serverText, serverTextLabel, topPart, voiceActiveIndicator,
          beldeRioNotificationSwitch, voiceRegistrationButton, voiceSettingsContainer,
          wifiOnlyToggle);
    }
    // Reached only through a break. Example: if wifiOnlyToggle is absent, every earlier lookup has
    // passed, id holds R.id.wifiOnlyToggle, and getResourceName returns the full name in the
    // package:id/wifiOnlyToggle form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means bind never yields a partly filled binding; callers
    // that can lack a view must catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
