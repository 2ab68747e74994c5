/*
 * Pairs the presenter and view interfaces of the ringtone picker. In this document,
 * RingtoneSelectDialog and RingtoneSelectSheet implement the view, and each builds a
 * RingtonePresenterImpl as its presenter. The fragment forwards user actions and activity results
 * to the presenter. The presenter answers through the view methods to fill, select, extend or
 * scroll the list and to show errors.
 */
package ringtone.picker;

import android.content.Intent;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.Checkable;
import app.base.Startable;

import java.util.List;

public class RingtoneSelectContracts {
    public interface RingtonePresenter extends Startable {
        void forwardActivityResult(int requestCode, int resultCode, Intent data);

        int getSelectedCount();

        @Nullable Ringtone getSelectedRingtone();

        int getType();

        void loadRingtones();

        void onAddCustomRequested();

        void release();

        void selectRingtone(@NonNull Ringtone ringtone);
    }

    public interface RingtoneSelectView extends Checkable {
        void addSelectedRingtone(@NonNull Ringtone ringtone);

        void applyRingtone(@NonNull Ringtone ringtone);

        void clearSelection();

        void dismissDialog();

        void launchIntentForResult(@NonNull Intent intent, int requestCode);

        void scrollToLastSound();

        void showAccessDenied();

        void showFileTypeNotAllowed();

        void showRingtoneList(@NonNull List<Ringtone> ringtones);

        /**
         * maxSize is a ready-made string that the implementations insert into a size-error message
         * chosen by toneType.
         */
        void showSizeExceeded(int toneType, @NonNull String maxSize);

        /**
         * soundDisabled matters only while showWarning is true, and picks between the
         * disabled-sound and low-sound variants.
         */
        void updateWarningVisibility(boolean showWarning, boolean soundDisabled);
    }

}
