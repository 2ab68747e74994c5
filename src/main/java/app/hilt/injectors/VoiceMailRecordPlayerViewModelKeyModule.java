/*
 * Registers VoiceMailRecordPlayerViewModel's Hilt KeyModule with ActivityRetainedComponent, where
 * Hilt collects the keys of the ViewModels it can create for activities.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerViewModel_HiltModules.KeyModule" })
public class VoiceMailRecordPlayerViewModelKeyModule {}
