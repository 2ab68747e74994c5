package app.ui2;

import android.view.View;

/**
 * Every click, from any view, triggers the same callback on target.
 */
public final class ClickForwarder implements View.OnClickListener {
    public final BaseOptionDialog target;

    public ClickForwarder(BaseOptionDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.onOptionClicked();
    }
}
