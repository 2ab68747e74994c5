/*
 * Dagger members injector that sets the ctLog field of ReportProblemActivity2. injectMembers takes
 * a Logger2 from the provider, injectCtLog assigns a logger that is passed in directly, and create
 * wraps a provider in a new injector.
 */
package reportproblem;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemActivity2;

import app.log.Logger2;

import dagger.MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

@DaggerGenerated
@dagger.internal.QualifierMetadata
public final class ReportProblemActivityMembersInjector implements MembersInjector<ReportProblemActivity2> {

    public final dagger.internal.Provider<Logger2> ctLogProvider;

    public ReportProblemActivityMembersInjector(dagger.internal.Provider<Logger2> ctLogProvider) {
        this.ctLogProvider = ctLogProvider;
    }

    @Override
    public void injectMembers(ReportProblemActivity2 instance) {
        // Calls get() on every injection, so whether the same logger is shared depends on the
        // provider's scope.
        instance.ctLog = ctLogProvider.get();
    }

    public static MembersInjector<ReportProblemActivity2> create(dagger.internal.Provider<Logger2> ctLogProvider) {
        return new ReportProblemActivityMembersInjector(ctLogProvider);
    }

    @InjectedFieldSignature("com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemActivity2.ctLog")
    public static void injectCtLog(ReportProblemActivity2 instance, Logger2 ctLog) {
        instance.ctLog = ctLog;
    }
}
