/*
 * Both get() and the static provide() return whatever PtShimTxMessagingTemplate.getInstance()
 * holds, creating it on first use, so Dagger-injected code and direct callers share one object.
 */
package app.sync;

import app.tasks.PtShimTxMessagingTemplate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide PtShimTxMessagingTemplate, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvidePtShimTxMessagingTemplateFactory implements Factory<PtShimTxMessagingTemplate> {
    @Override
    public PtShimTxMessagingTemplate get() {
        return provide();
    }

    public static PtShimTxMessagingTemplate provide() {
        // No instance is built here; the singleton's own lock decides when it is created.
        return PtShimTxMessagingTemplate.getInstance();
    }
}
