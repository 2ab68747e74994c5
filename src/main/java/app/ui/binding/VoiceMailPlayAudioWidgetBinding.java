/*
 * Builds a typed holder for the voice_mail_play_audio_widget layout, a LinearLayout holding
 * playback controls: play/pause, skip back, skip forward, output and speed buttons, a SeekBar, a
 * download ProgressBar, two time labels and a Barrier. inflate inflates the layout and passes it
 * to bind, and bind can also wrap a tree that was inflated elsewhere. bind resolves all ten
 * children by id and hands them to the constructor, or throws naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

/**
 * Every field is final and non-null after bind, so callers can wire listeners to any control
 * without null checks.
 */
public final class VoiceMailPlayAudioWidgetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * A ConstraintLayout Barrier is a View, so it is found by id like the other children and is
   * required just as strictly.
   */
  @NonNull
  public final Barrier barrierTimers;

  @NonNull
  public final SecureTextView currentPositionSeconds;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final ImageView outputButton;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ImageView scrollBackButton;

  @NonNull
  public final ImageView scrollForwardButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView speedButton;

  @NonNull
  public final SecureTextView totalDurationSeconds;

  /**
   * Assigns fields only and checks nothing; code that builds a holder without bind must supply
   * every view itself.
   */
  public VoiceMailPlayAudioWidgetBinding(@NonNull LinearLayout rootLayout,
      @NonNull Barrier barrierTimers, @NonNull SecureTextView currentPositionSeconds,
      @NonNull ProgressBar downloadProgress, @NonNull ImageView outputButton,
      @NonNull ImageView playPauseButton, @NonNull ImageView scrollBackButton,
      @NonNull ImageView scrollForwardButton, @NonNull SeekBar seekBar,
      @NonNull ImageView speedButton, @NonNull SecureTextView totalDurationSeconds) {
    this.rootLayout = rootLayout;
    this.barrierTimers = barrierTimers;
    this.currentPositionSeconds = currentPositionSeconds;
    this.downloadProgress = downloadProgress;
    this.outputButton = outputButton;
    this.playPauseButton = playPauseButton;
    this.scrollBackButton = scrollBackButton;
    this.scrollForwardButton = scrollForwardButton;
    this.seekBar = seekBar;
    this.speedButton = speedButton;
    this.totalDurationSeconds = totalDurationSeconds;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, which matches the cast done in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static VoiceMailPlayAudioWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceMailPlayAudioWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the widget's own root comes back for binding; when
    // attachToParent is true the root is added afterward, and parent must then be non-null.
    View root = inflater.inflate(R.layout.voice_mail_play_audio_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceMailPlayAudioWidgetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Checks run in a fixed order starting with barrierTimers, and each writes id before
    // searching. If seekBar is the only missing view, the first seven lookups succeed, the break
    // leaves id set to seekBar, and speedButton and totalDurationSeconds are never looked up.
    missingId: {
      id = R.id.barrierTimers;
      Barrier barrierTimers = ViewBindings.findChildViewById(rootView, id);
      if (barrierTimers == null) {
        break missingId;
      }

      id = R.id.currentPositionSeconds;
      // Typed as SecureTextView, so the view found under currentPositionSeconds must be that
      // class, or the typed assignment fails with a ClassCastException.
      SecureTextView currentPositionSeconds = ViewBindings.findChildViewById(rootView, id);
      if (currentPositionSeconds == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.outputButton;
      ImageView outputButton = ViewBindings.findChildViewById(rootView, id);
      if (outputButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.scrollBackButton;
      ImageView scrollBackButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollBackButton == null) {
        break missingId;
      }

      id = R.id.scrollForwardButton;
      ImageView scrollForwardButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollForwardButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.speedButton;
      ImageView speedButton = ViewBindings.findChildViewById(rootView, id);
      if (speedButton == null) {
        break missingId;
      }

      id = R.id.totalDurationSeconds;
      SecureTextView totalDurationSeconds = ViewBindings.findChildViewById(rootView, id);
      if (totalDurationSeconds == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all ten lookups succeed.
      return new VoiceMailPlayAudioWidgetBinding((LinearLayout) rootView, barrierTimers,
          currentPositionSeconds, downloadProgress, outputButton, playPauseButton, scrollBackButton,
          scrollForwardButton, seekBar, speedButton, totalDurationSeconds);
    }
    // The numeric id is turned into its resource name so the exception message identifies the view
    // that is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
