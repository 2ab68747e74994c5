/*
 * A Function0 that, on each invoke, returns AppPreferences.getLegacyLong for the held use case's
 * appContext; the read happens at call time, not at construction.
 */
package reportproblem;

import kotlin.jvm.functions.Function0;

import util.AppPreferences;

public final class ReportModuleProvider implements Function0 {

    public final ReportProblemUseCase environment;

    public ReportModuleProvider(ReportProblemUseCase reportProblemUseCase) {
        environment = reportProblemUseCase;
    }

    @Override
    public final Object invoke() {
        return AppPreferences.getLegacyLong(environment.appContext);
    }
}
