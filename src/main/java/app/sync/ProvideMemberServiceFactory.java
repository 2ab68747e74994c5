package app.sync;

import app.tasks.MemberService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide MemberService, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideMemberServiceFactory implements Factory<MemberService> {
    @Override
    public MemberService get() {
        return provide();
    }

    public static MemberService provide() {
        return MemberService.getInstance();
    }
}
