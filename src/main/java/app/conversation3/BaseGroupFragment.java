package app.conversation3;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.dialog.BaseFragment;
import app.di2.AppBootstrap;
import app.security.KeyUtils;
import app.sync.BulkDeleteResult;
import session.LogoutHelper;

import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.sl2.R;

/**
 * Shared base for group tabs: session check, empty lifecycle hooks and an optional startup
 * progress bar.
 */
public abstract class BaseGroupFragment extends BaseFragment implements FragmentCallbacks {

    public BaseGroupFragment() { }

    /**
     * The argument is ignored.
     */
    public BaseGroupFragment(int i) { }

    /**
     * When injection is not ready, it restarts from Launcher in a new, cleared task. Callers must
     * stop their setup when this returns false.
     */
    @Override
    public boolean requireSignedIn()
    {
        LogoutHelper.checkSession();
        if (!AppBootstrap.isReady())
        {
            Intent intent = new Intent(getActivity(), Launcher.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    public void onVisibilityChanged(final boolean isVisible) { }

    @Override
    public void onFilterChanged(@NonNull String text) { }

    @Override
    public void onTabStart() { }

    @Override
    public void onTabPause() { }

    @Override
    public void onTabStop() { }

    @Override
    public void onTabDestroy() { }

    /**
     * The answer of a service a request was handed to: tells the user when it was refused for want
     * of a network, and is true when the request was queued.
     */
    public boolean checkPermission(@NonNull BulkDeleteResult result)
    {
        return BulkDeleteResult.isValid(requireContext(), result);
    }

    /** Whether the member pays for a subscription (the billing stand-in answers). */
    public boolean isSubscribed()
    {
        return KeyUtils.getInstance().isSubscribed();
    }

    public ProgressBar progressBar;

    public void bindProgressBar(@NonNull final View root)
    {
        View pb = root.findViewById(R.id.initializeProgressBar);
        // In layouts without this id progressBar stays null, and setProgressVisible does nothing.
        if (pb != null) progressBar = (ProgressBar) pb;
    }

    public void setProgressVisible(final boolean visible)
    {
        if (progressBar != null)
        {
            // INVISIBLE keeps the bar's space in the layout.
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
