package voicemail;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListActivity;

import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass =VoiceMailListActivity.class)
public interface VoiceMailListComponent {
  /**
   * The object returned by generatedComponent() must implement this, or injectActivity throws ClassCastException.
   */
  void injectVoiceMailListActivity(VoiceMailListActivity voiceMailListActivity);
}
