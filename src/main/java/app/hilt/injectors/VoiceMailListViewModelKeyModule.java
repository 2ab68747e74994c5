package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of VoiceMailListModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "voicemail.VoiceMailListModule.KeyModule" })
public class VoiceMailListViewModelKeyModule {}
