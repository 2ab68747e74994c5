package reportproblem;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel;

import u10.e_2;
import u10.j_2;
import u10.m_2;

@e_2
@j_2
public final class ReportProblemActivityTypes {

    /**
     * The class name is a plain string, so renaming that class does not update it.
     */
    public static String activityClassName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.b";
    @m_2
    public static ReportProblemViewModel activityType;
}
