package app.mbn;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.comfirm_number.AddNumberToMbnActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the activity's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = AddNumberToMbnActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AddNumberToMbnActivityInjector {
    void injectAddNumberToMbnActivity(AddNumberToMbnActivity activity);
}
