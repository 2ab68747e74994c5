package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravenex.secureline.ui.view.dravenex.component.VoiceMemoPlayBackProgressWidget;
import com.dravenex.sl2.R;

import j.o0_2;
import j.q0_2;

import s7.b_2;
import s7.c_2;

/**
 * Binds the voice recording widget: a LinearLayout root holding a playback progress widget, the
 * record button and two wave images.
 */
public final class VoiceRecordingWidgetBinding implements b_2 {
  @o0_2
  public final LinearLayout rootView;

  @o0_2
  public final VoiceMemoPlayBackProgressWidget listeningProgress;

  @o0_2
  public final ImageView recordButton;

  @o0_2
  public final ImageView voiceRecordingLeftWave;

  @o0_2
  public final ImageView voiceRecordingRightWave;

  public VoiceRecordingWidgetBinding(@o0_2 LinearLayout rootView,
      @o0_2 VoiceMemoPlayBackProgressWidget listeningProgress,
      @o0_2 ImageView recordButton, @o0_2 ImageView voiceRecordingLeftWave,
      @o0_2 ImageView voiceRecordingRightWave) {
    this.rootView = rootView;
    this.listeningProgress = listeningProgress;
    this.recordButton = recordButton;
    this.voiceRecordingLeftWave = voiceRecordingLeftWave;
    this.voiceRecordingRightWave = voiceRecordingRightWave;
  }

  @o0_2
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @o0_2
  public View getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes are not applied; use the three-argument form
   * when they matter.
   */
  @o0_2
  public static VoiceRecordingWidgetBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static VoiceRecordingWidgetBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.voice_recording_widget, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static VoiceRecordingWidgetBinding bind(@o0_2 View rootView) {
    // Holds the id being looked up so the exception can name the one that failed.
    int id;
    missingId: {
      id = R.id.listeningProgress;
      VoiceMemoPlayBackProgressWidget listeningProgress = c_2.a(rootView, id);
      if (listeningProgress == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageView recordButton = c_2.a(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.voiceRecordingLeftWave;
      ImageView voiceRecordingLeftWave = c_2.a(rootView, id);
      if (voiceRecordingLeftWave == null) {
        break missingId;
      }

      id = R.id.voiceRecordingRightWave;
      ImageView voiceRecordingRightWave = c_2.a(rootView, id);
      if (voiceRecordingRightWave == null) {
        break missingId;
      }

      // Reached only if all four lookups succeeded. The root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new VoiceRecordingWidgetBinding((LinearLayout) rootView, listeningProgress,
          recordButton, voiceRecordingLeftWave, voiceRecordingRightWave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
