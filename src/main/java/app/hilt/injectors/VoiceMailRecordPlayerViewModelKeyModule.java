package app.hilt.injectors;

import r10.a_2;

/**
 * The key module goes in ActivityRetainedComponent, unlike its binds module, which uses
 * ViewModelComponent.
 */
@a_2(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerViewModel_HiltModules.KeyModule" })
public class VoiceMailRecordPlayerViewModelKeyModule {}
