package app.messaging;

import com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.list.ListMessagingTemplatesFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the fragment's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = ListMessagingTemplatesFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ListMessagingTemplatesInjector {
    void injectListMessagingTemplatesFragment(ListMessagingTemplatesFragment fragment);
}
