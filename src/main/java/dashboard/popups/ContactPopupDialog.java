/*
 * Supplies the contacts tile's single popup entry; DashboardPopupDialog shows the getItemRes
 * labels under the title and runs the action at the tapped index.
 */
package dashboard.popups;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;
import com.dravenex.sl2.R;

/** The contacts tile's popup: the contact list. */
public class ContactPopupDialog extends DashboardPopupDialog {

    public static ContactPopupDialog newInstance() {
        return new ContactPopupDialog();
    }

    @Override
    public int getTitleRes() {
        return R.string.contact;
    }

    @Override
    public int[] getItemRes() {
        return new int[]{R.string.contact};
    }

    @Override
    public Action[] getActions() {
        // Must stay at the same index as its label in getItemRes, because the base dialog picks
        // the action by the tapped row's position.
        return new Action[]{CTDashboardActivity::openContacts};
    }
}
