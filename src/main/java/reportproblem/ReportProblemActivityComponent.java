/*
 * Hilt entry point installed in the activity component, with one method that injects a
 * ReportProblemActivity2; InjectableReportProblemActivity casts its generated component to this
 * interface.
 */
package reportproblem;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemActivity2;

import dagger.hilt.internal.GeneratedEntryPoint;

@dagger.hilt.codegen.OriginatingElement(
        topLevelClass = ReportProblemActivity2.class
)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface ReportProblemActivityComponent {
    void injectReportProblemActivity2(ReportProblemActivity2 reportProblemActivity2);
}
