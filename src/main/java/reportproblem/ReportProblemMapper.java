/*
 * Maps a DomainDetails object to its toJson() result as a java.util.function.Function; an argument
 * of any other type throws ClassCastException.
 */
package reportproblem;

import app.model.DomainDetails;

import java.util.function.Function;

public final class ReportProblemMapper implements Function {
    public ReportProblemMapper() {}

    @Override
    public final Object apply(Object obj) {
        return ((DomainDetails) obj).toJson();
    }

    public ReportProblemMapper(int i) {}
}
