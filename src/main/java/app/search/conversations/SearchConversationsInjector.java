package app.search.conversations;

import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.conversations.SearchConversationsFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the fragment's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = SearchConversationsFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SearchConversationsInjector {
    void injectSearchConversationsFragment(SearchConversationsFragment fragment);
}
