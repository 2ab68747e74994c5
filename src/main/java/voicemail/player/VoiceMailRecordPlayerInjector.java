package voicemail.player;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the activity's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = VoiceMailRecordPlayerActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface VoiceMailRecordPlayerInjector {
    void injectVoiceMailRecordPlayerActivity(VoiceMailRecordPlayerActivity activity);
}
