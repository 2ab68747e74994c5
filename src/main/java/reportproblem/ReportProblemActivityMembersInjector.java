package reportproblem;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemActivity2;

import app.log.Logger2;

import o00.g_2;

import u10.e_2;
import u10.k_2;

@e_2
@u10.w_2
public final class ReportProblemActivityMembersInjector implements g_2<ReportProblemActivity2> {

    public final u10.t_2<Logger2> ctLogProvider;

    public ReportProblemActivityMembersInjector(u10.t_2<Logger2> ctLogProvider) {
        this.ctLogProvider = ctLogProvider;
    }

    @Override
    public void f(ReportProblemActivity2 instance) {
        // Reads the provider on every injection, so each activity gets whatever the provider
        // returns at that moment.
        instance.ctLog = ctLogProvider.get();
    }

    public static g_2<ReportProblemActivity2> create(u10.t_2<Logger2> ctLogProvider) {
        return new ReportProblemActivityMembersInjector(ctLogProvider);
    }

    /**
     * Sets the same field as f, but with a Logger2 passed by the caller instead of one taken from
     * the provider.
     */
    @k_2("com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemActivity2.ctLog")
    public static void injectCtLog(ReportProblemActivity2 instance, Logger2 ctLog) {
        instance.ctLog = ctLog;
    }
}
