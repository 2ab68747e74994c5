/*
 * Builds a typed holder of the views in the activity_incoming_call layout, whose root is a
 * ConstraintLayout. The inflate overloads inflate that layout and hand the result to bind, and
 * bind resolves twenty-one required children by id before calling the constructor. The holder
 * exposes the root twice, as rootLayout and as rootView, and both are filled from the same view
 * passed to bind. A missing child makes bind throw with the resource name of that id, so a
 * returned holder has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.component.IncomingCallSwipeView;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * All fields are public and final, so callers read views directly and a binding never switches to
 * a different tree after construction.
 */
public final class IncomingCallBinding2 implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as rootView, because bind passes the one cast root
   * into both parameters.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout buttonAnswer;

  @NonNull
  public final LinearLayout buttonAnswerWithVideo;

  @NonNull
  public final LinearLayout buttonDecline;

  @NonNull
  public final LinearLayout buttonRejectWithMessage;

  @NonNull
  public final ConstraintLayout callInfoContainer;

  @NonNull
  public final ConstraintLayout controlsContainer;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final ImageView lockIconCalling;

  @NonNull
  public final SecureTextView myPhoneNumber;

  @NonNull
  public final LinearLayout netQualityContainer;

  @NonNull
  public final ConstraintLayout preAnswerLayout;

  @NonNull
  public final ImageView presenceStatus;

  @NonNull
  public final SecureTextView relatedSl2Domain;

  /**
   * Holds the cast root itself rather than a child found by id, so it cannot be missing once bind
   * gets past the cast.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SecureTextView standardContactType;

  /**
   * Typed as IncomingCallSwipeView, so the view found under swipeToAnswerContainer must be of that
   * class, otherwise the typed assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final IncomingCallSwipeView swipeToAnswerContainer;

  @NonNull
  public final SecureTextView textCalling;

  @NonNull
  public final SecureTextView textNetQuality;

  @NonNull
  public final AppBarLayout topBar;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final SecureTextView userName;

  @NonNull
  public final SecureTextView userPhone;

  /**
   * Plain field assignment with no validation; the non-null guarantee comes from bind, so code
   * that calls this constructor directly must supply every view itself.
   */
  public IncomingCallBinding2(@NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout buttonAnswer, @NonNull LinearLayout buttonAnswerWithVideo,
      @NonNull LinearLayout buttonDecline, @NonNull LinearLayout buttonRejectWithMessage,
      @NonNull ConstraintLayout callInfoContainer, @NonNull ConstraintLayout controlsContainer,
      @NonNull ConstraintLayout headerContainer, @NonNull ImageView lockIconCalling,
      @NonNull SecureTextView myPhoneNumber, @NonNull LinearLayout netQualityContainer,
      @NonNull ConstraintLayout preAnswerLayout, @NonNull ImageView presenceStatus,
      @NonNull SecureTextView relatedSl2Domain, @NonNull ConstraintLayout rootView,
      @NonNull SecureTextView standardContactType,
      @NonNull IncomingCallSwipeView swipeToAnswerContainer, @NonNull SecureTextView textCalling,
      @NonNull SecureTextView textNetQuality, @NonNull AppBarLayout topBar,
      @NonNull ImageView userAvatar, @NonNull SecureTextView userName,
      @NonNull SecureTextView userPhone) {
    this.rootLayout = rootLayout;
    this.buttonAnswer = buttonAnswer;
    this.buttonAnswerWithVideo = buttonAnswerWithVideo;
    this.buttonDecline = buttonDecline;
    this.buttonRejectWithMessage = buttonRejectWithMessage;
    this.callInfoContainer = callInfoContainer;
    this.controlsContainer = controlsContainer;
    this.headerContainer = headerContainer;
    this.lockIconCalling = lockIconCalling;
    this.myPhoneNumber = myPhoneNumber;
    this.netQualityContainer = netQualityContainer;
    this.preAnswerLayout = preAnswerLayout;
    this.presenceStatus = presenceStatus;
    this.relatedSl2Domain = relatedSl2Domain;
    this.rootView = rootView;
    this.standardContactType = standardContactType;
    this.swipeToAnswerContainer = swipeToAnswerContainer;
    this.textCalling = textCalling;
    this.textNetQuality = textNetQuality;
    this.topBar = topBar;
    this.userAvatar = userAvatar;
    this.userName = userName;
    this.userPhone = userPhone;
  }

  /**
   * Narrows the return type to ConstraintLayout, which matches the cast performed in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Delegates with a null parent and no attachment, so the returned root has no container layout
   * params.
   */
  @NonNull
  public static IncomingCallBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingCallBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, because attaching would make inflate return the parent rather
    // than the layout root; when attachment is requested it is done afterward with addView.
    View root = inflater.inflate(R.layout.activity_incoming_call, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingCallBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Lookups run in a fixed order and each one writes its id first, so a break leaves id naming
    // the first absent view. For example, if userAvatar and userPhone are both missing, userAvatar
    // is reported, because it is checked earlier.
    missingId: {
      id = R.id.buttonAnswer;
      LinearLayout buttonAnswer = ViewBindings.findChildViewById(rootView, id);
      if (buttonAnswer == null) {
        break missingId;
      }

      id = R.id.buttonAnswerWithVideo;
      LinearLayout buttonAnswerWithVideo = ViewBindings.findChildViewById(rootView, id);
      if (buttonAnswerWithVideo == null) {
        break missingId;
      }

      id = R.id.buttonDecline;
      LinearLayout buttonDecline = ViewBindings.findChildViewById(rootView, id);
      if (buttonDecline == null) {
        break missingId;
      }

      id = R.id.buttonRejectWithMessage;
      LinearLayout buttonRejectWithMessage = ViewBindings.findChildViewById(rootView, id);
      if (buttonRejectWithMessage == null) {
        break missingId;
      }

      id = R.id.callInfoContainer;
      ConstraintLayout callInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (callInfoContainer == null) {
        break missingId;
      }

      id = R.id.controlsContainer;
      ConstraintLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.lockIconCalling;
      ImageView lockIconCalling = ViewBindings.findChildViewById(rootView, id);
      if (lockIconCalling == null) {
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

      id = R.id.preAnswerLayout;
      ConstraintLayout preAnswerLayout = ViewBindings.findChildViewById(rootView, id);
      if (preAnswerLayout == null) {
        break missingId;
      }

      id = R.id.presenceStatus;
      ImageView presenceStatus = ViewBindings.findChildViewById(rootView, id);
      if (presenceStatus == null) {
        break missingId;
      }

      id = R.id.relatedSl2Domain;
      SecureTextView relatedSl2Domain = ViewBindings.findChildViewById(rootView, id);
      if (relatedSl2Domain == null) {
        break missingId;
      }

      // The root cast happens in the middle of the sequence. If the first thirteen lookups succeed
      // and the root is not a ConstraintLayout, a ClassCastException is thrown here before the
      // remaining eight ids are checked, while a view missing earlier in the sequence still
      // produces the NullPointerException first.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.standardContactType;
      SecureTextView standardContactType = ViewBindings.findChildViewById(rootView, id);
      if (standardContactType == null) {
        break missingId;
      }

      id = R.id.swipeToAnswerContainer;
      IncomingCallSwipeView swipeToAnswerContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeToAnswerContainer == null) {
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

      id = R.id.userPhone;
      SecureTextView userPhone = ViewBindings.findChildViewById(rootView, id);
      if (userPhone == null) {
        break missingId;
      }

      // The root is cast again for rootLayout, and rootView2 from the earlier cast goes into the
      // rootView parameter, so both fields reference the same view.
      return new IncomingCallBinding2((ConstraintLayout) rootView, buttonAnswer,
          buttonAnswerWithVideo, buttonDecline, buttonRejectWithMessage, callInfoContainer,
          controlsContainer, headerContainer, lockIconCalling, myPhoneNumber, netQualityContainer,
          preAnswerLayout, presenceStatus, relatedSl2Domain, rootView2, standardContactType,
          swipeToAnswerContainer, textCalling, textNetQuality, topBar, userAvatar, userName,
          userPhone);
    }
    // getResourceName turns the int id into its package:type/name text for the exception message;
    // the exception type is NullPointerException even though no dereference failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
