package app.conversation;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the activity's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = CTConversationActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ConversationActivityInjector {
    void injectCTConversationActivity(CTConversationActivity activity);
}
