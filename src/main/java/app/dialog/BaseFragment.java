package app.dialog;

import android.content.Intent;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import app.base.BaseController;
import app.di2.AppBootstrap;
import session.LogoutHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;
import app.phone.ToastUtils;

import executor.BackgroundExecutor;

/**
 * Hands work to the UI thread only while the fragment is added. Calls made when it is not added
 * are logged and dropped, never queued.
 */
public class BaseFragment extends DialogFragment {

    public void dispatchToMainThread(@NonNull BaseController.Callback callback, @Nullable Object data) {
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

    /**
     * A tab's session check: when injection is not ready the app starts over from its launcher
     * screen (the manifest's) in a cleared task. Callers stop their setup when this returns false.
     */
    public boolean requireSignedIn() {
        LogoutHelper.checkSession();
        if (!AppBootstrap.isReady()) {
            Intent launch = requireContext().getPackageManager().getLaunchIntentForPackage(requireContext().getPackageName());
            if (launch != null) {
                startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            return false;
        }
        return true;
    }

    /** Id of the signed-in member the fragment acts for (0 when nobody is signed in). */
    public long getTimestamp() {
        return util.AppPreferences.getLegacyLong(requireContext());
    }

    /** Pads the view by the system bars at the sides and, with bottom, below. */
    public void applyWindowInsets(@NonNull View view, boolean bottom) {
        ToastUtils.applyWindowInsets(view, false, false, false, bottom, true);
    }

    /** Follows the action of the nav host's current page, only while that page is fromPageId (so a second tap does nothing). */
    public void navigateSafe(@IdRes int navHostId, @IdRes int fromPageId, @IdRes int actionId) {
        NavController nav = Navigation.findNavController(requireActivity(), navHostId);
        NavDestination current = nav.getCurrentDestination();
        if (current != null && current.getId() == fromPageId) nav.navigate(actionId);
    }

    /** Goes back past the nav host's page pageId to the page before it. */
    public void navigateTo(@IdRes int navHostId, @IdRes int pageId) {
        Navigation.findNavController(requireActivity(), navHostId).popBackStack(pageId, true);
    }

    /** As navigateSafe, handing args to the next page. */
    public void navigateWithArgs(@IdRes int navHostId, @IdRes int fromPageId, @IdRes int actionId, @Nullable android.os.Bundle args) {
        NavController nav = Navigation.findNavController(requireActivity(), navHostId);
        NavDestination current = nav.getCurrentDestination();
        if (current != null && current.getId() == fromPageId) nav.navigate(actionId, args);
    }

    /** Leaves the nav host's page pageId, when it is the current one. */
    public void popBackStackSafe(@IdRes int navHostId, @IdRes int pageId) {
        NavController nav = Navigation.findNavController(requireActivity(), navHostId);
        NavDestination current = nav.getCurrentDestination();
        if (current != null && current.getId() == pageId) nav.popBackStack();
    }
}
