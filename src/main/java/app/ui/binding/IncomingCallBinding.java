/*
 * Gathers the views of the ct_incoming_call layout into final public fields so call-screen code
 * can reach them directly. The inflate overloads build the layout and hand its root to bind. bind
 * looks up each id in a fixed order and leaves at the first absent one with an error that names
 * it. Five entries are not views but nested ButtonBinding objects: bind finds each as a plain View
 * and wraps it with ButtonBinding.bind. The root is stored twice, as rootLayout and rootContainer,
 * and both accessors return it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for ct_incoming_call.xml.
 */
public final class IncomingCallBinding implements ViewBinding {
    /**
     * Root of the layout. bind passes the same LinearLayout here and as rootContainer, so the two
     * fields are one object when the binding comes from bind.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final FrameLayout avatarContainer;

    /**
     * Holds a nested ButtonBinding, not a view. bind builds it from the view found under the
     * buttonAddParticipant id. buttonAudio, buttonHold, buttonKeypad and buttonMute are filled the
     * same way.
     */
    @NonNull
    public final ButtonBinding buttonAddParticipant;

    @NonNull
    public final LinearLayout buttonAnswer;

    @NonNull
    public final LinearLayout buttonAnswerWithVideo;

    @NonNull
    public final FrameLayout buttonArrows;

    @NonNull
    public final ButtonBinding buttonAudio;

    @NonNull
    public final LinearLayout buttonDecline;

    @NonNull
    public final ImageView buttonHangUp;

    @NonNull
    public final ButtonBinding buttonHold;

    @NonNull
    public final ButtonBinding buttonKeypad;

    @NonNull
    public final ButtonBinding buttonMute;

    @NonNull
    public final LinearLayout buttonRejectWithMessage;

    /**
     * Filled from the resource id call_controlls_container, whose spelling differs from this
     * field's name. A missing-view error reports that resource name, so search the layout for it
     * rather than for the field name.
     */
    @NonNull
    public final ConstraintLayout callControlsContainer;

    @NonNull
    public final LinearLayout callDuration;

    @NonNull
    public final SecureTextView callDurationTitle;

    /**
     * A platform Chronometer. The binding only holds the reference; starting or stopping it is
     * left to callers.
     */
    @NonNull
    public final Chronometer callTimer;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final RelativeLayout headerContainer;

    @NonNull
    public final ImageView lockIconCalling;

    @NonNull
    public final SecureTextView myPhoneNumber;

    @NonNull
    public final ConstraintLayout preAnswerLayout;

    /**
     * A ConstraintLayout Guideline, a positioning helper. It is required like any visible view, so
     * removing it from the layout makes bind throw.
     */
    @NonNull
    public final Guideline preAnswerLayoutCenterVGuidline;

    @NonNull
    public final ImageView presenceStatus;

    @NonNull
    public final SecureTextView relatedSl2Domain;

    /**
     * Same view as rootLayout when built by bind. Keeping both fields means callers may use either
     * name.
     */
    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final SecureTextView standardContactType;

    @NonNull
    public final FrameLayout swipeToAnswerWidgetContainer;

    @NonNull
    public final SecureTextView textCalling;

    @NonNull
    public final SecureTextView textNetQuality;

    /**
     * An AppBarLayout from the Material Components library, looked up and cast like the platform
     * widgets.
     */
    @NonNull
    public final AppBarLayout topBar;

    @NonNull
    public final ImageView userAvatar;

    @NonNull
    public final SecureTextView userName;

    @NonNull
    public final SecureTextView userPhone;

    public IncomingCallBinding(@NonNull LinearLayout rootLayout,
            @NonNull FrameLayout avatarContainer,
            @NonNull ButtonBinding buttonAddParticipant,
            @NonNull LinearLayout buttonAnswer,
            @NonNull LinearLayout buttonAnswerWithVideo,
            @NonNull FrameLayout buttonArrows,
            @NonNull ButtonBinding buttonAudio,
            @NonNull LinearLayout buttonDecline,
            @NonNull ImageView buttonHangUp,
            @NonNull ButtonBinding buttonHold,
            @NonNull ButtonBinding buttonKeypad,
            @NonNull ButtonBinding buttonMute,
            @NonNull LinearLayout buttonRejectWithMessage,
            @NonNull ConstraintLayout callControlsContainer,
            @NonNull LinearLayout callDuration,
            @NonNull SecureTextView callDurationTitle,
            @NonNull Chronometer callTimer,
            @NonNull FrameLayout fragmentContainer,
            @NonNull RelativeLayout headerContainer,
            @NonNull ImageView lockIconCalling,
            @NonNull SecureTextView myPhoneNumber,
            @NonNull ConstraintLayout preAnswerLayout,
            @NonNull Guideline preAnswerLayoutCenterVGuidline,
            @NonNull ImageView presenceStatus,
            @NonNull SecureTextView relatedSl2Domain,
            @NonNull LinearLayout rootContainer,
            @NonNull SecureTextView standardContactType,
            @NonNull FrameLayout swipeToAnswerWidgetContainer,
            @NonNull SecureTextView textCalling,
            @NonNull SecureTextView textNetQuality,
            @NonNull AppBarLayout topBar,
            @NonNull ImageView userAvatar,
            @NonNull SecureTextView userName,
            @NonNull SecureTextView userPhone) {
        this.rootLayout = rootLayout;
        this.avatarContainer = avatarContainer;
        this.buttonAddParticipant = buttonAddParticipant;
        this.buttonAnswer = buttonAnswer;
        this.buttonAnswerWithVideo = buttonAnswerWithVideo;
        this.buttonArrows = buttonArrows;
        this.buttonAudio = buttonAudio;
        this.buttonDecline = buttonDecline;
        this.buttonHangUp = buttonHangUp;
        this.buttonHold = buttonHold;
        this.buttonKeypad = buttonKeypad;
        this.buttonMute = buttonMute;
        this.buttonRejectWithMessage = buttonRejectWithMessage;
        this.callControlsContainer = callControlsContainer;
        this.callDuration = callDuration;
        this.callDurationTitle = callDurationTitle;
        this.callTimer = callTimer;
        this.fragmentContainer = fragmentContainer;
        this.headerContainer = headerContainer;
        this.lockIconCalling = lockIconCalling;
        this.myPhoneNumber = myPhoneNumber;
        this.preAnswerLayout = preAnswerLayout;
        this.preAnswerLayoutCenterVGuidline = preAnswerLayoutCenterVGuidline;
        this.presenceStatus = presenceStatus;
        this.relatedSl2Domain = relatedSl2Domain;
        this.rootContainer = rootContainer;
        this.standardContactType = standardContactType;
        this.swipeToAnswerWidgetContainer = swipeToAnswerWidgetContainer;
        this.textCalling = textCalling;
        this.textNetQuality = textNetQuality;
        this.topBar = topBar;
        this.userAvatar = userAvatar;
        this.userName = userName;
        this.userPhone = userPhone;
    }

    @NonNull
    public static IncomingCallBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup. Because it is reassigned before each search, the
        // error path after the block can name the view whose lookup failed.
        int id;
        // Every null check breaks out of this block, which skips the return and reaches the throw
        // below. Lookups run in the order written, so only the first absent id is reported. If
        // callTimer and topBar were both missing, the error would name callTimer, since it is
        // looked up earlier.
        missingId: {
            id = R.id.avatarContainer;
            FrameLayout avatarContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (avatarContainer == null) {
                break missingId;
            }

            id = R.id.buttonAddParticipant;
            // Fetched as a plain View with no cast, because it only serves as the root handed to
            // ButtonBinding.bind. The null check must come first, so a missing include is reported
            // by its own id.
            View buttonAddParticipant = ViewBindings.findChildViewById(rootView, id);
            if (buttonAddParticipant == null) {
                break missingId;
            }
            // Called right after the null check. Any exception thrown inside ButtonBinding.bind
            // escapes bind directly, bypassing the missing-view message, before any later id is
            // looked up.
            ButtonBinding buttonAddParticipantBinding = ButtonBinding.bind(buttonAddParticipant);

            id = R.id.buttonAnswer;
            LinearLayout buttonAnswer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonAnswer == null) {
                break missingId;
            }

            id = R.id.buttonAnswerWithVideo;
            LinearLayout buttonAnswerWithVideo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonAnswerWithVideo == null) {
                break missingId;
            }

            id = R.id.buttonArrows;
            FrameLayout buttonArrows = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonArrows == null) {
                break missingId;
            }

            id = R.id.buttonAudio;
            View buttonAudio = ViewBindings.findChildViewById(rootView, id);
            if (buttonAudio == null) {
                break missingId;
            }
            // Same pattern as buttonAddParticipant: find the included view, check it for null,
            // then wrap it in its own binding.
            ButtonBinding buttonAudioBinding = ButtonBinding.bind(buttonAudio);

            id = R.id.buttonDecline;
            LinearLayout buttonDecline = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonDecline == null) {
                break missingId;
            }

            id = R.id.buttonHangUp;
            ImageView buttonHangUp = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (buttonHangUp == null) {
                break missingId;
            }

            id = R.id.buttonHold;
            View buttonHold = ViewBindings.findChildViewById(rootView, id);
            if (buttonHold == null) {
                break missingId;
            }
            ButtonBinding buttonHoldBinding = ButtonBinding.bind(buttonHold);

            id = R.id.buttonKeypad;
            View buttonKeypad = ViewBindings.findChildViewById(rootView, id);
            if (buttonKeypad == null) {
                break missingId;
            }
            ButtonBinding buttonKeypadBinding = ButtonBinding.bind(buttonKeypad);

            id = R.id.buttonMute;
            View buttonMute = ViewBindings.findChildViewById(rootView, id);
            if (buttonMute == null) {
                break missingId;
            }
            ButtonBinding buttonMuteBinding = ButtonBinding.bind(buttonMute);

            id = R.id.buttonRejectWithMessage;
            LinearLayout buttonRejectWithMessage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonRejectWithMessage == null) {
                break missingId;
            }

            // The lookup uses the underscore-style resource id. The local variable and field use
            // the camel-case name, so the two cannot be matched by searching for a single
            // spelling.
            id = R.id.call_controlls_container;
            ConstraintLayout callControlsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (callControlsContainer == null) {
                break missingId;
            }

            id = R.id.callDuration;
            LinearLayout callDuration = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (callDuration == null) {
                break missingId;
            }

            id = R.id.callDurationTitle;
            SecureTextView callDurationTitle = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (callDurationTitle == null) {
                break missingId;
            }

            id = R.id.callTimer;
            Chronometer callTimer = (Chronometer) ViewBindings.findChildViewById(rootView, id);
            if (callTimer == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.headerContainer;
            RelativeLayout headerContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }

            id = R.id.lockIconCalling;
            ImageView lockIconCalling = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (lockIconCalling == null) {
                break missingId;
            }

            id = R.id.myPhoneNumber;
            SecureTextView myPhoneNumber = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (myPhoneNumber == null) {
                break missingId;
            }

            id = R.id.preAnswerLayout;
            ConstraintLayout preAnswerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (preAnswerLayout == null) {
                break missingId;
            }

            id = R.id.preAnswerLayoutCenterVGuidline;
            // The cast to Guideline throws ClassCastException, not the missing-view error, if a
            // view of another type carries this id.
            Guideline preAnswerLayoutCenterVGuidline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (preAnswerLayoutCenterVGuidline == null) {
                break missingId;
            }

            id = R.id.presenceStatus;
            ImageView presenceStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (presenceStatus == null) {
                break missingId;
            }

            id = R.id.relatedSl2Domain;
            SecureTextView relatedSl2Domain = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (relatedSl2Domain == null) {
                break missingId;
            }

            // The root is cast, not looked up. A root that is not a LinearLayout throws
            // ClassCastException at this point, after the earlier lookups have succeeded.
            LinearLayout rootContainer = (LinearLayout) rootView;

            id = R.id.standardContactType;
            SecureTextView standardContactType = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (standardContactType == null) {
                break missingId;
            }

            id = R.id.swipeToAnswerWidgetContainer;
            FrameLayout swipeToAnswerWidgetContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeToAnswerWidgetContainer == null) {
                break missingId;
            }

            id = R.id.textCalling;
            SecureTextView textCalling = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (textCalling == null) {
                break missingId;
            }

            id = R.id.textNetQuality;
            SecureTextView textNetQuality = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (textNetQuality == null) {
                break missingId;
            }

            id = R.id.topBar;
            // Looked up and cast like any other child view. If the layout places the app bar
            // somewhere else, this lookup fails and bind throws.
            AppBarLayout topBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.userAvatar;
            ImageView userAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (userAvatar == null) {
                break missingId;
            }

            id = R.id.userName;
            SecureTextView userName = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            id = R.id.userPhone;
            SecureTextView userPhone = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (userPhone == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order. rootContainer appears both first
            // and as the twenty-sixth argument, so rootLayout and rootContainer receive the same
            // view. The five ButtonBinding objects go where the constructor expects sub-bindings.
            return new IncomingCallBinding(rootContainer, avatarContainer, buttonAddParticipantBinding, buttonAnswer, buttonAnswerWithVideo, buttonArrows, buttonAudioBinding, buttonDecline, buttonHangUp, buttonHoldBinding, buttonKeypadBinding, buttonMuteBinding, buttonRejectWithMessage, callControlsContainer, callDuration, callDurationTitle, callTimer, fragmentContainer, headerContainer, lockIconCalling, myPhoneNumber, preAnswerLayout, preAnswerLayoutCenterVGuidline, presenceStatus, relatedSl2Domain, rootContainer, standardContactType, swipeToAnswerWidgetContainer, textCalling, textNetQuality, topBar, userAvatar, userName, userPhone);
        }
        // Runs only after a break from the labelled block. It converts the last assigned id into a
        // name of the form package:type/entry for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static IncomingCallBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and no attachment, so the root carries no layout parameters from
        // a parent.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static IncomingCallBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent so its layout parameters can be generated for the root, but attaches
        // through addView below instead of through inflate. A true attachToParent therefore
        // requires a non-null parent.
        View root = layoutInflater.inflate(R.layout.ct_incoming_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind either returns a complete binding or throws; no partially filled binding is ever
        // returned.
        return bind(root);
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        // ViewBinding's required accessor. It returns the same object as getRootLayout, typed as
        // View.
        return rootLayout;
    }
}
