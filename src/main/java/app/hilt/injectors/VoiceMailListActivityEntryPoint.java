package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of VoiceMailListComponent. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "voicemail.VoiceMailListComponent" })
public class VoiceMailListActivityEntryPoint {}
