package voicemaillist;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold VoiceMailListViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class VoiceMailListViewModelKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel";
}
