package app.sync;

import app.tasks.MessageManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide MessageManager, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideMessageManagerFactory implements Factory<MessageManager> {
    @Override
    public MessageManager get() {
        return provide();
    }

    public static MessageManager provide() {
        return MessageManager.getInstance();
    }
}
