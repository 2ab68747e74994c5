package app.conversation3;

import android.widget.PopupWindow;

/**
 * Runs when the group filter popup closes on its own (an outside tap): the fragment forgets it.
 */
public final class FilterPopupDismissListener implements PopupWindow.OnDismissListener {
    public final GroupListFragment fragment;

    public FilterPopupDismissListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.clearFilterPopup();
    }
}
