package voicemail;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel;

import u10.e_2;
import u10.j_2;
import u10.m_2;

@e_2
@j_2
public final class VoiceMailListHiltKeys {
  /**
   * This holds the same string as VoiceMailListModuleKeys, so keep both in step.
   */
  public static String voiceMailListClassName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.b";

  @m_2
  public static VoiceMailListViewModel voiceMailListInstance;
}
