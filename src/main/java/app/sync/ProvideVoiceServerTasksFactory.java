package app.sync;

import app.tasks.VoiceServerTasks;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide VoiceServerTasks, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideVoiceServerTasksFactory implements Factory<VoiceServerTasks> {
    @Override
    public VoiceServerTasks get() {
        return provide();
    }

    public static VoiceServerTasks provide() {
        return VoiceServerTasks.getInstance();
    }
}
