/*
 * Two report kinds, A and B; the int constructor argument is accepted but not stored.
 */
package reportproblem;

@Deprecated
public enum ReportProblemKind {
    A(0),
    B(0);

    ReportProblemKind() {}

    public static ReportProblemKind[] all() {
        return new ReportProblemKind[]{A, B};
    }

    ReportProblemKind(int value) {}
}
