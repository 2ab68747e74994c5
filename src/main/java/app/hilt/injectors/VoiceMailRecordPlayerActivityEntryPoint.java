package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of VoiceMailRecordPlayerInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "voicemail.player.VoiceMailRecordPlayerInjector" })
public class VoiceMailRecordPlayerActivityEntryPoint {}
