package reportproblem;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemActivity2;

import h10.e_2;

@f10.a_2(
        topLevelClass = ReportProblemActivity2.class
)
@e_2
@q00.e_2(s00.a_2.class)
public interface ReportProblemActivityComponent {
    /**
     * Called from InjectableReportProblemActivity.inject, which its injected flag limits to one
     * call per activity.
     */
    void inject(ReportProblemActivity2 reportProblemActivity2);
}
