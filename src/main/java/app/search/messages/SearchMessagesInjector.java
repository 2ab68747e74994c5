package app.search.messages;

import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.messages.SearchMessagesFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the fragment's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = SearchMessagesFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SearchMessagesInjector {
    void injectSearchMessagesFragment(SearchMessagesFragment fragment);
}
