/*
 * Supplies ReportProblemViewModel objects to a Dagger dependency graph. The four providers are
 * stored at construction. Each get() call reads one value from each provider, in constructor
 * order, and passes them to newInstance, which calls the view model constructor, so every call
 * yields a new view model.
 */
package reportproblem;

import android.content.Context;

import kotlinx.coroutines.CoroutineDispatcher;

import app.tasks.AccountService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * QualifierMetadata lists the Hilt application-context qualifier and a DispatcherIO qualifier used
 * on the injected dependencies. The empty ScopeMetadata fits the new instance built on each get().
 */
@DaggerGenerated
@QualifierMetadata({
    "dagger.hilt.android.qualifiers.ApplicationContext",
    "com.dravenex.secureline.shim.android.system.DispatcherIO"
})
@ScopeMetadata
public final class ReportProblemPresenterFactory
        implements Factory<com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel> {

    public final Provider<Context> contextProvider;

    public final Provider<ReportProblemUseCase> environmentProvider;

    // The generic types, not the names, identify the dependencies: dispatcherProvider yields the
    // AccountService and scopeProvider yields the CoroutineDispatcher.
    public final Provider<AccountService> dispatcherProvider;

    public final Provider<CoroutineDispatcher> scopeProvider;

    public ReportProblemPresenterFactory(
            Provider<Context> contextProvider,
            Provider<ReportProblemUseCase> environment,
            Provider<AccountService> dispatcher,
            Provider<CoroutineDispatcher> scope) {
        this.contextProvider = contextProvider;
        this.environmentProvider = environment;
        this.dispatcherProvider = dispatcher;
        this.scopeProvider = scope;
    }

    // Static equivalent of the constructor, taking the same four providers in the same order.
    public static ReportProblemPresenterFactory create(Provider<Context> contextProvider,
                                                       Provider<ReportProblemUseCase> environment,
                                                       Provider<AccountService> dispatcher,
                                                       Provider<CoroutineDispatcher> scope) {
        return new ReportProblemPresenterFactory(
                contextProvider,
                environment,
                dispatcher,
                scope);
    }

    // Builds the view model from values that are already resolved, without going through any
    // provider.
    public static com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel newInstance(
            Context context, ReportProblemUseCase environment, AccountService dispatcher, CoroutineDispatcher scope) {
        return new com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel(context, environment, dispatcher, scope);
    }

    @Override
    public com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel get() {
        // Providers are resolved left to right, context first and the CoroutineDispatcher last,
        // and a provider that throws stops construction.
        return newInstance(contextProvider.get(),
                environmentProvider.get(),
                dispatcherProvider.get(),
                scopeProvider.get());
    }
}
