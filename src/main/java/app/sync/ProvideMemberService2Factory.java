package app.sync;

import app.tasks.MemberService2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide MemberService2, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideMemberService2Factory implements Factory<MemberService2> {
    @Override
    public MemberService2 get() {
        return provide();
    }

    public static MemberService2 provide() {
        return MemberService2.getInstance();
    }
}
