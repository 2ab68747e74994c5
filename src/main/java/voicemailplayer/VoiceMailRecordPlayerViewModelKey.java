package voicemailplayer;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold VoiceMailRecordPlayerViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class VoiceMailRecordPlayerViewModelKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerViewModel";
}
