/*
 * Static key holder for Hilt's lazy class-key map: a class-name string plus a
 * VoiceMailListViewModel-typed field marked so the type is kept.
 */
package voicemail;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class VoiceMailListHiltKeys {
  public static String voiceMailListClassName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.b";

  @KeepFieldType
  public static VoiceMailListViewModel voiceMailListInstance;
}
