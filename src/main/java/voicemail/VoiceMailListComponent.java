package voicemail;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListActivity;

import h10.e_2;

@e_2
@q00.e_2(s00.a_2.class)
@f10.a_2(topLevelClass =VoiceMailListActivity.class)
public interface VoiceMailListComponent {
  /**
   * The object returned by f4() must implement this, or injectActivity throws ClassCastException.
   */
  void injectVoiceMailListActivity(VoiceMailListActivity voiceMailListActivity);
}
