package dashboard.popups;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;

/**
 * The popup a long press on a dashboard tile opens: the tile's name over the screens it leads
 * to. Each entry is a string resource and the dashboard screen it opens.
 */
public abstract class DashboardPopupDialog extends DialogFragment {

    public interface Action {
        void open(CTDashboardActivity dashboard);
    }

    public abstract int getTitleRes();

    public abstract int[] getItemRes();

    public abstract Action[] getActions();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int[] itemRes = getItemRes();
        CharSequence[] items = new CharSequence[itemRes.length];
        for (int i = 0; i < itemRes.length; i++) {
            items[i] = getString(itemRes[i]);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(getTitleRes())
                .setItems(items, (dialog, which) -> {
                    if (getActivity() instanceof CTDashboardActivity) {
                        getActions()[which].open((CTDashboardActivity) getActivity());
                    }
                })
                .create();
    }
}
