package app.dialog;

import functions.Action;

/**
 * Each invoke returns a new ResultFactory.create() result. The int constructor ignores its
 * argument.
 */
public final class ResultSupplier implements Action {

    public ResultSupplier() {
    }

    @Override
    public final Object invoke() {
        return ResultFactory.create();
    }

    public ResultSupplier(int i) {
    }
}
