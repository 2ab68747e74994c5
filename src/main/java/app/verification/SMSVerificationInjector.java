package app.verification;

import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.SMSVerificationFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the fragment's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = SMSVerificationFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SMSVerificationInjector {
    void injectSMSVerificationFragment(SMSVerificationFragment fragment);
}
