/*
 * Defines the two sides of the problem-report screen. The presenter is Startable and receives user
 * actions together with activity and permission results. The view is Checkable and is driven by
 * the presenter to show progress, errors or a screenshot, to open an image picker and to launch
 * email.
 */
package reportproblem;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import app.base.Checkable;
import app.base.Startable;

import androidx.annotation.StringRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Deprecated
public interface ReportProblemContract {

    interface ReportProblemPresenter extends Startable {

        void openGallery();

        void sendReport(String description);

        void sendReportWithAccount(String description, String userName, String domain);

        void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data);

        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    interface ReportProblemView extends Checkable {

        boolean checkPermission(int requestCode);

        void clearScreenshot(boolean fade);

        void dismissProgress();

        void showScreenshot(Drawable screenshotDrawable);

        void showBrokenImage();

        void launchEmail(@NonNull Intent email);

        void showError(@StringRes int message);

        void showProgress(@StringRes int message);

        /**
         * ReportProblemActivity returns true here in every case.
         */
        boolean isActive();

        void openImagePicker(int resultCode);
    }
}
