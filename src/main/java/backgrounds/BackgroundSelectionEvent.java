package backgrounds;

import androidx.annotation.Nullable;

import java.util.List;

/** The background chosen, and with it, where given, the backgrounds to choose from. */
public class BackgroundSelectionEvent {
    public final ConversationRecord background;
    @Nullable
    public final List<ConversationRecord> backgrounds;

    public BackgroundSelectionEvent(ConversationRecord background) {
        this(background, null);
    }

    public BackgroundSelectionEvent(ConversationRecord background, @Nullable List<ConversationRecord> backgrounds) {
        this.background = background;
        this.backgrounds = backgrounds;
    }
}
