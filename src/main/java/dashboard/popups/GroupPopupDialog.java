/*
 * Supplies the groups tile's two popup entries; DashboardPopupDialog shows the getItemRes labels
 * and runs the getActions entry at the tapped position.
 */
package dashboard.popups;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;
import com.dravenex.sl2.R;

/** The groups tile's popup: the inbox and the group list. */
public class GroupPopupDialog extends DashboardPopupDialog {

    public static GroupPopupDialog newInstance() {
        return new GroupPopupDialog();
    }

    @Override
    public int getTitleRes() {
        return R.string.group;
    }

    @Override
    public int[] getItemRes() {
        return new int[]{R.string.message, R.string.group};
    }

    @Override
    public Action[] getActions() {
        // Index 0 (the message label) opens the inbox and index 1 opens the group list; the order
        // must match getItemRes.
        return new Action[]{CTDashboardActivity::openInbox, CTDashboardActivity::openGroups};
    }
}
