/*
 * Supplies the favourites tile's two popup entries; DashboardPopupDialog shows the getItemRes
 * labels and runs the getActions entry at the tapped position.
 */
package dashboard.popups;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;
import com.dravenex.sl2.R;

/** The favourites tile's popup: a new message or the favourites. */
public class MessagePopupDialog extends DashboardPopupDialog {

    public static MessagePopupDialog newInstance() {
        return new MessagePopupDialog();
    }

    @Override
    public int getTitleRes() {
        return R.string.message;
    }

    @Override
    public int[] getItemRes() {
        return new int[]{R.string.message, R.string.favourites};
    }

    @Override
    public Action[] getActions() {
        // Index 0 opens compose and index 1 opens favourites; both arrays must keep the same
        // length and order, or a tap runs the wrong screen.
        return new Action[]{CTDashboardActivity::openCompose, CTDashboardActivity::openFavorites};
    }
}
