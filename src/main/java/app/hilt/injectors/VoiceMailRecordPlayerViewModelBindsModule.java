package app.hilt.injectors;

import r10.a_2;

/**
 * Installed in ViewModelComponent; the matching key module for this ViewModel goes in
 * ActivityRetainedComponent.
 */
@a_2(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerViewModel_HiltModules.BindsModule" })
public class VoiceMailRecordPlayerViewModelBindsModule {}
