package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of VoiceMailListModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "voicemail.VoiceMailListModule.BindsModule" })
public class VoiceMailListViewModelBindings {}
