package app.dialog;

import androidx.fragment.app.DialogFragment;

import app.base.BaseController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;

import executor.BackgroundExecutor;

/**
 * Hands work to the UI thread only while the fragment is added. Calls made when it is not added
 * are logged and dropped, never queued.
 */
public class BaseFragment extends DialogFragment {

    public void dispatchToMainThread2(@NonNull BaseController.Callback callback, @Nullable Object data) {
        if (!isAdded()) {
            Logger3.log(getClass().getSimpleName(), null, "Fragment is not added to call dispatchToMainThread(x,x)");
            return;
        }
        requireActivity().runOnUiThread(() -> callback.onResult(data));
    }

    public void runOnMainThread(@NonNull Runnable runnable) {
        if (!isAdded()) {
            Logger3.log(getClass().getSimpleName(), null, "Fragment is not added to call dispatchToMainThread(x)");
            return;
        }
        requireActivity().runOnUiThread(runnable);
    }

    /**
     * This runs whatever the attach state, so the runnable must check isAdded before touching
     * views.
     */
    public void runInBackground(@NonNull Runnable runnable) {
        BackgroundExecutor.getInstance().execute(runnable);
    }
}
