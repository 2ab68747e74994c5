package app.templates;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.messaging_templates.MessagingTemplatesActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the activity's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = MessagingTemplatesActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MessagingTemplatesInjector {
    void injectMessagingTemplatesActivity(MessagingTemplatesActivity activity);
}
