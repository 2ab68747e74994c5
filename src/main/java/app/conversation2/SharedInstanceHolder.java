package app.conversation2;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;
import dagger.internal.ScopeMetadata;

/**
 * Keeps the name and type of {@link ConversationViewModel}.
 */
@ScopeMetadata
@IdentifierNameString
public final class SharedInstanceHolder {
    /**
     * Name of the {@link ConversationViewModel} class.
     */
    public static String targetClassName = "app.conversation2.ConversationViewModel";

    /**
     * Field of the {@link ConversationViewModel} type.
     */
    @KeepFieldType
    public static ConversationViewModel instance;
}
