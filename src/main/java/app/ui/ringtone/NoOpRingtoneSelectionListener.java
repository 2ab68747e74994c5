/*
 * Ringtone selection listener that ignores every selection, giving RingtoneAdapter a listener to
 * call before a real one is supplied.
 */
package app.ui.ringtone;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;

public final class NoOpRingtoneSelectionListener implements RingtoneAdapter.SelectionListener {

    public NoOpRingtoneSelectionListener() {
    }

    @Override
    public final void onRingtoneSelected(Ringtone ringtone) {
    }

    public NoOpRingtoneSelectionListener(int i) {
    }
}
