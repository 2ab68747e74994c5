/*
 * Binds the player toolbar layout, a LinearLayout root holding playback buttons, a SeekBar and a
 * duration TextView. VoiceMailRecordPlayerBinding reaches it through its included playerToolbar
 * view, while the inflate overloads build one on its own. Both paths end in bind, which checks the
 * seven ids in field order and either returns a full binding or throws naming the first absent id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout voice_mail_record_player_player_toolbar: one field per view with an id. */
public final class VoiceMailRecordPlayerPlayerToolbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final Button playbackSpeedButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final Button outputButton;

  @NonNull
  public final TextView totalDurationTextView;

  @NonNull
  public final ImageButton scrollBackButton;

  @NonNull
  public final ImageButton scrollForwardButton;

  private VoiceMailRecordPlayerPlayerToolbarBinding(@NonNull LinearLayout root, @NonNull ImageButton playPauseButton, @NonNull Button playbackSpeedButton, @NonNull SeekBar seekBar, @NonNull Button outputButton, @NonNull TextView totalDurationTextView, @NonNull ImageButton scrollBackButton, @NonNull ImageButton scrollForwardButton) {
    this.root = root;
    this.playPauseButton = playPauseButton;
    this.playbackSpeedButton = playbackSpeedButton;
    this.seekBar = seekBar;
    this.outputButton = outputButton;
    this.totalDurationTextView = totalDurationTextView;
    this.scrollBackButton = scrollBackButton;
    this.scrollForwardButton = scrollForwardButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VoiceMailRecordPlayerPlayerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is in no view tree until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceMailRecordPlayerPlayerToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the addView below does it when asked, and
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.voice_mail_record_player_player_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceMailRecordPlayerPlayerToolbarBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being tried. A break leaves the first missing one there for the
    // message after the block, and success returns from within.
    missingId: {
      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.playbackSpeedButton;
      Button playbackSpeedButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      // An id that the layout puts on a different widget type passes the null check but fails with
      // ClassCastException at this assignment, because findChildViewById returns an unchecked
      // generic.
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.outputButton;
      Button outputButton = ViewBindings.findChildViewById(rootView, id);
      if (outputButton == null) {
        break missingId;
      }

      id = R.id.totalDurationTextView;
      TextView totalDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalDurationTextView == null) {
        break missingId;
      }

      id = R.id.scrollBackButton;
      ImageButton scrollBackButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollBackButton == null) {
        break missingId;
      }

      id = R.id.scrollForwardButton;
      ImageButton scrollForwardButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollForwardButton == null) {
        break missingId;
      }

      // When this root comes from an include in the player layout, the cast depends on the
      // included file's root tag; anything other than LinearLayout throws ClassCastException.
      return new VoiceMailRecordPlayerPlayerToolbarBinding((LinearLayout) rootView, playPauseButton, playbackSpeedButton, seekBar, outputButton, totalDurationTextView, scrollBackButton, scrollForwardButton);
    }
    // For example, a toolbar without scrollForwardButton gives "Missing required view with ID:
    // …:id/scrollForwardButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
