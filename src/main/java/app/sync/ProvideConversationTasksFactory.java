package app.sync;

import app.tasks.ConversationTasks;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide ConversationTasks, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideConversationTasksFactory implements Factory<ConversationTasks> {
    @Override
    public ConversationTasks get() {
        return provide();
    }

    public static ConversationTasks provide() {
        return ConversationTasks.getInstance();
    }
}
