package app.incomingcall;

/**
 * Each call reads the view model's secure policy state again; nothing is cached here.
 */
public final class ManagerProvider implements kotlin.jvm.functions.Function0 {
    public final IncomingCallViewModel viewModel;

    public ManagerProvider(IncomingCallViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        return viewModel.getSecurePolicy().getPolicyState();
    }
}
