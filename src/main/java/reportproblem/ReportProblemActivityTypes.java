/*
 * Dagger-generated holder of a class name string and a ReportProblemViewModel-typed field that is
 * kept for its type; nothing in this class assigns or reads either.
 */
package reportproblem;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ReportProblemActivityTypes {

    public static String activityClassName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.b";
    @KeepFieldType
    public static ReportProblemViewModel activityType;
}
