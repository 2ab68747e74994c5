package app.qrcode;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the activity's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = QRCodeProfileActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface QRCodeProfileInjector {
    void injectQRCodeProfileActivity(QRCodeProfileActivity activity);
}
