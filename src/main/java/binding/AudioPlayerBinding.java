/*
 * Looks up the six child views of the audio_player layout by id and keeps them in final fields,
 * with the root cast to LinearLayout. inflate builds the view tree and hands it to bind. bind
 * throws an exception naming the first id it cannot find, so a binding exists only when every view
 * is present.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.secureline.ui.view.dravenex.component.PlayAudioWidget;
import com.dravenex.sl2.R;

/** View binding of layout audio_player: one field per view with an id. */
public final class AudioPlayerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView senderInfoText;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView fileNameText;

  @NonNull
  public final PlayAudioWidget audioWidget;

  /**
   * Private: instances come only from bind, after it has checked each view for null.
   */
  private AudioPlayerBinding(@NonNull LinearLayout root, @NonNull TextView senderInfoText, @NonNull Button downloadButton, @NonNull Button shareButton, @NonNull ImageButton backButton, @NonNull TextView fileNameText, @NonNull PlayAudioWidget audioWidget) {
    this.root = root;
    this.senderInfoText = senderInfoText;
    this.downloadButton = downloadButton;
    this.shareButton = shareButton;
    this.backButton = backButton;
    this.fileNameText = fileNameText;
    this.audioWidget = audioWidget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false even when a parent is given, so the parent only lends layout params and bind
    // receives the layout's own root, not the parent. parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw below, with id holding the missing id.
    // Lookups run in field order, so if two views are missing, the one checked first is named.
    missingId: {
      id = R.id.senderInfoText;
      TextView senderInfoText = ViewBindings.findChildViewById(rootView, id);
      if (senderInfoText == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      Button downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fileNameText;
      TextView fileNameText = ViewBindings.findChildViewById(rootView, id);
      if (fileNameText == null) {
        break missingId;
      }

      id = R.id.audioWidget;
      PlayAudioWidget audioWidget = ViewBindings.findChildViewById(rootView, id);
      if (audioWidget == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new AudioPlayerBinding((LinearLayout) rootView, senderInfoText, downloadButton, shareButton, backButton, fileNameText, audioWidget);
    }
    // getResourceName gives the full name of the id, for example one ending in id/senderInfoText
    // when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
