package app.conversation2;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point for {@link ConversationFragment}.
 * @see ConversationFragment
 */
@OriginatingElement(topLevelClass = ConversationFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface HiltInjector {

    /**
     * Injects the {@link ConversationFragment}.
     *
     * @param conversationFragment instance of the conversation {@link ConversationFragment}
     */
    void injectConversationFragment(ConversationFragment conversationFragment);
}
