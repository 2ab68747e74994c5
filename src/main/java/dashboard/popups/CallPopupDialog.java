/*
 * Supplies the calls tile's single popup entry; DashboardPopupDialog lists the getItemRes labels
 * and, on a tap, runs the action at the same index.
 */
package dashboard.popups;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;
import com.dravenex.sl2.R;

/** The calls tile's popup: the calls list. */
public class CallPopupDialog extends DashboardPopupDialog {

    public static CallPopupDialog newInstance() {
        return new CallPopupDialog();
    }

    @Override
    public int getTitleRes() {
        return R.string.call;
    }

    @Override
    public int[] getItemRes() {
        return new int[]{R.string.calls};
    }

    @Override
    public Action[] getActions() {
        // Must stay at the same index as its label in getItemRes, because the base dialog picks
        // the action by the tapped row's position.
        return new Action[]{CTDashboardActivity::openCalls};
    }
}
