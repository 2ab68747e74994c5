/*
 * Binds the voice_recording_widget layout: a LinearLayout root with one
 * VoiceMemoPlayBackProgressWidget and three ImageViews. inflate creates the tree and passes the
 * root to bind, which looks up the four children by id and returns a binding, or throws with the
 * name of the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravenex.secureline.ui.view.dravenex.component.VoiceMemoPlayBackProgressWidget;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VoiceRecordingWidgetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Declared with the widget's own class, so bind's lookup casts to it, and a view of another
   * class under this id fails with ClassCastException.
   */
  @NonNull
  public final VoiceMemoPlayBackProgressWidget listeningProgress;

  @NonNull
  public final ImageView recordButton;

  @NonNull
  public final ImageView voiceRecordingLeftWave;

  @NonNull
  public final ImageView voiceRecordingRightWave;

  public VoiceRecordingWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull VoiceMemoPlayBackProgressWidget listeningProgress,
      @NonNull ImageView recordButton, @NonNull ImageView voiceRecordingLeftWave,
      @NonNull ImageView voiceRecordingRightWave) {
    this.rootView = rootView;
    this.listeningProgress = listeningProgress;
    this.recordButton = recordButton;
    this.voiceRecordingLeftWave = voiceRecordingLeftWave;
    this.voiceRecordingRightWave = voiceRecordingRightWave;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRecordingWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceRecordingWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the LinearLayout root is returned for bind. A true attachToParent
    // then adds that root to parent, which must be non-null.
    View root = inflater.inflate(R.layout.voice_recording_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRecordingWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run listeningProgress, recordButton, voiceRecordingLeftWave,
    // voiceRecordingRightWave, and id is set before each. If only the right wave is absent, the
    // break leaves id as R.id.voiceRecordingRightWave.
    missingId: {
      id = R.id.listeningProgress;
      VoiceMemoPlayBackProgressWidget listeningProgress = ViewBindings.findChildViewById(rootView, id);
      if (listeningProgress == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageView recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.voiceRecordingLeftWave;
      ImageView voiceRecordingLeftWave = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecordingLeftWave == null) {
        break missingId;
      }

      id = R.id.voiceRecordingRightWave;
      ImageView voiceRecordingRightWave = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecordingRightWave == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four children are found.
      return new VoiceRecordingWidgetBinding((LinearLayout) rootView, listeningProgress,
          recordButton, voiceRecordingLeftWave, voiceRecordingRightWave);
    }
    // getResourceName maps the failing id back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
