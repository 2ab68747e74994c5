package app.verification;

import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.AddNumberToMbnFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the fragment's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = AddNumberToMbnFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AddNumberToMbnFragmentInjector {
    void injectAddNumberToMbnFragment(AddNumberToMbnFragment fragment);
}
