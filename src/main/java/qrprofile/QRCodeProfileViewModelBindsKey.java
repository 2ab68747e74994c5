package qrprofile;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold QRCodeProfileViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class QRCodeProfileViewModelBindsKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileViewModel";
}
