/*
 * Gives typed access to the play_audio layout: a LinearLayout root, three image buttons, a seek
 * bar, a SecureTextView timer and a progress bar. Callers get an instance from inflate, which
 * creates the tree and delegates to bind, or they call bind on a tree they inflated themselves.
 * bind checks the six ids in order and builds the instance only when all resolve, so every field
 * is non-null once construction succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

/** View binding of layout play_audio: one field per view with an id. */
public final class PlayAudioBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final ImageButton downloadButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Declared as the custom SecureTextView class; the lookup in bind casts to this type, so the
   * view under timerTextView must be a SecureTextView or a subclass.
   */
  @NonNull
  public final SecureTextView timerTextView;

  @NonNull
  public final ProgressBar progressView;

  private PlayAudioBinding(@NonNull LinearLayout root, @NonNull ImageButton playPauseButton, @NonNull ImageButton downloadButton, @NonNull ImageButton moreButton, @NonNull SeekBar seekBar, @NonNull SecureTextView timerTextView, @NonNull ProgressBar progressView) {
    this.root = root;
    this.playPauseButton = playPauseButton;
    this.downloadButton = downloadButton;
    this.moreButton = moreButton;
    this.seekBar = seekBar;
    this.timerTextView = timerTextView;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PlayAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, even when attachToParent is true, so the result is the layout
    // root that bind expects; addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.play_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayAudioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before every lookup, so after a break the error path knows which view was
      // missing; the order below is the order in which missing views are detected.
      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      ImageButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.timerTextView;
      // The generic lookup is cast to SecureTextView at this assignment; a plain TextView with
      // this id throws ClassCastException rather than breaking out.
      SecureTextView timerTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerTextView == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // Built only after all six lookups succeed; the root cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new PlayAudioBinding((LinearLayout) rootView, playPauseButton, downloadButton, moreButton, seekBar, timerTextView, progressView);
    }
    // Converts the id of the first missing view into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as a NullPointerException with the resource name appended.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
