package reportproblem;

import android.content.Context;

import d40.m0_2;

import app.tasks.AccountService;

import u10.e_2;
import u10.h_2;
import u10.t_2;
import u10.w_2;
import u10.x_2;

/**
 * Builds a new ReportProblemViewModel on every get(). Its constructor takes the context, use case,
 * dispatcher and scope, in that order.
 */
@e_2
@w_2({
    "dagger.hilt.android.qualifiers.ApplicationContext",
    "com.dravenex.secureline.shim.android.system.DispatcherIO"
})
@x_2
public final class ReportProblemPresenterFactory
        implements h_2<com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel> {

    public final t_2<Context> contextProvider;

    public final t_2<ReportProblemUseCase> environmentProvider;

    // Holds an AccountService, which is passed in the view model's dispatcher position.
    public final t_2<AccountService> dispatcherProvider;

    public final t_2<m0_2> scopeProvider;

    public ReportProblemPresenterFactory(
            t_2<Context> contextProvider,
            t_2<ReportProblemUseCase> environment,
            t_2<AccountService> dispatcher,
            t_2<m0_2> scope) {
        this.contextProvider = contextProvider;
        this.environmentProvider = environment;
        this.dispatcherProvider = dispatcher;
        this.scopeProvider = scope;
    }

    public static ReportProblemPresenterFactory create(t_2<Context> contextProvider,
                                                       t_2<ReportProblemUseCase> environment,
                                                       t_2<AccountService> dispatcher,
                                                       t_2<m0_2> scope) {
        return new ReportProblemPresenterFactory(
                contextProvider,
                environment,
                dispatcher,
                scope);
    }

    // Builds the view model from ready instances, bypassing the holders.
    public static com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel newInstance(
            Context context, ReportProblemUseCase environment, AccountService dispatcher, m0_2 scope) {
        return new com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel(context, environment, dispatcher, scope);
    }

    @Override
    public com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel get() {
        return newInstance(contextProvider.get(),
                environmentProvider.get(),
                dispatcherProvider.get(),
                scopeProvider.get());
    }
}
